/*
 * Collects the email and password for sign-up, writes them into the shared HolderLogin object,
 * asks it to validate them, and reports the outcome to the hosting activity through
 * ISignUpActivityCommunicator as onValidated or onValidateError. A camera result stores the
 * captured image path in the same holder and shows the image with Picasso. newInstance hands back
 * a cached fragment that stays until onDestroy clears it, and its String overload records an email
 * that onCreateView puts in the email field. onAttach must have run before any click, because it
 * sets the communicator that isValidData calls.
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
import com.zenvovo.fotochat.utils.UDebug;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.ws.holders.HolderLogin;

import java.io.File;

public class FSignUpCredentials extends Fragment implements View.OnClickListener
{
	private static final String TAG = FSignUpCredentials.class.getSimpleName();
	/**
	 * One shared fragment: newInstance() hands back the same object on every call until it is
	 * destroyed, so field values live on between uses.
	 */
	private static FSignUpCredentials INSTANCE = null;
	/**
	 * Static and never cleared by onDestroy, so a suggested email also applies to later instances.
	 * newInstance() without an argument leaves it as it is.
	 */
	private static String sugestedEmail = null;

	private EditText mEmailEditText, mPasswordEditText;
	private TextView mNextTextView;
	private SquareHRoundedImageView mProfileImageView;

	private ISignUpActivityCommunicator mActivityCommunicator;

	public static FSignUpCredentials newInstance()
	{
		if (INSTANCE == null)
			INSTANCE = new FSignUpCredentials();

		return INSTANCE;
	}

	/**
	 * The email is recorded even when the cached fragment is returned, and a later call overwrites
	 * it. It reaches the screen only at the next onCreateView.
	 */
	public static FSignUpCredentials newInstance(String mail)
	{
		if (INSTANCE == null)
			INSTANCE = new FSignUpCredentials();

		sugestedEmail = mail;

		return INSTANCE;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		super.onActivityResult(requestCode, resultCode, data);

		// Only REQUEST_CODE_CAPTURE_IMAGE with RESULT_OK updates the image; other results leave the
		// holder's image path unchanged.
		if (requestCode == ACamera.REQUEST_CODE_CAPTURE_IMAGE)
			if (resultCode == getActivity().RESULT_OK)
			{
				// The Uri's path part is used directly as a file path, both for the holder and for
				// Picasso.
				Uri imageUri = data.getData();

				String imagePath = imageUri.getPath();
				HolderLogin.getInstance().setImagePath(imagePath);
				Picasso.with(getActivity()).load(new File(imagePath)).placeholder(R.drawable.placeholder_user_profile_image).into(mProfileImageView);
			}
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// A host that does not implement the interface fails here, at attach time, instead of at
		// the first click.
		if (!(activity instanceof ISignUpActivityCommunicator))
			throw new ClassCastException(activity.toString() + " must implement ActivityCommunicator");

		mActivityCommunicator = (ISignUpActivityCommunicator) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.f_sign_up_credentials, container, false);

		mNextTextView = (TextView) view.findViewById(R.id.sign_up_finish_tv);
		mEmailEditText = (EditText) view.findViewById(R.id.sign_up_email_et);
		mPasswordEditText = (EditText) view.findViewById(R.id.sign_up_password_et);

		UViews.setOnClickListenerToViews(this, mProfileImageView, mNextTextView);

		// In debuggable builds the fields are filled with fixed sample values. The suggested email
		// is applied afterwards, so it replaces the sample email.
		if (UDebug.isDebuggable())
		{
			mEmailEditText.setText("sample1@example.com");
			mPasswordEditText.setText("sample");
		}

		if (sugestedEmail != null && !sugestedEmail.isEmpty())
		{
			mEmailEditText.setText(sugestedEmail);
		}

		return view;
	}

	@Override
	public void onClick(View view)
	{
		if (R.id.sign_up_finish_tv == view.getId())
		{
			isValidData();
		}
		else if (R.id.profile_iv == view.getId())
		{
			ACamera.startImageCapture(getActivity(), false, false);
		}
	}

	/**
	 * Copies the current field text into the holder before validating, so the check sees what the
	 * user typed. It returns nothing and sends its result to the communicator.
	 */
	private void isValidData()
	{
		HolderLogin.getInstance().setEmail(mEmailEditText.getText().toString());
		HolderLogin.getInstance().setPassword(mPasswordEditText.getText().toString());
		if (HolderLogin.getInstance().isValidCredentialsData(getActivity()))
		{
			mActivityCommunicator.onValidated();
		}
		else
		{
			mActivityCommunicator.onValidateError(HolderLogin.getInstance().getInvalidErrorMessage());
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The cache would otherwise keep the finished activity and this page's views alive.
		INSTANCE = null;
	}
}
