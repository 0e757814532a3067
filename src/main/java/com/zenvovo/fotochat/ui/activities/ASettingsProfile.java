/*
 * A profile settings screen that loads the stored user's image, birthday, gender, location, email
 * and subscription state, and switches between a read-only mode and an edit mode through the
 * toolbar's right button. Entering edit mode copies the current field values into an InputData
 * snapshot. A back press while editing compares the fields against that snapshot and, on cancel,
 * puts it back. Save validates the fields, leaves edit mode and fires two separate web service
 * requests, one with the email and one with the birth date and location ids. The birth date fields
 * are shared by the date picker, the snapshot and the save request, and mIsInputEditable decides
 * what the toolbar button and the back press do.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarRightBtnClick;
import com.zenvovo.fotochat.ui.customviews.LocationView;
import com.zenvovo.fotochat.ui.customviews.SquareHRoundedImageView;
import com.zenvovo.fotochat.ui.customviews.TwoStateSwitch;
import com.zenvovo.fotochat.ui.fragments.DatePickerFragment;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.Dimensions;
import com.zenvovo.fotochat.utils.UForm;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.utils.UScreen;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.profile.EModifyInformations;
import com.zenvovo.fotochat.ws.entities.register.ECountry;
import com.zenvovo.fotochat.ws.entities.user.EUser;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class ASettingsProfile extends ABase implements IToolbarRightBtnClick, View.OnClickListener {


    private static final String TAG = ULogger.makeTag(ASettingsProfile.class);
    
    
    /**
     * Birth date that is sent on save. It is filled from the stored birthday or from the date
     * picker, put back by a cancel, and stays 0 when the user has no stored birthday.
     */
    private int birthYear;
    private int birthMonth;
    private int birthDay;
    
    
    private SquareHRoundedImageView user_image;
    private TextView input_age_label;
    private EditText input_age;
    private TwoStateSwitch input_gender_switch;
    private TextView input_location_label;
    private LocationView input_location;
    private TextView input_email_label;
    private EditText input_email;
    /**
     * Filled once in init by whichever of the three subscription state methods is chosen; only the
     * not-subscribed state shows the button.
     */
    private TextView subscriptionStatus, subscribeButton;

    /**
     * False means read-only. Only onEnableEditing and disableEditing change it, and the toolbar
     * button and back press branch on it.
     */
    private boolean mIsInputEditable = false;
    /**
     * Snapshot of the fields taken when editing starts. Change detection and cancel read it, so it
     * is null until the first edit.
     */
    private InputData mInputData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_settings_profile);
        ULogger.log(TAG, "navigationLog");
        init();
    }

    /**
     * While editing, a back press leaves edit mode (asking first if something changed) instead of
     * closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (mIsInputEditable) {
            onCancelInput();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the profile image is registered with this listener, so this is the single id
        // handled here.
        int id = v.getId();
        if (R.id.settings_profile_image == id) {
            onUserImageClicked();
        }
    }

    /**
     * Builds the toolbar, binds the views, fills them from the stored user, picks the subscription
     * state and finally reads the birthday, all between preInit and postInit.
     */
    @Override
    protected void init() {
        /* common init - shouldn't be touched */
        preInit();
        /* specif init layout */
        getToolbar()
                .hasLeftDrawerBtn()
                .rightTextButton(R.string.a_settings_profile_toolbar_edit_btn)
                .title(R.string.toolbar_title_profile_settings)
                .rightBtnListener(this)
                .acceptsLeftIconCounter();

        user_image = (SquareHRoundedImageView) findViewById(R.id.settings_profile_image);
        View scrollable_top_portion = findViewById(R.id.settings_profile_top_user_info_scrollable_container);

        input_age = (EditText) findViewById(R.id.settings_profile_input_age_value);
        input_gender_switch = (TwoStateSwitch) findViewById(R.id.settings_profile_input_gender_switch);
        input_location = (LocationView) findViewById(R.id.settings_profile_input_location_value);
        input_email = (EditText) findViewById(R.id.settings_profile_input_email_value);

        input_age_label = (TextView) findViewById(R.id.settings_profile_input_age_label);
        input_location_label = (TextView) findViewById(R.id.settings_profile_input_location_label);
        input_email_label = (TextView) findViewById(R.id.settings_profile_input_email_label);

        user_image.setOnClickListener(this);
        // Tapping or focusing any of the three inputs moves the cursor to the end of its text and
        // puts its label back to the valid color that isInputValid may have changed.
        UViews.setOnClickListenerToViews(mOnClickListenerDisableLabelError, new View[]{
                input_age,
                input_location,
                input_email
        });
        input_age.setOnFocusChangeListener(mOnFocusChangedListenerDisableLabelError);
        input_location.setOnFocusChangeListener(mOnFocusChangedListenerDisableLabelError);
        input_email.setOnFocusChangeListener(mOnFocusChangedListenerDisableLabelError);


        // Sizes are relative to the screen: the image takes 20% of its height and the scrollable
        // top part 60%.
        UViews.setDimensions(user_image, new Dimensions().height(UScreen.getHeightPercentageInPixel(this, 20.0F)));
        UViews.setDimensions(scrollable_top_portion, new Dimensions().height(UScreen.getHeightPercentageInPixel(this, 60.0F)));

        HUser.instance().setMediumProfileImage(this, user_image);

        EUser user = HUser.instance().getUserData();
        // The switch is on only when gender1 equals 1.0; obtainInputData later records this switch
        // state as genderMale.
        input_gender_switch.setSwitchEnabled(user.getGender1() == 1.0);
        // Same clear-then-set order that restoreInputData uses when putting a location back.
        input_location.clearData();
        input_location.setECountry(HUser.instance().getUserLocationAsECountry());
        input_email.setText(user.getEmail());
        
        subscriptionStatus = (TextView)   findViewById(R.id.settings_profile_subscription_status);
        subscribeButton = (TextView)    findViewById(R.id.a_settings_subscribe_button);
        
        subscribeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ASettingsProfile.this, ASubscriptionHistory.class));
            }
        });
        
        // gender1 of 2.0 with gender2 of 1.0 shows the free state whatever the subscription; every
        // other case shows subscribed when getUserSubscription returns 1 and not subscribed
        // otherwise. For example gender1 1.0 and subscription 0 gives the not-subscribed text and
        // a visible subscribe button.
        if (HUser.instance().getUserData().getGender1() == 2.0){
            if (HUser.instance().getUserData().getGender2() == 1.0)
                enableFemaleFreeState();
            else{
                if (HUser.instance().getUserData().getUserSubscription(this) == 1)
                    enableSubscribedState();
                else
                    enableNotSubscribedState();
            }
        }else{
            if (HUser.instance().getUserData().getUserSubscription(this) == 1){
                enableSubscribedState();
            }else{
                enableNotSubscribedState();
            }
        }
        
        initBirthday();
        /* common init - shouldn't be touched */
        postInit();
    }
    
    /**
     * Splits the stored birthday on "-" and reads the first three parts as year, month and day, so
     * "1990-05-07" gives 1990, 5 and 7. A null birthday leaves the fields at 0 and attaches no
     * date picker. A value without three numeric dash-separated parts makes parseInt or the array
     * access throw.
     */
    private void initBirthday(){
        String birthday = HUser.instance().getUserData().getBirthday();
        
        if (birthday != null){
            final String[] birthValues = birthday.split("-");
            
            birthYear = Integer.parseInt(birthValues[0]);
            birthMonth = Integer.parseInt(birthValues[1]);
            birthDay = Integer.parseInt(birthValues[2]);
            
            // Shows the stored string as it is, not rebuilt from the parsed numbers.
            input_age.setText(HUser.instance().getUserData().getBirthday());
            // A view keeps a single click listener, so this replaces the label-resetting click
            // listener set in init; the focus listener still resets the age label.
            input_age.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DatePickerFragment.getInstance(new DatePickerFragment.OnDateChangeListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int month, int day) {
                            birthYear = year;
                            birthMonth = month;
                            birthDay = day;
                            
                            // Zero-pads month and day below 10, so 2001, 3, 9 is shown as
                            // "2001-03-09"; the numbers are kept exactly as the picker passes
                            // them.
                            input_age.setText(year + "-" + (month < 10 ? "0" + month : month)
                                    + "-" + (day < 10 ? "0" + day : day));
                            
                        }
                    }).show(getSupportFragmentManager(), "datePicker");
                }
            });
        }
    }

    /**
     * In read-only mode the button starts editing; in edit mode it asks to confirm the save.
     */
    @Override
    public void onToolbarRightBtnClicked() {
        if (mIsInputEditable) {
            showConfirmSaveEditingDialog();
        } else {
            onEnableEditing();
        }
    }



    /**
     * One listener shared by the age, location and email inputs, picking the label by the view id.
     */
    private View.OnClickListener mOnClickListenerDisableLabelError = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ((EditText)v).setSelection(((EditText)v).getText().length());
            int id = v.getId();
            if (R.id.settings_profile_input_age_value == id) {
                setLabelState(input_age_label, true);
            } else if (R.id.settings_profile_input_location_value == id) {
                setLabelState(input_location_label, true);
            } else if (R.id.settings_profile_input_email_value == id) {
                setLabelState(input_email_label, true);
            }
        }
    };
    /**
     * Runs on focus gained and lost alike, since hasFocus is not checked.
     */
    private View.OnFocusChangeListener mOnFocusChangedListenerDisableLabelError = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            ((EditText)v).setSelection(((EditText)v).getText().length());
            int id = v.getId();
            if (R.id.settings_profile_input_age_value == id) {
                setLabelState(input_age_label, true);
            } else if (R.id.settings_profile_input_location_value == id) {
                setLabelState(input_location_label, true);
            } else if (R.id.settings_profile_input_email_value == id) {
                setLabelState(input_email_label, true);
            }
        }
    };

    /**
     * The snapshot is taken before anything becomes editable, so it holds the values from before
     * the edit; then the button turns into save and the inputs are enabled.
     */
    private void onEnableEditing() {
        obtainInputData();
        getToolbar()
                .rightTextButton(R.string.a_settings_profile_toolbar_save_btn);
        setInputEnabledState(true);
        mIsInputEditable = true;
    }

    /**
     * Replaces any earlier snapshot, so each edit session compares against its own starting
     * values.
     */
    private void obtainInputData() {
        mInputData = new InputData();
        mInputData.age = input_age.getText().toString();
        mInputData.genderMale = input_gender_switch.isEnabled();
        mInputData.location = input_location.getECountry();
        mInputData.email = input_email.getText().toString();
        mInputData.birthYear = birthYear;
        mInputData.birthMonth = birthMonth;
        mInputData.birthDay = birthDay;
    }

    /**
     * Does nothing before the first snapshot. Otherwise it reloads the profile image and every
     * field, including the birth numbers, so a later save sends the old birthday again.
     */
    private void restoreInputData() {
        if (mInputData != null) {
            HUser.instance().setMediumProfileImage(this, user_image);
            input_age.setText(mInputData.age);
            birthYear = mInputData.birthYear;
            birthMonth = mInputData.birthMonth;
            birthDay = mInputData.birthDay;
            input_gender_switch.setSwitchEnabled(mInputData.genderMale);
            input_location.clearData();
            input_location.setECountry(mInputData.location);
            input_email.setText(mInputData.email);
        }
    }

    /**
     * Invalid input keeps edit mode on and only shows a dialog. Valid input leaves edit mode
     * before the requests are sent, so the screen is read-only while they run.
     */
    private void onSaveAndDisableEditing() {
        if (isInputValid()) {
            disableEditing();
            callUpdateUserData();
        } else {
            new MaterialDialog.Builder(this)
                    .title(R.string.settings_profile_dialog_invalid_form_title)
                    .content(R.string.settings_profile_dialog_invalid_form_message)
                    .positiveText(R.string.dialog_ok)
                    .show();
        }
    }

    private void disableEditing() {
        getToolbar()
                .rightTextButton(R.string.a_settings_profile_toolbar_edit_btn);
        setInputEnabledState(false);
        mIsInputEditable = false;
    }

    /**
     * Edit mode is turned off before the values are restored, so the image reload in
     * restoreInputData comes after the placeholder swap in setInputEnabledState.
     */
    private void cancelChanges() {
        disableEditing();
        restoreInputData();
    }

    /**
     * Only age, location and email are toggled here; the gender switch is not. Without a stored
     * medium image, the placeholder changes between its enabled and normal drawables.
     */
    private void setInputEnabledState(boolean enabled) {
        UViews.setViewEnabledState(enabled,
                input_age,
                input_location,
                input_email);

        user_image.setClickable(enabled);
        if (!HUser.instance().hasMediumProfileImage()) {
            user_image.setImageResource(enabled ? R.drawable.placeholder_user_profile_image_enabled : R.drawable.placeholder_user_profile_image);
        }

    }

    /**
     * With nothing changed, edit mode is left at once without a dialog.
     */
    private void onCancelInput() {
        if (hasAnythingChanged()) {
            showConfirmCancelEditingDialog();
        } else {
            cancelChanges();
        }
    }

    /**
     * Only the positive button cancels; the negative one keeps edit mode and the edited values.
     */
    private void showConfirmCancelEditingDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.settings_profile_dialog_confirm_cancel_title)
                .content(R.string.settings_profile_dialog_confirm_cancel_message)
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        cancelChanges();
                    }
                })
                .show();
    }

    /**
     * The positive button validates and saves; the negative one stays in edit mode.
     */
    private void showConfirmSaveEditingDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.settings_profile_dialog_confirm_save_title)
                .content(R.string.settings_profile_dialog_confirm_save_message)
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_no)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        onSaveAndDisableEditing();
                    }
                })
                .show();
    }

    /**
     * Two independent requests run, each showing and hiding the loader. A failed request shows
     * the error dialog, whose retry sends it again, and a refused one the server's reason; the
     * screen keeps showing the edited values.
     */
    private void callUpdateUserData() {
        // Both requests are started at once, and neither waits for the other.
        callUpdateUserInformations();
        callUpdateUserAgeSexVille();
    }

    /**
     * Sends the email text as it is when the request is built.
     */
    private void callUpdateUserInformations() {
        showLoader();
        WsBuilder.build(this).modifyProfileInformations(new ResponseListener<EModifyInformations>(getSessionManager()) {
            @Override
            public void onSuccess(EModifyInformations response) {
                hideLoader();
                // A refusal, e.g. of an e-mail another member uses, shows the server's reason.
                if (!response.getAccepted())
                    HWsErrors.showSignUpFailedDialog(ASettingsProfile.this, response, R.string.ws_error_generic, "");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoader();
                error.printStackTrace();
                HWsErrors.showWsFailedDialog(ASettingsProfile.this, error, R.string.ws_error_generic, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The retry reruns only this request and reads the email text again at
                        // that moment.
                        callUpdateUserInformations();
                    }
                });
            }
        }, input_email.getText().toString());
    }

    /**
     * Sends the current birth numbers and the country, region and city ids of the chosen location;
     * isInputValid has already checked that the location is not null.
     */
    private void callUpdateUserAgeSexVille() {
        showLoader();
        WsBuilder.build(this).modifyProfileAgeSexVille(new ResponseListener<EModifyInformations>(getSessionManager()) {
            @Override
            public void onSuccess(EModifyInformations response) {
                hideLoader();
                // A refusal shows the server's reason.
                if (!response.getAccepted())
                    HWsErrors.showSignUpFailedDialog(ASettingsProfile.this, response, R.string.ws_error_generic, "");
            }

            @Override
            public void onError(VolleyError error) {
                hideLoader();
                error.printStackTrace();
                HWsErrors.showWsFailedDialog(ASettingsProfile.this, error, R.string.ws_error_generic, new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        // The retry reads the birth numbers and location again, so values changed
                        // in between are sent.
                        callUpdateUserAgeSexVille();
                    }
                });
            }
        }, birthYear, birthMonth, birthDay, input_location.getECountry().getID_country(), input_location.getECountry().getID_region(), input_location.getECountry().getID_city());
    }

    /**
     * Every check runs without stopping early, so all invalid labels are colored in one pass. Age
     * text must exist and a location must be chosen, while an empty email skips its check and
     * leaves its label as it was. For example empty age, a chosen location and email "a@" colors
     * the age and email labels and returns false.
     */
    public boolean isInputValid() {
        boolean everythingValid = true;
        if (!setLabelState(input_age_label, UString.stringExists(input_age.getText().toString()))) {
            everythingValid = false;
        }
        if (!setLabelState(input_location_label, input_location.getECountry() != null)) {
            everythingValid = false;
        }
        if (UString.stringExists(input_email.getText().toString()) && 
                !setLabelState(input_email_label, UForm.isValidEmail(input_email.getText().toString()))) {
            everythingValid = false;
        }
        return everythingValid;
    }

    /**
     * Needs a snapshot; it is reached only through onCancelInput, which runs only in edit mode
     * after onEnableEditing took one. Birth numbers are not compared, but the age text shows the
     * picker's result.
     */
    public boolean hasAnythingChanged() {
        // Compares the age text, the gender switch, the location and the email against the
        // snapshot taken when editing started.
        return !mInputData.age.contentEquals(input_age.getText().toString())
                || mInputData.genderMale != input_gender_switch.isEnabled()
                || !locationsAreTheSame(mInputData.location, input_location.getECountry())
                || !mInputData.email.contentEquals(input_email.getText().toString());
    }

    //------------------------//
    //   EVENT CALLBACKS METHODS   //
    //------------------------//

    private void onUserImageClicked() {

    }



    //---------------------------------//
    //   BUSINESS - UTILS METHODS   //
    //---------------------------------//

    /**
     * changes the text color from the label on two states, valid or not valid
     */
    private boolean setLabelState(TextView tv, boolean valid) {
        // Returns the same flag it was given, so callers can color a label and test the result in
        // one expression.
        tv.setTextColor(valid ? getResources().getColor(R.color.settings_profile_label) : getResources().getColor(R.color.fotochat_skin));
        return valid;
    }


    /**
     * Two null locations count as equal and one null as different. Otherwise the city, country and
     * region ids and the zone name must all match, with two null zone names counting as equal. For
     * example equal ids with zone names "A" and null give false.
     */
    private boolean locationsAreTheSame(ECountry origin, ECountry destination) {
        boolean areTheSame = true;
        if (origin != null || destination != null) {
            if (origin == null || destination == null) {
                areTheSame = false;
            } else if (origin.getID_city() != destination.getID_city()) {
                areTheSame = false;
            } else if (origin.getID_country() != destination.getID_country()) {
                areTheSame = false;
            } else if (origin.getID_region() != destination.getID_region()) {
                areTheSame = false;
            } else if (origin.getZone_name() != null && destination.getZone_name() == null ||
                    origin.getZone_name() == null && destination.getZone_name() != null ||
            (origin.getZone_name() != null && destination.getZone_name() != null &&
                    !origin.getZone_name().contentEquals(destination.getZone_name()))) {
                areTheSame = false;
            }
        }
        return areTheSame;
    }

    /**
     * Plain holder for the values obtainInputData copies and restoreInputData and
     * hasAnythingChanged read.
     */
    private class InputData {
        public String name;
        public String age;
        public boolean genderMale;
        public ECountry location;
        public String email;
        public int birthYear, birthMonth, birthDay;
    }

    /**
     * Shows the subscribed text and hides the subscribe button.
     */
    private void enableSubscribedState(){
        subscriptionStatus.setText(getString(R.string.a_settings_subscribed_text));
        subscribeButton.setVisibility(View.GONE);
    }

    /**
     * Shows the free text and hides the subscribe button.
     */
    private void enableFemaleFreeState(){
        subscriptionStatus.setText(getString(R.string.a_settings_free_text));
        subscribeButton.setVisibility(View.GONE);
    }

    /**
     * The only state that shows the subscribe button, which opens the subscription history screen.
     */
    private void enableNotSubscribedState(){
        subscriptionStatus.setText(getString(R.string.a_settings_not_subscribed_text));
        subscribeButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls stopLocation on the location view when the screen is destroyed.
        input_location.stopLocation();
    }
}
