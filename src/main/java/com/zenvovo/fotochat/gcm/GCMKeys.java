/*
 * String keys for the registration-complete and token-sent-to-server markers.
 */
package com.zenvovo.fotochat.gcm;

public class GCMKeys {

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
