/*
 * Callbacks a camera screen uses to report a captured picture's URI, a close-button click and a
 * switch between front and back cameras.
 */
package com.zenvovo.fotochat.camera.ui.interfaces;

import android.net.Uri;

public interface ICameraFragCommunicator {
	public void onImageCaptured(Uri pic_uri);
	public void onCloseBtnClicked();
	public void switchCamera(boolean isFrontFacing);
}
