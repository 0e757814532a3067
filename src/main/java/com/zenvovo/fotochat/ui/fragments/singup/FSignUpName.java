/*
 * Drives the sign-up page for the username and an optional profile photo, and stores both in the
 * shared HolderLogin singleton. Tapping the photo starts camera capture through ACamera;
 * onActivityResult takes the returned file path, stores it and shows the image. Tapping next
 * stores the typed username, has HolderLogin validate the name data and reports the result to the
 * host through ISignUpActivityCommunicator, which onAttach requires. The instance is cached in a
 * static field until onDestroy clears it.
 */
package com.zenvovo.fotochat.ui.fragments.singup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.camera.ui.activities.ACamera;
import com.zenvovo.fotochat.ui.activities.interfaces.ISignUpActivityCommunicator;
import com.zenvovo.fotochat.ui.customviews.SquareHRoundedImageView;
import com.zenvovo.fotochat.utils.Dimensions;
import com.zenvovo.fotochat.utils.UDebug;
import com.zenvovo.fotochat.utils.UScreen;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.ws.holders.HolderLogin;

import java.io.File;

public class FSignUpName extends Fragment implements View.OnClickListener {

    private static FSignUpName INSTANCE;
    private ISignUpActivityCommunicator mActivityCommunicator;
    private EditText mUserNameEditText;
    private TextView mNextTextView;
    private SquareHRoundedImageView mProfileImageView;

    /**
     * Returns one cached instance, reused on every call until it is destroyed.
     */
    public static FSignUpName newInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FSignUpName();
        }
        return INSTANCE;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only REQUEST_CODE_CAPTURE_IMAGE results are handled. A cancelled capture leaves the stored
        // image path unchanged.
        if (requestCode == ACamera.REQUEST_CODE_CAPTURE_IMAGE) {
            if (resultCode == getActivity().RESULT_OK) {
                // The path of the result Uri is treated as a local file path. Picasso loads that
                // file into the profile view and shows the placeholder until it is ready.
                final Uri uri = data.getData();
                String path = uri.getPath();
                HolderLogin.getInstance().setImagePath(path);
                Picasso.with(getActivity()).load(new File(path)).
                        placeholder(R.drawable.placeholder_user_profile_image).into(mProfileImageView);
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // isValidData calls the communicator, so a host without it fails at attach time.
        if (activity instanceof ISignUpActivityCommunicator) {
            mActivityCommunicator = (ISignUpActivityCommunicator) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement ActivityCommunicator");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.f_sign_up_name, container, false);
        mUserNameEditText = (EditText) mMainView.findViewById(R.id.sign_up_username_et);
        mNextTextView = (TextView) mMainView.findViewById(R.id.sign_up_finish_tv);
        mProfileImageView = (SquareHRoundedImageView) mMainView.findViewById(R.id.profile_iv);
        // Sets the square photo view's height to 20% of the screen height, for example 384 px on a
        // screen 1920 px tall.
        UViews.setDimensions(mProfileImageView, new Dimensions()
                .height(UScreen.getHeightPercentageInPixel(getActivity(), 20.0F)));
        UViews.setOnClickListenerToViews(this, mProfileImageView, mNextTextView);
        // Only debug builds prefill a test username.
        if (UDebug.isDebuggable()) {
            mUserNameEditText.setText("tester1");
        }
        return mMainView;
    }


    @Override
    public void onClick(View v) {
        // Both clickable views share this handler and are told apart by id.
        if (R.id.sign_up_finish_tv == v.getId()) {
            isValidData();
        } else if (R.id.profile_iv == v.getId()) {
            ACamera.startImageCapture(getActivity(), false, false);
        }
    }

    private void isValidData() {
        // The username is stored before validation so that HolderLogin checks the current text. On
        // failure, HolderLogin supplies the message passed to the activity.
        HolderLogin.getInstance().setUsername(mUserNameEditText.getText().toString());
        if (HolderLogin.getInstance().isValidNameData(getActivity())) {
            mActivityCommunicator.onValidated();
        } else {
            mActivityCommunicator.onValidateError(HolderLogin.getInstance().getInvalidErrorMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The cache would otherwise keep the finished activity and this page's views alive.
        INSTANCE = null;
    }

}
