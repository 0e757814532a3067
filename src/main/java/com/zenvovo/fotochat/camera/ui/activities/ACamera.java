/*
 * An activity that hosts an FCamera fragment to capture a picture, in one of two modes chosen by
 * the extras from startImageCapture. In normal mode it is started for a result and returns the
 * image Uri with a privacy flag, or RESULT_CANCELED. In quick mode it uploads the file itself,
 * then sets the upload as the main photo when the response names it, then reloads the user. It
 * finishes whether or not that reload succeeds. Failed upload or main-photo calls show a dialog
 * whose positive button retries only that step.
 */
package com.zenvovo.fotochat.camera.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.camera.ui.fragments.FCamera;
import com.zenvovo.fotochat.camera.ui.interfaces.ICameraFragCommunicator;
import com.zenvovo.fotochat.ui.activities.ABase;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.RBase;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.zenvovo.fotochat.ws.uploadfile.RUploadFile;

import java.io.File;

/**
 * This Activity is display a new Fragment allowing the user to pick a Picture to the right source
 *
 * <bt/><br/>The Activity will return:
 * <ul>
 *     <li> RESULT_CANCELED if the user canceled this activity.
 *     <li> RESULT_OK + Uri of the new image if the user captured a new photo.
 * </bt/>
 */

public class ACamera extends ABase implements ICameraFragCommunicator {

    public static final String BUNDLE_QUICK_PHOTO = "quick_photo";
    public static final String BUNDLE_PRIVATE_PHOTO = "private_photo";
    /**
     * Result extra holding the fragment's private-checkbox state next to the returned Uri.
     */
    public static final String BUNDLE_IS_PRIVATE_BOOL = "is_private";
    /**
     * Used only in normal mode, so callers see it in their onActivityResult.
     */
    public static final int REQUEST_CODE_CAPTURE_IMAGE = 6546;

    private FCamera mFragCamera;
    private boolean quickPhoto;
    private boolean forcePrivatePhoto;

    /**
     * Quick mode uses startActivity, so the caller gets no result back.
     */
    public static void startImageCapture(Activity ctx, boolean quickPic, boolean forcePrivatePhoto) {
        Intent cam = new Intent(ctx, ACamera.class);
        cam.putExtra(ACamera.BUNDLE_QUICK_PHOTO, quickPic);
        cam.putExtra(ACamera.BUNDLE_PRIVATE_PHOTO, forcePrivatePhoto);
        if (quickPic) ctx.startActivity(cam);
        else ctx.startActivityForResult(cam, REQUEST_CODE_CAPTURE_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_camera);
        if (getIntent().getExtras() != null) {
            // Missing extras leave both flags false, which means normal mode.
            quickPhoto = getIntent().getExtras().getBoolean(BUNDLE_QUICK_PHOTO, false);
            forcePrivatePhoto = getIntent().getExtras().getBoolean(BUNDLE_PRIVATE_PHOTO, false);
        }
        // The activity starts with the camera that is not front-facing.
        showFragment(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the current fragment, whatever the request code.
        if (mFragCamera != null) mFragCamera.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void init() {

    }

    @Override
    public void onBackPressed() {
        // In normal mode the fragment first gets the chance to consume back by returning true.
        // Otherwise the activity cancels.
        if (quickPhoto) finish();
        else if (mFragCamera == null || !mFragCamera.onBackPressed()) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * called when the user clicks a photo source button
     *
     * @param useFFC : true means the front facing camera should be used
     */
    @Override
    public void switchCamera(boolean useFFC) {
        // Each switch builds a fresh fragment, so only the flags passed to FCamera.instance carry
        // over.
        showFragment(useFFC);
    }

    @Override
    public void onCloseBtnClicked() {
        if (quickPhoto) finish();
        else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onImageCaptured(Uri image) {
        // A null image is handled like a cancel in both modes.
        if (image == null) {
            if (quickPhoto) finish();
            else {
                setResult(RESULT_CANCELED);
                finish();
            }
        } else {
            if (quickPhoto) {
                // The Uri's path is used directly as the file to upload, with the privacy choice
                // read from the fragment.
                callUploadFile(new File(image.getPath()), mFragCamera.isPrivateCheckboxChecked());
            } else {
                // Normal mode puts the Uri as the intent data and the privacy flag as an extra.
                Intent result = new Intent();
                result.setData(image);
                result.putExtra(BUNDLE_IS_PRIVATE_BOOL, mFragCamera.isPrivateCheckboxChecked());
                setResult(RESULT_OK, result);
                finish();
            }
        }
    }

    private void callUploadFile(final File imageFile, final boolean isPrivate) {
        WsBuilder.build(this).uploadFile(new ResponseListener<RUploadFile>(getSessionManager()) {

            @Override
            public void onSuccess(RUploadFile response) {
                // With no result in the response the main-photo step is skipped and the user is
                // reloaded at once.
                if (response == null || response.getResult() == null) {
                    callUserAfterUpload();
                } else {
                    // The id returned for the uploaded photo becomes the photo number sent to
                    // modifyPicture.
                    callSetMainPhoto(response.getResult().getIdp());
                }
            }

            @Override
            public void onError(VolleyError e) {
                // No loader is shown during the upload. A retry reuses the same file and privacy
                // flag.
                HWsErrors.showWsFailedDialog(ACamera.this, e, R.string.image_upload_failed, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (ACamera.this != null)
                            callUploadFile(imageFile, isPrivate);
                    }
                });
            }
        }, imageFile, isPrivate);
    }

    private void callSetMainPhoto(final int photoNumber){
        // The loader is hidden in both branches before the next step or the error dialog.
        showLoader();
        WsBuilder.build(this).modifyPicture(new ResponseListener<RBase>(getSessionManager()){

            @Override
            public void onSuccess(RBase response) {
                hideLoader();
                callUserAfterUpload();
            }

            @Override
            public void onError(VolleyError error) {
                hideLoader();
                HWsErrors.showWsFailedDialog(ACamera.this, error, R.string.my_profile__photo_errort, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // A retry sends the same photo number again.
                        callSetMainPhoto(photoNumber);
                    }
                });
            }
        }, photoNumber, 1, 0);
    }

    /**
     * Calls the user webservice after the image is uploaded.
     * Waits for the webservice response to return (immediately finishing this activity) in case of an error.
     */
    private void callUserAfterUpload() {
        showLoader();
        // get the user information right away
          HUser.instance().callUser(this, this, new ResponseListener<RUser>(getSessionManager()) {

            @Override
            public void onSuccess(RUser response) {
                // The activity finishes only after the reload answers, so the refreshed user data
                // is requested before leaving.
                hideLoader();
                ACamera.this.finish();
            }

            @Override
            public void onError(VolleyError e) {
                hideLoader();
                //there was an error but i can still finish the activity
                ACamera.this.finish();
            }
        });
    }

    private void showFragment(boolean useFFC) {
        // mFragCamera is set before the commit, which runs asynchronously, so back presses and
        // results go to the new instance. The replace swaps out any earlier fragment.
        mFragCamera = FCamera.instance(useFFC, quickPhoto, forcePrivatePhoto);
        getFragmentManager().beginTransaction()
                .replace(R.id.a_camera_fragment_container, mFragCamera)
                .commit();
    }
}
