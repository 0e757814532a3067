/*
 * Drives the sign-up page where the user picks gender, location, birthday and the gender they are
 * interested in, and writes each choice into the shared HolderLogin singleton as it is made.
 * onCreateView wires the listeners, fills the birthday from any suggested date held in static
 * fields, and clicks the male button so that a default gender and interest are stored. The next
 * button copies gender and location IDs into HolderLogin, asks it to validate, and reports the
 * outcome to the hosting activity through ISignUpActivityCommunicator, which onAttach requires.
 * The instance itself is cached in a static field until onDestroy clears it.
 */
package com.zenvovo.fotochat.ui.fragments.singup;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.interfaces.ISignUpActivityCommunicator;
import com.zenvovo.fotochat.ui.customviews.LocationView;
import com.zenvovo.fotochat.ui.fragments.DatePickerFragment;
import com.zenvovo.fotochat.utils.UMisc;
import com.zenvovo.fotochat.ws.holders.HolderLogin;

public class FSignUpInterests extends Fragment implements View.OnClickListener {

    private static final String TAG = FSignUpInterests.class.getSimpleName();
    /**
     * Single cached instance shared by both newInstance overloads; onDestroy clears it.
     */
    private static FSignUpInterests INSTANCE;
    private ISignUpActivityCommunicator mActivityCommunicator;


    private LocationView mLocationTextView;
    private TextView mMaleTextView;
    private TextView mFeMaleTextView;
    private EditText mBirthdayEditText;
    private EditText mInterestedInEditText;
    private TextView mNextTextView;


    /**
     * Current gender choice; isValidData turns it into "1" for male and "2" for female.
     */
    private boolean isMale = true;

    /**
     * Suggested birthday parts, static so they outlive any one instance; zero in any part means no
     * suggestion and leaves the birthday field empty.
     */
    private static int suggestedYear, suggestedMonth, suggestedDay;

    public static FSignUpInterests newInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FSignUpInterests();
        }
        return INSTANCE;
    }

    /**
     * Reuses or creates the cached instance and overwrites the suggested date even when the
     * instance is reused. The doubles are truncated, so 1990.0, 3.0 and 7.0 become 1990, 3 and 7.
     * The values are read only in onCreateView, so they take effect the next time the view is
     * built.
     */
    public static FSignUpInterests newInstance(double suggestedYear, double suggestedMonth, double suggestedDay) {
        if (INSTANCE == null) {
            INSTANCE = new FSignUpInterests();
        }
        FSignUpInterests.suggestedYear = (int) suggestedYear;
        FSignUpInterests.suggestedMonth = (int) suggestedMonth;
        FSignUpInterests.suggestedDay = (int) suggestedDay;
        return INSTANCE;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // isValidData needs the communicator, so a host that does not implement it fails here at
        // attach time rather than on the next click.
        if (activity instanceof ISignUpActivityCommunicator) {
            mActivityCommunicator = (ISignUpActivityCommunicator) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement ActivityCommunicator");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mMainView = inflater.inflate(R.layout.f_sign_up_interests, container, false);
        mMaleTextView = (TextView) mMainView.findViewById(R.id.sign_up_male_button);
        mFeMaleTextView = (TextView) mMainView.findViewById(R.id.sign_up_female_button);
        mLocationTextView = (LocationView) mMainView.findViewById(R.id.sign_up_location_tv);
        mLocationTextView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of Enter hides the keyboard, so it runs once per press.
                // Returning false leaves the event to the view's own handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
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

        mBirthdayEditText = (EditText) mMainView.findViewById(R.id.sign_up_birthday_et);
        // All three parts must be non-zero. Month and day are zero-padded to two digits: 1990, 3,
        // 7 shows "1990-03-07" and stores year "1990", month "03" and day "07" in HolderLogin, the
        // same format the date picker writes.
        if (suggestedYear != 0 && suggestedMonth != 0 && suggestedDay != 0) {
            mBirthdayEditText.setText("" + suggestedYear + "-" + (suggestedMonth < 10 ? "0" + suggestedMonth : suggestedMonth) + "-" +
                    (suggestedDay < 10 ? "0" + suggestedDay : suggestedDay));
            HolderLogin.getInstance().setYear("" + suggestedYear);
            HolderLogin.getInstance().setMonth(suggestedMonth < 10 ? "0" + suggestedMonth : "" + suggestedMonth);
            HolderLogin.getInstance().setDay(suggestedDay < 10 ? "0" + suggestedDay : "" + suggestedDay);
        }
        mInterestedInEditText = (EditText) mMainView.findViewById(R.id.interested_in_et);


        mNextTextView = (TextView) mMainView.findViewById(R.id.sign_up_finish_tv);
        mNextTextView.setOnClickListener(this);


        mMaleTextView.setOnClickListener(genderOnClickListener);

        // Runs the male branch of genderOnClickListener. Each time the view is built, gender
        // resets to male, the colours are set and a default interest is stored. The female
        // listener is attached only afterwards.
        mMaleTextView.performClick();

        mFeMaleTextView.setOnClickListener(genderOnClickListener);

        showInterestedInSelectionField(mInterestedInEditText);
        initBirthday();
        return mMainView;
    }


    /**
     * Each gender choice also sets the opposite gender's default interest, passing 1 for male and
     * 2 for female, which setInterestedIn then stores as "2" and "1".
     */
    View.OnClickListener genderOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sign_up_male_button:
                    isMale = true;
                    setGenderTextColor();
                    setInterestedIn(mInterestedInEditText, getString(R.string.interested_in_initial_female), 1);
                    break;
                case R.id.sign_up_female_button:
                    isMale = false;
                    setGenderTextColor();
                    setInterestedIn(mInterestedInEditText, getString(R.string.interested_in_initial_male), 2);
                    break;
                default:
                    break;
            }
        }
    };

    private void initBirthday() {
        mBirthdayEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener writes the picked date to HolderLogin and to the field with the
                // same zero padding as the suggested date. It uses month and day exactly as the
                // picker hands them over.
                DatePickerFragment.OnDateChangeListener listener = new DatePickerFragment.OnDateChangeListener() {

                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        HolderLogin.getInstance().setYear(year + "");
                        HolderLogin.getInstance().setMonth(month < 10 ? "0" + month : month + "");
                        HolderLogin.getInstance().setDay(day < 10 ? "0" + day : day + "");
                        mBirthdayEditText.setText("" + year + "-" + (month < 10 ? "0" + month : month) + "-" + (day < 10 ? "0" + day : day));
                    }
                };
                DatePickerFragment.getInstance(listener).show(getActivity().getSupportFragmentManager(), "datePicker");

            }
        });
    }

    private void showInterestedInSelectionField(final EditText field) {
        field.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(getActivity());
                dialog.items(R.array.interested_in_array);
                // -1 means no item is preselected; returning true from onSelection lets the choice
                // stand.
                dialog.itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {

                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Dialog positions are zero-based, so the first item becomes 1 and the
                        // second becomes 2, the same scale the gender buttons pass in.
                        int value = which + 1;
                        setInterestedIn(field, text.toString(), value);
                        return true;
                    }
                });
                dialog.show();
            }
        });

    }

    private void setInterestedIn(EditText field, String textInterested, int valueInterested) {
        field.setText(textInterested);
        HolderLogin.getInstance().setInterestedInText(textInterested);
        // The stored value swaps 1 and 2 relative to the chosen entry
        if (valueInterested == 1) {
            valueInterested++;
        } else if (valueInterested == 2) {
            valueInterested--;
        }
        HolderLogin.getInstance().setInterestedIn(valueInterested + "");
    }

    @SuppressWarnings("deprecation")
    private void setGenderTextColor() {
        // The selected gender gets a_connect_text_color and the other gets
        // sign_up_text_non_selected.
        if (isMale) {
            mMaleTextView.setTextColor(getResources().getColor(R.color.a_connect_text_color));
            mFeMaleTextView.setTextColor(getResources().getColor(R.color.sign_up_text_non_selected));
        } else {
            mMaleTextView.setTextColor(getResources().getColor(R.color.sign_up_text_non_selected));
            mFeMaleTextView.setTextColor(getResources().getColor(R.color.a_connect_text_color));
        }
    }

    @Override
    public void onClick(View v) {
        isValidData();
    }

    /**
     * Returns nothing. It writes the gender and the location's country, region and city IDs into
     * HolderLogin, copies the location text into the static view in FSignUpDetails, then lets
     * HolderLogin validate. It reports success, or HolderLogin's error message, to the activity.
     */
    private void isValidData() {
        HolderLogin.getInstance().setGender(((isMale) ? 1 : 2) + "");
        HolderLogin.getInstance().setCountryId(mLocationTextView.getECountry().getID_country() + "");
        HolderLogin.getInstance().setRegionId(mLocationTextView.getECountry().getID_region() + "");
        HolderLogin.getInstance().setCityId(mLocationTextView.getECountry().getID_city() + "");
        FSignUpDetails.mLocationTextView.setText(mLocationTextView.getText().toString());
        if (HolderLogin.getInstance().isValidInterestsData(getActivity())) {
            mActivityCommunicator.onValidated();
        } else {
            mActivityCommunicator.onValidateError(HolderLogin.getInstance().getInvalidErrorMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mLocationTextView.stopLocation();
        // The cache would otherwise keep the finished activity and this page's views alive.
        INSTANCE = null;
    }


}
