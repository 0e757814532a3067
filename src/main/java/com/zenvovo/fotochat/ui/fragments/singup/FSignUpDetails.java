/*
 * Second sign-up page. It gathers gender, birthday, username, email, password, an "interested in"
 * choice, a location and a profile image, and writes each result into the shared HolderLogin
 * object. populateData reads the holder back into the widgets in onCreateView and whenever
 * isInView is called, so entered values reappear when the page returns. The finish button copies
 * the text fields, the IP address, the gender code and the location IDs into the holder, validates
 * the whole holder, and then passes it to onSignUp or reports onValidateError. The cached INSTANCE
 * and the static mLocationTextView are cleared in onDestroy, after location updates are stopped.
 */
package com.zenvovo.fotochat.ui.fragments.singup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Picasso;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.camera.ui.activities.ACamera;
import com.zenvovo.fotochat.ui.activities.interfaces.IInViewListener;
import com.zenvovo.fotochat.ui.activities.interfaces.ISignUpActivityCommunicator;
import com.zenvovo.fotochat.ui.customviews.LocationView;
import com.zenvovo.fotochat.ui.customviews.SquareHRoundedImageView;
import com.zenvovo.fotochat.ui.fragments.DatePickerFragment;
import com.zenvovo.fotochat.utils.Dimensions;
import com.zenvovo.fotochat.utils.UMisc;
import com.zenvovo.fotochat.utils.UNetwork;
import com.zenvovo.fotochat.utils.UScreen;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.ws.holders.HolderLogin;

import java.io.File;

public class FSignUpDetails extends Fragment implements View.OnClickListener, IInViewListener
{
	private static final String TAG = FSignUpDetails.class.getSimpleName();

	private static FSignUpDetails INSTANCE = null;
	/**
	 * Defaults to male. isValidData turns it into gender code "1" for male and "2" for female, and
	 * populateData reads the code back.
	 */
	private boolean isMale = true;
	private EditText mBirthdayEditText, mPasswordEditText, mEmailEditText, mUsernameEditText, mInterestedInEditText;
	/**
	 * Static, so it refers to the view from the most recent onCreateView, until the page is
	 * destroyed.
	 */
	public static LocationView mLocationTextView;
	private TextView mMaleTextView, mFeMaleTextView, mFinishTextView;
	private SquareHRoundedImageView mProfileImageView;

	private ISignUpActivityCommunicator mActivityCommunicator;

	public static FSignUpDetails newInstance()
	{
		if (INSTANCE == null)
			INSTANCE = new FSignUpDetails();

		return INSTANCE;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ACamera.REQUEST_CODE_CAPTURE_IMAGE)
			if (resultCode == getActivity().RESULT_OK)
			{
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

		if (!(activity instanceof ISignUpActivityCommunicator))
			throw new ClassCastException(activity.toString() + " must implement ActivityCommunicator");

		mActivityCommunicator = (ISignUpActivityCommunicator) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.f_sign_up_details, container, false);

		mMaleTextView = (TextView) view.findViewById(R.id.sign_up_male_button);
		mFeMaleTextView = (TextView) view.findViewById(R.id.sign_up_female_button);

		mLocationTextView = (LocationView) view.findViewById(R.id.sign_up_location_tv);
		// The negative offset moves the suggestion dropdown left by the dimension's pixel size.
		mLocationTextView.setDropDownHorizontalOffset(-getResources().getDimensionPixelSize(R.dimen.sign_up_autocomplete_offset));
		// On key-down of Enter the soft keyboard is hidden. Returning false lets the view still
		// handle the key itself.
		mLocationTextView.setOnKeyListener(new View.OnKeyListener()
		{
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (event.getAction() == KeyEvent.ACTION_DOWN)
				{
					switch (keyCode)
					{
						case KeyEvent.KEYCODE_ENTER:
							UMisc.hideSoftKeyboard(getActivity(), mLocationTextView);

							break;
						default:
							break;
					}
				}
				return false;
			}
		});
		mBirthdayEditText = (EditText) view.findViewById(R.id.sign_up_birthday_et);
		mUsernameEditText = (EditText) view.findViewById(R.id.sign_up_username_et);
		mEmailEditText = (EditText) view.findViewById(R.id.sign_up_email_et);
		mPasswordEditText = (EditText) view.findViewById(R.id.sign_up_password_et);
		mInterestedInEditText = (EditText) view.findViewById(R.id.interested_in_et);


		mFinishTextView = (TextView) view.findViewById(R.id.sign_up_finish_tv);
		mProfileImageView = (SquareHRoundedImageView) view.findViewById(R.id.profile_iv);
		// Clicks on the image go through onClick to the camera, and the captured image comes back
		// in onActivityResult.
		mProfileImageView.setOnClickListener(this);
		UViews.setDimensions(mProfileImageView, new Dimensions().height(UScreen.getHeightPercentageInPixel(getActivity(), 20)));

		showInterestedInSelectionField(mInterestedInEditText);

		/*if it was swiped back will maintain the state of the fields*/
		populateData();
		// Runs after every view has been looked up, because populateData writes into all of them.
		setListenerToViews();

		return view;
	}

	private void populateData()
	{
		// The stored gender is parsed as an integer. "1" selects male and any other number selects
		// female, while non-numeric text would throw NumberFormatException.
		if (!TextUtils.isEmpty(HolderLogin.getInstance().getGender()))
		{
			isMale = Integer.parseInt(HolderLogin.getInstance().getGender()) == 1;

			setGenderTextColor();
		}

		// TODO: set date format globally
		String day = HolderLogin.getInstance().getDay(), month = HolderLogin.getInstance().getMonth(), year = HolderLogin.getInstance().getYear();
		// The birthday is shown only when UString.stringsExist accepts all three parts. The parts
		// are joined as already stored, so "1990", "03", "07" shows as "1990-03-07".
		if (UString.stringsExist(year, month, day))
			mBirthdayEditText.setText(year + "-" + month + "-" + day);

		if (!TextUtils.isEmpty(HolderLogin.getInstance().getUsername()))
			mUsernameEditText.setText(HolderLogin.getInstance().getUsername());

		if (!TextUtils.isEmpty(HolderLogin.getInstance().getEmail()))
			mEmailEditText.setText(HolderLogin.getInstance().getEmail());

		if (!TextUtils.isEmpty(HolderLogin.getInstance().getPassword()))
			mPasswordEditText.setText(HolderLogin.getInstance().getPassword());

		// Presence is checked on the stored code, but the field shows the stored display text.
		if (!TextUtils.isEmpty(HolderLogin.getInstance().getInterestedIn()))
			mInterestedInEditText.setText(HolderLogin.getInstance().getInterestedInText());

		String imagePath = HolderLogin.getInstance().getImagePath();
		// The image is loaded only when the path is set and the file still exists. Otherwise the
		// view keeps its current image.
		if (imagePath != null && new File(imagePath).exists())
			Picasso.with(getActivity()).load(new File(imagePath)).placeholder(R.drawable.placeholder_user_profile_image).into(mProfileImageView);
	}

	private void setListenerToViews()
	{
		mFinishTextView.setOnClickListener(this);

		mMaleTextView.setOnClickListener(genderOnClickListener);
		mFeMaleTextView.setOnClickListener(genderOnClickListener);

		mBirthdayEditText.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Month and day are padded to two digits, both in the holder and in the field. For
				// example, year 1990, month 3, day 7 stores "1990", "03", "07" and shows
				// "1990-03-07". The month is stored exactly as the picker passes it.
				DatePickerFragment.getInstance(new DatePickerFragment.OnDateChangeListener()
				{
					@Override
					public void onDateChanged(DatePicker view, int year, int month, int day)
					{
						HolderLogin.getInstance().setYear("" + year);
						HolderLogin.getInstance().setMonth(month < 10 ? "0" + month : "" + month);
						HolderLogin.getInstance().setDay(day < 10 ? "0" + day : "" + day);
						mBirthdayEditText.setText(year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day));
					}
				}).show(FSignUpDetails.this.getActivity().getSupportFragmentManager(), "datePicker");
			}
		});


	}

	private void showInterestedInSelectionField(final EditText field)
	{
		field.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				MaterialDialog.Builder builder = new MaterialDialog.Builder(FSignUpDetails.this.getActivity());
				builder.items(R.array.interested_in_array);
				builder.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice()
				{
					@Override
					public boolean onSelection(MaterialDialog materialDialog, View view, int which, CharSequence charSequence)
					{
						// Tapping the second item gives which 1, so interestedIn is 2, which
						// setInterestedIn then stores as "1".
						int interestedIn = 1 + which; //0-based + 1 since female=1 and male=2 initially
						setInterestedIn(field, charSequence.toString(), interestedIn);

						return true;
					}
				});
				builder.show();
			}
		});
	}

	/**
	 * Shows and stores the display text, then stores the numeric code with 1 and 2 swapped. 1
	 * becomes "2", 2 becomes "1", and any other value is stored unchanged.
	 */
	private void setInterestedIn(EditText field, String textInterested, int valueInterested)
	{
		field.setText(textInterested);

		HolderLogin.getInstance().setInterestedInText(textInterested);

		// swap 1 and 2 to match the stored gender values
		if(valueInterested == 1)
			valueInterested = valueInterested + 1;
		else if(valueInterested == 2)
			valueInterested = valueInterested - 1;


		HolderLogin.getInstance().setInterestedIn("" + valueInterested);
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
	 * Picking a gender also resets "interested in" to the other gender. Male passes 1, which is
	 * stored as "2" (the female gender code), and female passes 2, which is stored as "1".
	 */
	View.OnClickListener genderOnClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			switch (view.getId())
			{
				case R.id.sign_up_male_button:
					isMale = true;
					setGenderTextColor();

					//interested hints in!
					setInterestedIn(mInterestedInEditText, getString(R.string.interested_in_initial_female), 1);
					break;

				case R.id.sign_up_female_button:
					isMale = false;
					setGenderTextColor();

					//interested hints in!
					setInterestedIn(mInterestedInEditText, getString(R.string.interested_in_initial_male), 2);

					break;
			}
		}
	};

	/**
	 * The selected gender's label gets the highlight colour and the other label gets the
	 * non-selected colour.
	 */
	private void setGenderTextColor()
	{
		if (isMale)
		{
			mMaleTextView.setTextColor(getResources().getColor(R.color.a_connect_text_color));
			mFeMaleTextView.setTextColor(getResources().getColor(R.color.sign_up_text_non_selected));
		}
		else
		{
			mMaleTextView.setTextColor(getResources().getColor(R.color.sign_up_text_non_selected));
			mFeMaleTextView.setTextColor(getResources().getColor(R.color.a_connect_text_color));
		}
	}

	private void isValidData()
	{
		HolderLogin.getInstance().setUsername(mUsernameEditText.getText().toString());
		HolderLogin.getInstance().setEmail(mEmailEditText.getText().toString());
		HolderLogin.getInstance().setPassword(mPasswordEditText.getText().toString());
		HolderLogin.getInstance().setIPAddress(UNetwork.getIPAddress(true));
		HolderLogin.getInstance().setGender((isMale ? 1 : 2) + "");
		// Country, region and city IDs all come from the LocationView's current ECountry and are
		// stored as strings.
		HolderLogin.getInstance().setCountryId(mLocationTextView.getECountry().getID_country() + "");
		HolderLogin.getInstance().setRegionId(mLocationTextView.getECountry().getID_region() + "");
		HolderLogin.getInstance().setCityId(mLocationTextView.getECountry().getID_city() + "");
		HolderLogin.getInstance().setLocationText(mLocationTextView.getText().toString());

		// The holder is validated as a whole. On success the holder object itself is handed to
		// onSignUp.
		if (HolderLogin.getInstance().isValidData(getActivity()))
		{
			mActivityCommunicator.onSignUp(HolderLogin.getInstance());
		}
		else
		{
			mActivityCommunicator.onValidateError(HolderLogin.getInstance().getInvalidErrorMessage());
		}
	}

	/**
	 * Each call reads the holder back into the widgets, so values set while the page was away are
	 * shown.
	 */
	@Override
	public void isInView()
	{
		populateData();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		/*no matter if to stop it or know if it was stoped
			just call it to be sure its stoped
		 */
		mLocationTextView.stopLocation();
		// Neither the view nor the cached page may keep the finished activity alive.
		mLocationTextView = null;
		INSTANCE = null;
	}

}
