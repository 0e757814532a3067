// Stand-in for Play services' InstanceID (com.google.android.gms.iid), which is not served.
// A plain stand-in: the token is made once for this app install from a random UUID and kept in
// SharedPreferences; the same token answers every later request.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

public class InstanceID {

    private static final String PREFS = "instance_id_standin";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private InstanceID(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope, Bundle options) throws IOException {
        synchronized (InstanceID.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).commit();
            }
            return token;
        }
    }
}
