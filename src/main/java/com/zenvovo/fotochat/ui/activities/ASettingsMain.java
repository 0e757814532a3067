/*
 * Settings screen with five notification switches stored through HNotifs, links to the privacy and
 * terms pages in a web view, the subscription history screen, and account deletion. During init
 * each switch is set from its stored value, using true when none is stored, and every later change
 * is written back through onSwitchStateChanged, keyed by the switch's view id. Account deletion
 * takes two steps: a confirmation dialog, then an overlay in the layout where the password is
 * typed and sent. A server error message is shown in the overlay, while success logs the user out.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.helpers.HNotifs;
import com.zenvovo.fotochat.ui.customviews.TwoStateSwitch;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.delete.account.EDeleteAccount;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class ASettingsMain extends ABase implements View.OnClickListener, TwoStateSwitch.ITWoStateSwitch {
    /**
     * Passed as the default to the HNotifs getters in init, so every switch starts on when nothing
     * is stored.
     */
    public static final boolean DEFAULT_SWITCH_FRIENDS_CONNECTED = true;
    public static final boolean DEFAULT_SWITCH_PROFILE_VISITS = true;
    public static final boolean DEFAULT_SWITCH_IMAGE_VOTES = true;
    public static final boolean DEFAULT_SWITCH_PROFILE_UPDATES = true;
    public static final boolean DEFAULT_SWITCH_NEW_IMAGE = true;

    private static final String TAG = ULogger.makeTag(ASettingsMain.class);
    private TwoStateSwitch switch_friends_connected;
    private TwoStateSwitch switch_profile_visits;
    private TwoStateSwitch switch_image_votes;
    private TwoStateSwitch switch_profile_updates;
    private TwoStateSwitch switch_new_images;

    private View setting_privacy;
    private View setting_terms;
    private View setting_subscriptions;
    private View setting_delete_account;
    /**
     * overlayContainer and overlayErrorText are looked up only once deletion is confirmed, so both
     * are null until then.
     */
    private RelativeLayout overlayContainer;
    private TextView overlayErrorText;

    /**
     * The overlay error text is cleared as soon as the password input changes, so an earlier
     * server message does not linger under new input; the other two callbacks do nothing.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            overlayErrorText.setText("");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_main_settings);

        ULogger.log(TAG, "navigationLog");

        init();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The privacy and terms rows both open the web view activity, each with its own page
        // address.
        if (R.id.a_main_settings_privacy == id) {// privacy
            openWebview("http://api.picmeet.example/index.php?mod=pcd");
        } else if (R.id.a_main_settings_terms == id) { // terms and conditions
            openWebview("http://api.picmeet.example/index.php?mod=cgu");
        } else if (R.id.a_main_settings_subscriptions == id) { // subscriptions
            openSubscriptions();
        } else if (R.id.a_main_settings_delete_account == id) { // delete account
            // Only the dialog's positive button leads to the password overlay; the negative button
            // just closes the dialog.
            new MaterialDialog.Builder(this)
                    .title(R.string.a_settings_delete_alert_title)
                    .content(R.string.a_settings_delete_alert_message)
                    .positiveText(R.string.a_settings_delete_alert_accept)
                    .negativeText(R.string.a_settings_delete_alert_deny)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            onDeleteAccountClicked();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onSwitchStateChanged(TwoStateSwitch view, boolean isOn) {
        // Each switch id maps to one HNotifs setter, which stores the new state; ids not listed
        // are ignored.
        int id = view.getId();
        if (R.id.a_settings_main_switch_friends_connected == id) { // friends connected switch
            HNotifs.instance().setFriendsConnected(ASettingsMain.this, isOn);
        } else if (R.id.a_settings_main_switch_profile_visits == id) { // profile visits switch
            HNotifs.instance().setProfileVisits(ASettingsMain.this, isOn);
        } else if (R.id.a_settings_main_switch_image_votes == id) { // image votes switch
            HNotifs.instance().setImageVotes(ASettingsMain.this, isOn);
        } else if (R.id.a_settings_main_switch_profile_update == id) {// profile updates switch
            HNotifs.instance().setProfileUpdates(ASettingsMain.this, isOn);
        } else if (R.id.a_settings_main_switch_new_images == id) { // new images switch
            HNotifs.instance().setNewImage(ASettingsMain.this, isOn);
        }
    }

    @Override
    protected void init() {
        preInit();

        getToolbar()
                .hasLeftDrawerBtn()
                .title(R.string.toolbar_title_main_settings)
                .acceptsLeftIconCounter();

        switch_friends_connected = (TwoStateSwitch) findViewById(R.id.a_settings_main_switch_friends_connected);
        switch_profile_visits = (TwoStateSwitch) findViewById(R.id.a_settings_main_switch_profile_visits);
        switch_image_votes = (TwoStateSwitch) findViewById(R.id.a_settings_main_switch_image_votes);
        switch_profile_updates = (TwoStateSwitch) findViewById(R.id.a_settings_main_switch_profile_update);
        switch_new_images = (TwoStateSwitch) findViewById(R.id.a_settings_main_switch_new_images);

        setting_privacy = findViewById(R.id.a_main_settings_privacy);
        setting_terms = findViewById(R.id.a_main_settings_terms);
        setting_subscriptions = findViewById(R.id.a_main_settings_subscriptions);
        setting_delete_account = findViewById(R.id.a_main_settings_delete_account);

        // The four setting rows route their clicks to onClick above.
        UViews.setOnClickListenerToViews(this, new View[]{
                setting_privacy,
                setting_terms,
                setting_subscriptions,
                setting_delete_account
        });

        // The same listener handles all five switches and tells them apart by id.
        switch_friends_connected.setStateChangedListener(this);
        switch_profile_visits.setStateChangedListener(this);
        switch_image_votes.setStateChangedListener(this);
        switch_profile_updates.setStateChangedListener(this);
        switch_new_images.setStateChangedListener(this);

        // Each switch shows its stored preference, or the matching DEFAULT_ constant when nothing
        // is stored.
        switch_friends_connected.setSwitchEnabled(
                HNotifs.instance().getFriendsConnected(ASettingsMain.this, DEFAULT_SWITCH_FRIENDS_CONNECTED));

        switch_profile_visits.setSwitchEnabled(
                HNotifs.instance().getProfileVisits(ASettingsMain.this, DEFAULT_SWITCH_PROFILE_VISITS));

        switch_image_votes.setSwitchEnabled(
                HNotifs.instance().getImageVotes(ASettingsMain.this, DEFAULT_SWITCH_IMAGE_VOTES));

        switch_profile_updates.setSwitchEnabled(
                HNotifs.instance().getProfileUpdates(ASettingsMain.this, DEFAULT_SWITCH_PROFILE_UPDATES));

        switch_new_images.setSwitchEnabled(
                HNotifs.instance().getNewImage(ASettingsMain.this, DEFAULT_SWITCH_NEW_IMAGE));

        postInit();
    }

    @Override
    public void onBackPressed() {
        // The null check lets back work normally before deletion has been confirmed; once the
        // overlay is showing, back hides it instead of leaving.
        if (overlayContainer != null && overlayContainer.isShown()) {
            overlayContainer.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void openWebview(String url) {
        Intent i = new Intent(this, AWebview.class);
        // The page address is passed under the key "website_url".
        i.putExtra("website_url", url);
        startActivity(i);
    }

    private void openSubscriptions() {
        Intent i = new Intent(this, ASubscriptionHistory.class);
        startActivity(i);
    }

    private void onDeleteAccountClicked() {
        // The overlay already sits hidden in this activity's layout and is only looked up and
        // shown now.
        overlayContainer = (RelativeLayout) findViewById(R.id.a_settings_overlay_container);
        overlayContainer.setVisibility(View.VISIBLE);

        final EditText inputText = (EditText) findViewById(R.id.a_settings_overlay_input_text);
        inputText.addTextChangedListener(textWatcher);

        overlayErrorText = (TextView) findViewById(R.id.a_settings_overlay_error_text);

        // The confirm button sends whatever text is in the input, even an empty string, with no
        // local check.
        findViewById(R.id.a_settings_overlay_confirmation_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callDeleteAccount(inputText.getText().toString());
            }
        });
    }

    /**
     * password is final so the retry callback can resend the same value.
     */
    private void callDeleteAccount(final String password) {
        showLoader();
        WsBuilder.build(this)
                .deleteAccount(new ResponseListener<EDeleteAccount>(getSessionManager()) {
                                   @Override
                                   public void onSuccess(EDeleteAccount response) {
                                       hideLoader();
                                       // A non-null error string in the response means the
                                       // deletion was refused; it is shown in the overlay and the
                                       // user stays on this screen.
                                       if (response.getError() != null) {
                                           overlayErrorText.setText(response.getError());
                                       } else {
                                           // The logout call goes through the superclass to ABase.
                                           ASettingsMain.super.logout();
                                       }
                                   }

                                   @Override
                                   public void onError(VolleyError error) {
                                       hideLoader();
                                       // On a request failure a dialog is shown, and its positive
                                       // button retries with the same password.
                                       HWsErrors.showWsFailedDialog(ASettingsMain.this, error, R.string.a_settings_delete_account_problem,
                                               new MaterialDialog.ButtonCallback() {
                                                   @Override
                                                   public void onPositive(MaterialDialog dialog) {
                                                       callDeleteAccount(password);
                                                   }
                                               });
                                   }
                               },
                        password);
    }
}
