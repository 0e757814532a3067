/*
 * A deprecated single-form sign-up screen. Each input is copied into the HolderLogin instance,
 * either as soon as its picker is used or when Finish is pressed. The holder validates itself
 * before the subscribe request is sent. When the server accepts the request, the user data is
 * filled from the response and the home screen opens. On a refused or failed request, a dialog's
 * positive button sends the same holder again. The gender choice is kept in isMale, which only the
 * two gender buttons change.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.ui.customviews.LocationView;
import com.zenvovo.fotochat.ui.fragments.DatePickerFragment;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.utils.UNetwork;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.register.RSubscribe;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.holders.HolderLogin;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

@Deprecated
public class ASignUp extends ABase {

    private static final String TAG = ASignUp.class.getSimpleName();
    /**
     * Defaults to male. signUp sends it as "1" for male and "2" for female.
     */
    private boolean isMale = true;

    private EditText mEmailEditText, mPasswordEditText, mUsernameEditText, mBirthdayEditText, mInterestedInEditText;
    private LocationView mLocationTextView;
    private TextView mMaleTextView, mFeMaleTextView, mFinishTextView, mTosConfirmationTextView;
    /**
     * The instance from HolderLogin.getInstance(). It collects every form value and is the body of
     * the subscribe request.
     */
    private HolderLogin mHolderLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sign_up);
        ULogger.log(TAG, "navigationLog");
        // Must come after setContentView, because initViews looks up the views of that layout.
        init();
    }

    @Override
    protected void init() {
        preInit();
        // The toolbar back button behaves exactly like the system back key.
        getToolbar().hasLeftBackBtn().
                title(R.string.toolbar_title_sign_up).leftBtnListener(new IToolbarLeftBtnClick() {
            @Override
            public void onToolbarLeftBtnClicked() {
                onBackPressed();
            }
        });
        initViews();
        setListenerToViews();
        setLinkedText();
    }

    private void initViews(){
        mMaleTextView = (TextView) findViewById(R.id.sign_up_male_button);
        mFeMaleTextView = (TextView)findViewById(R.id.sign_up_female_button);
        mLocationTextView = (LocationView) findViewById(R.id.sign_up_location_tv);
        mBirthdayEditText = (EditText) findViewById(R.id.sign_up_birthday_et);
        mUsernameEditText = (EditText) findViewById(R.id.sign_up_username_et);
        mEmailEditText = (EditText) findViewById(R.id.sign_up_email_et);
        mPasswordEditText = (EditText) findViewById(R.id.sign_up_password_et);
        mInterestedInEditText = (EditText) findViewById(R.id.interested_in_et);
        mFinishTextView = (TextView) findViewById(R.id.sign_up_finish_tv);
        mTosConfirmationTextView = (TextView) findViewById(R.id.tos_confirmation_tv);

        // The interested-in field opens a choice dialog instead of taking typed text.
        showInterestedInSelectionField(mInterestedInEditText);
        // The holder is set here, before any click listener can run, so the dialog callback and
        // signUp always find it set.
        mHolderLogin = HolderLogin.getInstance();
    }

    private void setListenerToViews(){
        // Both gender buttons share one listener, which tells them apart by view id.
        mMaleTextView.setOnClickListener(genderOnClickListener);
        mFeMaleTextView.setOnClickListener(genderOnClickListener);
        mFinishTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        mBirthdayEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new picker fragment is shown on each tap of the birthday field, so the field
                // is filled only through this dialog.
                DatePickerFragment.getInstance(new DatePickerFragment.OnDateChangeListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The holder keeps the date as strings, with month and day padded to two
                        // digits (day 5 becomes "05", day 12 stays "12"). The field shows the same
                        // values joined with dashes.
                        HolderLogin.getInstance().setYear("" + year);
                        HolderLogin.getInstance().setMonth(monthOfYear < 10 ? ("0" + monthOfYear) : "" + monthOfYear);
                        HolderLogin.getInstance().setDay(dayOfMonth < 10 ? ("0" + dayOfMonth) : "" + dayOfMonth);
                        mBirthdayEditText.setText(year + "-" + (monthOfYear < 10 ? ("0" + monthOfYear) : monthOfYear)
                                + "-" + (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth));
                    }
                }).show(ASignUp.this.getSupportFragmentManager(), "datePicker");
            }
        });
    }

    private void setLinkedText() {
        // The two link targets fill the placeholders of the string resource, and Html.fromHtml
        // turns the markup into spans.
        mTosConfirmationTextView.setText(Html.fromHtml(getString(R.string.confirm_tos_privacy,
                "http://api.signup.example/index.php?mod=cgu", "http://api.signup.example/index.php?mod=pcd")));
        // Without LinkMovementMethod, the anchors would show but not respond to taps.
        mTosConfirmationTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void showInterestedInSelectionField(final EditText field) {
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(ASignUp.this);
                builder.items(R.array.interested_in_array);
                builder.itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // The list position is zero-based but the holder stores it one-based, so
                        // the first item is sent as "1".
                        field.setText(text.toString());
                        mHolderLogin.setInterestedIn("" + (which + 1));
                    }
                });
                builder.show();
            }
        });
    }

    private void setGenderTextColor(){
        // The selected gender gets the connect text color and the other gets the non-selected
        // color.
        if (isMale) {
            mMaleTextView.setTextColor(getResources().getColor(R.color.a_connect_text_color));
            mFeMaleTextView.setTextColor(getResources().getColor(R.color.sign_up_text_non_selected));
        } else {
            mMaleTextView.setTextColor(getResources().getColor(R.color.sign_up_text_non_selected));
            mFeMaleTextView.setTextColor(getResources().getColor(R.color.a_connect_text_color));
        }
    }

    /*
     *
     * ===================================================================
     *                              Web Service Calls
     * ===================================================================
     *
     */

    private void signUp(){
        // Birthday and interested-in are not read here; the holder already got them from their
        // dialogs.
        mHolderLogin.setUsername(mUsernameEditText.getText().toString());
        mHolderLogin.setEmail(mEmailEditText.getText().toString());
        mHolderLogin.setPassword(mPasswordEditText.getText().toString());
        // Only the device IP address is taken from the network, not from the form.
        mHolderLogin.setIPAddress(UNetwork.getIPAddress(true));
        mHolderLogin.setGender((isMale ? 1 : 2) + "");
        // The three location ids come from whatever the location view currently has selected.
        mHolderLogin.setCountryId("" + mLocationTextView.getECountry().getID_country());
        mHolderLogin.setRegionId("" + mLocationTextView.getECountry().getID_region());
        mHolderLogin.setCityId("" + mLocationTextView.getECountry().getID_city());

        // isValidData decides; when it fails, the holder supplies the message to show.
        if (mHolderLogin.isValidData(this)) {
            callSubscribe();
        } else {
            showErrorDialog(mHolderLogin.getInvalidErrorMessage());
        }
    }

    private void callSubscribe() {
        // Every path hides the loader before it shows a dialog or leaves.
        showLoader();
        WsBuilder.build(this).subscribe(new ResponseListener<RSubscribe>(null) {
            @Override
            public void onSuccess(RSubscribe response) {
                hideLoader();
                // An empty response, an error or an accepted other than 1 counts as refused; only
                // an accepted 1 goes on as a success.
                if (HWsErrors.entityHasError(response) || response.getAccepted() != 1){
                    HWsErrors.showWsFailedDialog(ASignUp.this, response, R.string.ws_error_register, "", new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // A retry sends the holder exactly as it was, without reading the
                            // fields again.
                            callSubscribe();
                        }
                    });
                    return;
                }

                // The user data must be stored before leaving, since the home screen relies on the
                // logged-in user.
                HUser.instance().populateWithRegisterData(ASignUp.this, response);
                jumpToHome();
            }

            @Override
            public void onError(VolleyError errors) {
                hideLoader();
                // For a network failure, the dialog is built from the VolleyError rather than from
                // a response.
                HWsErrors.showWsFailedDialog(ASignUp.this, errors, R.string.ws_error_register, new MaterialDialog.ButtonCallback(){
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        callSubscribe();
                    }
                });
            }
        }, mHolderLogin, null, "30");
    }


    /*
     *
     * ===================================================================
     *                              Listeners
     * ===================================================================
     *
     */

    View.OnClickListener genderOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Any other view id is ignored and leaves the choice as it was.
                case R.id.sign_up_male_button:
                    isMale = true;
                    setGenderTextColor();
                    break;
                case R.id.sign_up_female_button:
                    isMale = false;
                    setGenderTextColor();
                    break;
            }
        }
    };


    /*
     *
     * ===================================================================
     *                              Helpers
     * ===================================================================
     *
     */

    private void jumpToHome() {
        // RESULT_OK tells the caller that sign-up succeeded. finish takes this screen off the back
        // stack, so back from home does not return here.
        startActivity(new Intent(this, AHome.class));
        setResult(RESULT_OK);
        finish();
    }

}
