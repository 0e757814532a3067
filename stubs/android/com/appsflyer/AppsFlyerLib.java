// Stand-in for AppsFlyer's AppsFlyerLib (com.appsflyer), whose static API is not served.
// A plain stand-in for a tracking service: the calls run and are logged; nothing is sent.
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class AppsFlyerLib {

    private static final String TAG = "AppsFlyerLib";
    private static String key;

    private AppsFlyerLib() {
    }

    public static void setAppsFlyerKey(String appsFlyerKey) {
        key = appsFlyerKey;
        Log.d(TAG, "key set: " + appsFlyerKey);
    }

    public static void sendTracking(Context context) {
        Log.d(TAG, "tracking sent for " + context.getPackageName() + " with key " + key);
    }

    public static void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "event " + eventName + ": " + eventValues);
    }
}
