package com.zenvovo.fotochat.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.utils.UPersistent;
import com.zenvovo.fotochat.utils.UString;

/**
 * Gets this install's push (GCM) token on a worker thread and keeps it in the preferences under
 * SHARED_PREF_STRING_GCM_TOKEN. AHome starts it on every creation when Play services are there;
 * the token stays the same until the platform rotates it.
 *
 * <br/><br/>The web service has no call that registers a token yet, so the token is only stored
 * here, ready for one. Pushes reach {@link GcmService} either way.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    /**
     * Preference key of the last token received.
     */
    public static final String SHARED_PREF_STRING_GCM_TOKEN = "gcm_token";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // The sender id is the project number of the push project; the scope asks for a
            // token that GCM messages can be sent to.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);

            if (UString.stringExists(token)) {
                UPersistent.setString(this, token, SHARED_PREF_STRING_GCM_TOKEN);
                Log.i(TAG, "GCM registration token stored");
            } else {
                Log.w(TAG, "GCM registration returned no token");
            }
        } catch (Exception e) {
            // No token this time (e.g. no network); the next start of AHome tries again. The
            // previously stored token, if any, is kept.
            Log.w(TAG, "GCM registration failed", e);
        }
    }
}
