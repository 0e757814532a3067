// Stand-in for cwac-camera's CameraHost (com.commonsware.cwac.camera), which is not served.
// A plain stand-in: only the members the app and the stand-in CameraFragment use.
package com.commonsware.cwac.camera;

import android.hardware.Camera;

public interface CameraHost {

    enum FailureReason {
        UNKNOWN
    }

    void onAutoFocus(boolean success, Camera camera);

    void saveImage(PictureTransaction xact, byte[] image);

    void onCameraFail(FailureReason reason);
}
