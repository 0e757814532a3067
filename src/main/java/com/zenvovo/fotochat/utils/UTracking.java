/*
 * Reports screen openings to AppsFlyer as a "screen open" event whose single parameter is keyed by
 * the screen name with the value "OPEN".
 */
package com.zenvovo.fotochat.utils;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class UTracking {

    private static final String SCREEN_START = "screen open";
    private static final String SCREEN_ON = "OPEN";

    private static void sendEvent(Context ctx, String eventType, Map eventValue)
    {
        AppsFlyerLib.trackEvent(ctx, eventType, eventValue);
    }

    public static void trackScreenStarted(Context ctx, String screenName)
    {
        Map<String, Object> eventValue = new HashMap<>();
        // The screen name is used as the map key, not the value, so each screen shows up as its
        // own event parameter.
        eventValue.put(screenName, SCREEN_ON);
        sendEvent(ctx, SCREEN_START, eventValue);
    }



}
