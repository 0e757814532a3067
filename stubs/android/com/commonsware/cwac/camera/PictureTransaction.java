// Stand-in for cwac-camera's PictureTransaction (com.commonsware.cwac.camera), which is not served.
// A plain stand-in: it carries the host and the options of one capture.
package com.commonsware.cwac.camera;

public class PictureTransaction {

    private final CameraHost host;
    private boolean needBitmap = false;
    private boolean needByteArray = true;
    private boolean mirrorFFC = false;
    private boolean useSingleShotMode = false;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    public PictureTransaction needBitmap(boolean needBitmap) {
        this.needBitmap = needBitmap;
        return this;
    }

    public PictureTransaction needByteArray(boolean needByteArray) {
        this.needByteArray = needByteArray;
        return this;
    }

    public PictureTransaction mirrorFFC(boolean mirrorFFC) {
        this.mirrorFFC = mirrorFFC;
        return this;
    }

    public PictureTransaction useSingleShotMode(boolean useSingleShotMode) {
        this.useSingleShotMode = useSingleShotMode;
        return this;
    }

    CameraHost host() {
        return host;
    }

    boolean byteArrayNeeded() {
        return needByteArray;
    }
}
