/*
 * Runs a camera screen that shows a library camera preview under its own overlay buttons, takes a
 * photo, makes it square and hands the square file's Uri to the host activity when the check
 * button is pressed. A shutter tap builds a PictureTransaction, and the inner host writes the JPEG
 * to a fixed temporary file. It then posts autoCropCameraImage, which centre-crops the photo on a
 * worker thread into a second fixed file and switches the screen to review mode. Gallery picks and
 * the edit button go through the Crop library instead and rejoin at onNewImageCropped. The
 * mImageHasBeenTaken flag decides capture versus review behaviour, and two autofocus flags hold a
 * shutter tap back until focusing ends.
 */
package com.zenvovo.fotochat.camera.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.commonsware.cwac.camera.CameraFragment;
import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.camera.ui.interfaces.ICameraFragCommunicator;
import com.zenvovo.fotochat.utils.UBitmap;
import com.zenvovo.fotochat.utils.UDebug;
import com.zenvovo.fotochat.utils.UFile;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.utils.Vector2;

import java.io.File;
import java.util.List;

public class FCamera extends CameraFragment implements View.OnClickListener {

    /**
     * Both names are resolved against UFile.getStorage by the two path getters, so every capture
     * and every crop overwrites the same two files.
     */
    private final String TMP_CAPTURED_IMAGE_PATH = "tmp_captured_image.jpg";
    private final String TMP_CROPPED_IMAGE_PATH = "tmp_cropped_image.jpg";

    // these fields are set by the factory
    private static boolean forcePrivatePhoto;
    /**
     * Static, so every call to instance writes them for all FCamera objects and the last call
     * wins; they are not stored in the arguments bundle.
     */
    private static boolean hidePrivateToggle;

    private View content_view;
    private ImageView square_image;
    private View black_overlay;

    // top buttons
    private View btn_close;
    private ImageView btn_flash;
    /**
     * Kept so showFlashNotAvailableNotify can cancel the previous toast before it shows a new one.
     */
    private Toast mFlashToast; // toast to be displayed when flash is not available

    // bottom buttons
    private View btn_check;
    private View btn_switch_camera;
    private View btn_take_pic;
    private View btn_load_from_gallery;
    private TextView checkbox_private_photo;

    /**
     * Inner host whose callbacks save the photo, clear the autofocus flags and report flash state;
     * onCreate wraps it in a SimpleCameraHost builder.
     */
    private MyCameraHost mHost;

    /**
     * Source for the edit button's re-crop: getPhotoPath sets it for camera shots and
     * onActivityResult sets it for gallery picks. onCancelCapturedImage clears it.
     */
    private Uri mPathOfOriginallyCapturedImage;
    /**
     * True in review mode, where the flash button acts as edit and both close and back ask for
     * confirmation before discarding.
     */
    private boolean mImageHasBeenTaken = false;

    // auto focus
    private boolean mIsAutofocusing = false;
    /**
     * Set by a shutter tap that arrives during autofocus; onAutoFocus clears it and calls
     * onTakePicBtnClicked again.
     */
    private boolean mTakePictureAfterAutofocusFinishes = false;

    // front/rear facing camera
    private boolean mIsUsingFFC;
    private final static String BUNDLE_USE_FFC = "use_ffc";

    private MaterialDialog mCroppingLoader;

    /**
     * Assigned in onAttach, which throws instead of attaching when the activity lacks the
     * interface.
     */
    private ICameraFragCommunicator mActivityListener;

    public FCamera() {
        super();
    }

    /**
     * For example, instance(true, false, false) stores use_ffc=true in the bundle and sets the two
     * static flags at once, before the fragment is ever attached.
     */
    public static FCamera instance(boolean setUseFFC, boolean _hidePrivateToggle, boolean _forcePrivatePhoto) {
        FCamera f = new FCamera();
        Bundle args = new Bundle();
        hidePrivateToggle = _hidePrivateToggle;
        forcePrivatePhoto = _forcePrivatePhoto;
        args.putBoolean(BUNDLE_USE_FFC, setUseFFC);
        f.setArguments(args);
        return (f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mHost = new MyCameraHost(getActivity());
        // getCameraHost returns this built wrapper, and onTakePicBtnClicked hands it to each
        // PictureTransaction.
        setCameraHost(new SimpleCameraHost.Builder(mHost).useFullBleedPreview(true).build());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View cameraView = super.onCreateView(inflater, container, savedInstanceState);
        // The library's preview view is nested in this fragment's layout so the overlay buttons
        // draw on top of it; init then wires those buttons.
        View contentView = inflater.inflate(R.layout.f_camera, container, false);
        ((ViewGroup) contentView.findViewById(R.id.f_camera_preview_container)).addView(cameraView);
        init(contentView);
        return (contentView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A gallery pick becomes the re-crop source and goes straight to cropImage; a cancelled
        // pick falls through both branches and changes nothing.
        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            mPathOfOriginallyCapturedImage = result.getData();
            cropImage(mPathOfOriginallyCapturedImage);

        } else if (requestCode == Crop.REQUEST_CROP) {
            // On success the crop has been written to the temporary cropped file that cropImage
            // passed as its destination; a cancelled crop leaves the screen unchanged.
            if (resultCode == Activity.RESULT_OK) onNewImageCropped();
            else if (resultCode == Crop.RESULT_ERROR)
                Toast.makeText(getActivity(), Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ICameraFragCommunicator)
            mActivityListener = (ICameraFragCommunicator) activity;
        else
            throw new ClassCastException(activity.toString() + " must implement a subclass of ICameraFragCommunicator");
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // Tapping the preview area itself triggers a new autofocus.
        if (R.id.f_camera_content_view == id) focusCamera();

        else if (R.id.f_camera_btn_close == id) onCloseBtnClicked();
        else if (R.id.f_camera_btn_flash == id) {
            // The same button is the edit button in review mode; setMainOverlayButtonsVisibility
            // swaps its icon to match.
            if (mImageHasBeenTaken) onEditBtnClicked();
            else onFlashBtnClicked();
        } else if (R.id.f_camera_btn_check == id) onCheckBtnClicked();

        else if (R.id.f_camera_btn_switch == id) onSwitchCameraBtnClicked();
        else if (R.id.f_camera_btn_take_pic == id) onTakePicBtnClicked();
        else if (R.id.f_camera_btn_load_from_gallery == id) onLoadFromGalleryBtnClicked();

        else if (R.id.f_camera_private_checkbox == id) setPrivateCheckboxState(!isPrivateCheckboxChecked());
    }

    private void init(View view) {
        content_view = view;

        btn_close = view.findViewById(R.id.f_camera_btn_close);
        btn_flash = (ImageView) view.findViewById(R.id.f_camera_btn_flash);
        btn_check = view.findViewById(R.id.f_camera_btn_check);
        btn_switch_camera = view.findViewById(R.id.f_camera_btn_switch);
        btn_take_pic = view.findViewById(R.id.f_camera_btn_take_pic);
        btn_load_from_gallery = view.findViewById(R.id.f_camera_btn_load_from_gallery);
        square_image = (ImageView) view.findViewById(R.id.f_camera_square_image);
        black_overlay = view.findViewById(R.id.f_camera_black_ovelay);
        checkbox_private_photo = (TextView) view.findViewById(R.id.f_camera_private_checkbox);

        // add onClickListener
        UViews.setOnClickListenerToViews(this, content_view, btn_close, btn_flash, btn_check, btn_switch_camera, btn_take_pic, btn_load_from_gallery, checkbox_private_photo);

        // Without arguments the flag stays false, which selects the rear camera.
        if (getArguments() != null) mIsUsingFFC = getArguments().getBoolean(BUNDLE_USE_FFC);

        // focus camera
        focusCamera();

        // check the private checkbox when private photos are forced
        if (forcePrivatePhoto) checkbox_private_photo.performClick();
    }

    private void onCloseBtnClicked() {
        // In review mode the captured image is discarded only after the dialog is confirmed;
        // otherwise the activity decides what closing means.
        if (mImageHasBeenTaken) showConfirmCancelCapturedImage();
        else mActivityListener.onCloseBtnClicked();
    }

    private void onFlashBtnClicked() {
        toggleFlash();
    }

    private void onEditBtnClicked() {
        if (mImageHasBeenTaken && mPathOfOriginallyCapturedImage != null) cropImage(mPathOfOriginallyCapturedImage);
    }

    private void onCheckBtnClicked() {
        // The temporary cropped file holds the result from both the camera path and the gallery
        // path.
        mActivityListener.onImageCaptured(Uri.fromFile(getTemporaryCroppedImagePath()));
    }

    private void onSwitchCameraBtnClicked() {
        mActivityListener.switchCamera(!mIsUsingFFC);
        // From here on, further taps on the switch button are ignored by this fragment.
        btn_switch_camera.setClickable(false);
    }

    private void onTakePicBtnClicked() {
        // Disabled from here until onNewImageCaptured re-enables it, which blocks a second shot
        // while one is still being captured.
        btn_take_pic.setEnabled(false);
        if (!mIsAutofocusing) {
            PictureTransaction xact = new PictureTransaction(getCameraHost());
            // Only the raw JPEG bytes are requested; the host's saveImage writes them to
            // getPhotoPath.
            xact.needBitmap(false).mirrorFFC(true).useSingleShotMode(true).needByteArray(true);
            takePicture(xact);
        } else mTakePictureAfterAutofocusFinishes = true; // picture is taken once auto focus finishes
    }

    private void onLoadFromGalleryBtnClicked() {
        Crop.pickImage(getActivity());
    }

    /**
     * Parent activities should call this method when the back-android button is pressed
     *
     * @return true when this method has consumed the back-android button press, false otherwise
     */
    public boolean onBackPressed() {
        // Returning true tells the activity not to handle back itself, because the dialog now
        // decides.
        if (mImageHasBeenTaken) {
            showConfirmCancelCapturedImage();
            return true;
        } else return false;
    }

    /**
     * Internal methods
     */

    private void toggleFlash() {
        // A null flash mode means the camera reports no flash, so the button is reset to its off
        // icon.
        if (null == mHost.getFlashType()) {
            showFlashNotAvailableNotify();
            setFlashBtnImageState(false);
        } else if (mHost.getFlashType().contentEquals(Camera.Parameters.FLASH_MODE_TORCH)) {
            mHost.setFlashType(Camera.Parameters.FLASH_MODE_OFF);
            setFlashBtnImageState(false);
        } else {
            // Switching to torch can throw on some cameras; the catch resets the icon so it does
            // not show torch as on.
            try {
                mHost.setFlashType(Camera.Parameters.FLASH_MODE_TORCH);
                setFlashBtnImageState(true);
            } catch (Exception e) {
                showFlashNotAvailableNotify();
                setFlashBtnImageState(false);
            }
        }
    }

    private void setFlashBtnImageState(boolean flashIsOn) {
        // The icon shows the next action: while the torch is on it offers turning it off.
        btn_flash.setImageResource(flashIsOn ? R.drawable.selector_camera_flash_turn_off : R.drawable.selector_camera_flash_turn_on);
    }

    /**
     * Display toast to notify the user that flash is not available
     */
    private void showFlashNotAvailableNotify() {
        if (mFlashToast != null) mFlashToast.cancel();
        mFlashToast = Toast.makeText(getActivity(), R.string.f_camera_flash_not_available, Toast.LENGTH_SHORT);
        mFlashToast.show();
    }

    private void setMainOverlayButtonsVisibility(boolean mainButtonsAreVisible) {
        // buttons visible when taking picture
        UViews.setVisibility(mainButtonsAreVisible, btn_switch_camera, btn_take_pic, btn_load_from_gallery);

        // With hidePrivateToggle set, this method never changes the checkbox's visibility.
        if (hidePrivateToggle) UViews.setVisibility(!mainButtonsAreVisible, btn_check);
        else UViews.setVisibility(!mainButtonsAreVisible, btn_check, checkbox_private_photo);

        // change image button flash/edit
        btn_flash.setImageResource(mainButtonsAreVisible ? R.drawable.selector_camera_flash_turn_on : R.drawable.selector_camera_edit);

        // Returning to capture mode clears the private state, unless private photos are forced.
        if (mainButtonsAreVisible) setPrivateCheckboxState(forcePrivatePhoto);
    }

    private void showConfirmCancelCapturedImage() {
        new MaterialDialog.Builder(getActivity()).title(R.string.f_camera_confirm_cancel_capture_title)
                .content(R.string.f_camera_confirm_cancel_capture_message)
                .positiveText(R.string.dialog_ok)
                .negativeText(R.string.dialog_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // Only the positive button discards; cancelling the dialog keeps review
                        // mode and both temporary files.
                        onCancelCapturedImage();
                    }
                }).show();
    }

    private void onCancelCapturedImage() {
        // The screen is reset before the temporary files are deleted. The host uses single-shot
        // mode, so the preview has to be restarted explicitly at the end.
        mImageHasBeenTaken = false;
        setMainOverlayButtonsVisibility(true);
        UViews.makeInvisible(square_image, black_overlay);
        UFile.deleteFile(getTemporaryCapturedImagePath());
        UFile.deleteFile(getTemporaryCroppedImagePath());
        square_image.setImageBitmap(null);
        mPathOfOriginallyCapturedImage = null;

        // restart preview
        restartPreview();
    }

    /**
     * Reached through onNewImageCropped. It turns off the torch before review and re-enables the
     * shutter that onTakePicBtnClicked disabled.
     */
    private void onNewImageCaptured() {
        mImageHasBeenTaken = true;
        turnFlashOff();
        setMainOverlayButtonsVisibility(false);
        btn_take_pic.setEnabled(true);
    }

    private void onNewImageCropped() {
        onNewImageCaptured();

        UViews.makeVisible(square_image, black_overlay);
        // Pending loads into the view are cancelled first. Picasso skips its memory cache because
        // the cropped file's path never changes, so a cached bitmap would show an older crop.
        Picasso.with(getActivity()).cancelRequest(square_image);
        Picasso.with(getActivity()).load(getTemporaryCroppedImagePath()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_CACHE).into(square_image);
    }

    /**
     * @return File to the image that is originally captured
     */
    private File getTemporaryCapturedImagePath() {
        // Rebuilt from the current activity on every call, so it must only be called while the
        // fragment is attached.
        return new File(UFile.getStorage(getActivity()) + File.separator + TMP_CAPTURED_IMAGE_PATH);
    }

    /**
     * @return File to the image that is cropped after being captured
     */
    private File getTemporaryCroppedImagePath() {
        return new File(UFile.getStorage(getActivity()) + File.separator + TMP_CROPPED_IMAGE_PATH);
    }

    private void focusCamera() {
        // Without autofocus the flag stays false, so a shutter tap fires at once instead of
        // waiting.
        if (isAutoFocusAvailable()) {
            mIsAutofocusing = true;
            autoFocus();
        }
    }

    private void turnFlashOff() {
        // From torch mode toggleFlash switches to off, so this only ever turns the flash off.
        if (mHost.isFlashOn()) toggleFlash();
    }

    private void cropImage(Uri source) {
        // The previous crop is deleted before the Crop activity writes the new one to the same
        // path, with a 1:1 aspect.
        UFile.deleteFile(getTemporaryCroppedImagePath());
        Uri destination = Uri.fromFile(getTemporaryCroppedImagePath());
        Crop.of(source, destination).asSquare().start(getActivity());
    }

    private void autoCropCameraImage() {
        // The loader dialog is built here on the calling UI thread; the decode and file writes
        // then run on a new thread.
        showCroppingLoader();
        new Thread(new Runnable() {
            public void run() {
                // 1. retrieve dimensions of the captured bitmap
                UDebug.log("IMAGE CAPTURED :: retrieve dimensions of the captured bitmap");
                final Vector2 dim = UBitmap.getBmpDimensions(getTemporaryCapturedImagePath().getAbsolutePath());
                // Zero dimensions mean the captured file could not be read, so the user gets a
                // toast (while the fragment is still attached) and no crop is written.
                if (dim.nWidth != 0 && dim.nHeight != 0) {
                    // 2. determine the dimensions of the captured bitmap
                    UDebug.log("IMAGE CAPTURED :: determine the dimensions of the captured bitmap");
                    final int dimension;
                    // The shorter side sets the square's size. For a 3264x2448 photo it is 2448,
                    // and extractThumbnail scales and centre-crops to 2448x2448, keeping the
                    // middle of the longer side.
                    if (dim.nWidth < dim.nHeight) dimension = dim.nWidth;
                    else dimension = dim.nHeight;
                    // 3. obtain new square bitmap
                    UDebug.log("IMAGE CAPTURED :: obtain new square bitmap");
                    Bitmap squareBmp = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(getTemporaryCapturedImagePath().getAbsolutePath()), dimension, dimension);
                    // 4. store this new bitmap, unless the fragment left while it was decoded
                    UDebug.log("IMAGE CAPTURED :: store square bitmap");
                    // The activity may be gone after the slow decode; returning here skips both
                    // the file write and the UI update, so the loader is not hidden.
                    if (getActivity() == null) return;
                    UBitmap.storeBitmapToFileJPG(squareBmp, getTemporaryCroppedImagePath());
                    UDebug.log("IMAGE CAPTURED :: DONE !");
                    // UI changes must run on the main thread, so the review switch and loader
                    // dismissal are posted back to it.
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            onNewImageCropped();
                            hideCroppingLoader();
                        }
                    });
                } else if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            UDebug.toastLong(getActivity(), getString(R.string.f_camera_cropping_failed));
                            UDebug.log("IMAGE CAPTURED :: ERROR :: dimensions are 0 = " + dim);
                            hideCroppingLoader();
                        }
                    });
                }
            }
        }).start();

    }

    private void showCroppingLoader() {
        // The loader cannot be dismissed by the user; only hideCroppingLoader closes it.
        if (getActivity() != null)
            mCroppingLoader = new MaterialDialog.Builder(getActivity()).progress(true, 0)
                    .content(R.string.f_camera_cropping_image)
                    .cancelable(false)
                    .show();
    }

    private void hideCroppingLoader() {
        if (mCroppingLoader != null) mCroppingLoader.cancel();
    }

    private void setPrivateCheckboxState(boolean isCheck) {
        checkbox_private_photo.setCompoundDrawablesWithIntrinsicBounds(isCheck ? R.drawable.ic_camera_checkbox_checked
                : R.drawable.ic_camera_checkbox, 0, 0, 0);
        // The tag holds the checked state as a Boolean; the drawable is only its visual mirror.
        checkbox_private_photo.setTag(isCheck);
    }

    public boolean isPrivateCheckboxChecked() {
        // An unset tag counts as unchecked.
        return checkbox_private_photo.getTag() == null ? false : (boolean) checkbox_private_photo.getTag();
    }

    /**
     * Camera host handling picture size, focus, flash and storage of captured images
     */
    class MyCameraHost extends SimpleCameraHost {

        public MyCameraHost(Context _ctxt) {
            super(_ctxt);
        }

        @Override
        public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
            // With orientation 90 the target ratio becomes 720/1280 = 0.5625. Sizes (reported in
            // landscape) whose height/width lies within 0.1 of that are preferred, and among them
            // the one with height nearest 720.
            return getOptimalPictureSize(90, 1280, 720, parameters);
        }

        private Camera.Size getOptimalPictureSize(int displayOrientation, int width, int height, Camera.Parameters parameters) {
            final double ASPECT_TOLERANCE = 0.1;
            double targetRatio = (double) width / height;
            List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
            Camera.Size optimalSize = null;
            double minDiff = Double.MAX_VALUE;
            int targetHeight = height;
            // Try to find an size match aspect ratio and size
            if (displayOrientation == 90 || displayOrientation == 270) targetRatio = (double) height / width;
            for (Camera.Size size : sizes) {
                double ratio = displayOrientation == 90 || displayOrientation == 270 ? (double) size.height / size.width : (double) size.width / size.height;
                // Example: of 1600x1200 (ratio 0.75, outside the tolerance) and 1280x720 (ratio
                // 0.5625, height diff 0), only 1280x720 qualifies and is chosen.
                if (Math.abs(ratio - targetRatio) <= ASPECT_TOLERANCE && Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
            // Cannot find the one match the aspect ratio, ignore the requirement

            if (optimalSize == null) {
                // Fallback when no size fits the ratio: the height nearest 720 wins regardless of
                // shape. An empty size list returns null.
                minDiff = Double.MAX_VALUE;
                for (Camera.Size size : sizes)
                    if (Math.abs(size.height - targetHeight) < minDiff) {
                        optimalSize = size;
                        minDiff = Math.abs(size.height - targetHeight);
                    }
            }
            return optimalSize;
        }

        @Override
        public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
            // Auto focus mode is set so that the autoFocus calls from focusCamera can run.
            if (isAutoFocusAvailable()) parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            return super.adjustPreviewParameters(parameters);
        }

        @Override
        public boolean useFrontFacingCamera() {
            return mIsUsingFFC;
        }

        @Override
        public void onCameraFail(CameraHost.FailureReason reason) {
            super.onCameraFail(reason);

            // The error dialog is only informative; it has no callback and no retry.
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.dialog_error)
                    .content(R.string.f_camera_camera_unavailable)
                    .positiveText(R.string.dialog_ok)
                    .show();
        }

        @Override
        public boolean mirrorFFC() {
            return (true);
        }

        @Override
        public boolean useSingleShotMode() {
            return (true);
        }

        @Override
        protected File getPhotoDirectory() {
            return UFile.getStorage(getActivity());
        }

        @Override
        protected File getPhotoPath() {
            // As a side effect, this records the capture's Uri so the edit button can re-crop the
            // original shot.
            mPathOfOriginallyCapturedImage = Uri.fromFile(getTemporaryCapturedImagePath());
            return getTemporaryCapturedImagePath();
        }

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            // The flag is cleared whether or not focusing succeeded, so a deferred shot still
            // fires on failure.
            super.onAutoFocus(success, camera);
            mIsAutofocusing = false;
            if (mTakePictureAfterAutofocusFinishes) {
                mTakePictureAfterAutofocusFinishes = false;
                // This second call finds mIsAutofocusing false and takes the picture at once.
                onTakePicBtnClicked();
            }
        }

        @Override
        public void saveImage(PictureTransaction xact, byte[] image) {
            // After super has written the bytes to getPhotoPath, autoCropCameraImage is posted to
            // the UI thread, because it builds a dialog before it starts its worker thread.
            super.saveImage(xact, image);

            if (getActivity() != null) getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    autoCropCameraImage();
                }
            });
        }

        public String getFlashType() {
            return getFlashMode();
        }

        public void setFlashType(String mode) {
            setFlashMode(mode);
        }

        public boolean isFlashAvailable() {
            return getFlashType() != null;
        }

        public boolean isFlashOn() {
            boolean flashOn = false;
            try {
                // A null mode counts as off; a NullPointerException thrown while reading the mode
                // also counts as off.
                if (getFlashType() == null) return flashOn;
            } catch (NullPointerException e) {
                return flashOn;
            }
            // Only torch mode counts as on; any other mode string, such as off or auto, counts as
            // off.
            flashOn = getFlashType().contentEquals(Camera.Parameters.FLASH_MODE_TORCH);
            return flashOn;
        }
    }
}
