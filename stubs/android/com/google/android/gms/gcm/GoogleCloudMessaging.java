// Stand-in for Play services' GoogleCloudMessaging (com.google.android.gms.gcm), which is not served.
// A plain stand-in: only the scope constant that InstanceID.getToken is asked with.
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {

    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
