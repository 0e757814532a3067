// Stand-in for the app's Facebook sign-in wrapper (utils.UFacebook, missing from the first commit;
// the Facebook SDK is not served). A plain stand-in for a sign-in service: signInWithFacebook()
// answers with the access token held in its one setting, the system property
// "fotochat.facebook.token" read at sign-in time, and with onCancel() when it is empty or unset.
package com.zenvovo.fotochat.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.zenvovo.fotochat.callbacks.FacebookLoginCallback;

public class UFacebook {

    public static final String TOKEN_PROPERTY = "fotochat.facebook.token";
    private static final String TAG = "UFacebook";

    private final Activity activity;
    private FacebookLoginCallback callback;

    private UFacebook(Activity activity) {
        this.activity = activity;
    }

    /** Each screen gets its own instance, so each keeps its own callback. */
    public static UFacebook getInstance(Activity activity) {
        return new UFacebook(activity);
    }

    public void setFacebookLoginCallback(FacebookLoginCallback callback) {
        this.callback = callback;
    }

    public void signInWithFacebook() {
        if (callback == null) return;
        String token = System.getProperty(TOKEN_PROPERTY);
        if (TextUtils.isEmpty(token)) callback.onCancel();
        else callback.onSuccess(token);
    }

    /** The stand-in opens no sign-in screen, so no result is its own. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void singOutOfFacebook() {
        Log.d(TAG, "signed out");
    }
}
