// Stand-in for cwac-camera's SimpleCameraHost (com.commonsware.cwac.camera), which is not served.
// A plain stand-in: defaults for the hooks the app overrides; saveImage writes the JPEG to getPhotoPath().
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SimpleCameraHost implements CameraHost {

    private static final String TAG = "SimpleCameraHost";

    private final Context context;
    // Kept as asked; the stand-in preview always fills its container.
    private boolean fullBleedPreview = false;

    public SimpleCameraHost(Context context) {
        this.context = context;
    }

    /**
     * This answers with the size already set in parameters, whereas cwac-camera's SimpleCameraHost
     * picks the largest supported picture size.
     */
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        return parameters.getPictureSize();
    }

    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    public boolean useFrontFacingCamera() {
        return false;
    }

    public boolean mirrorFFC() {
        return false;
    }

    public boolean useSingleShotMode() {
        return false;
    }

    @Override
    public void onCameraFail(CameraHost.FailureReason reason) {
        Log.e(TAG, "camera failed: " + reason);
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void saveImage(PictureTransaction xact, byte[] image) {
        File photo = getPhotoPath();
        File dir = photo.getParentFile();
        if (dir != null) dir.mkdirs();
        if (photo.exists()) photo.delete();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(image);
        } catch (IOException e) {
            Log.e(TAG, "could not save " + photo, e);
        }
    }

    protected File getPhotoDirectory() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return dir != null ? dir : context.getFilesDir();
    }

    protected File getPhotoPath() {
        String name = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
        return new File(getPhotoDirectory(), "IMG_" + name + ".jpg");
    }

    public static class Builder {

        private final SimpleCameraHost host;

        public Builder(SimpleCameraHost host) {
            this.host = host;
        }

        public Builder useFullBleedPreview(boolean useFullBleedPreview) {
            host.fullBleedPreview = useFullBleedPreview;
            return this;
        }

        public SimpleCameraHost build() {
            return host;
        }
    }
}
