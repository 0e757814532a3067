// Stand-in for cwac-camera's CameraFragment (com.commonsware.cwac.camera), which is not served.
// A plain stand-in: a camera is a device, so the preview is a solid colour and a picture is a small
// solid-colour JPEG handed to the host's saveImage, as a device capture would be.
package com.commonsware.cwac.camera;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;

public class CameraFragment extends Fragment {

    private static final int PICTURE_WIDTH = 480;
    private static final int PICTURE_HEIGHT = 640;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraHost host;
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.DKGRAY);
        preview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return preview;
    }

    public void setCameraHost(CameraHost host) {
        this.host = host;
    }

    public CameraHost getCameraHost() {
        return host;
    }

    /** Delivers the placeholder picture on the main thread, later, as a device callback would. */
    public void takePicture(final PictureTransaction xact) {
        final CameraHost target = xact.host() != null ? xact.host() : host;
        handler.post(new Runnable() {
            public void run() {
                if (isAdded() && target != null && xact.byteArrayNeeded()) target.saveImage(xact, placeholderJpeg());
            }
        });
    }

    public void restartPreview() {
    }

    public boolean isAutoFocusAvailable() {
        return true;
    }

    /** Focusing always succeeds; the host hears of it on the main thread, later. */
    public void autoFocus() {
        handler.post(new Runnable() {
            public void run() {
                if (isAdded() && host != null) host.onAutoFocus(true, null);
            }
        });
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(String mode) {
        flashMode = mode;
    }

    private static byte[] placeholderJpeg() {
        Bitmap bitmap = Bitmap.createBitmap(PICTURE_WIDTH, PICTURE_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }
}
