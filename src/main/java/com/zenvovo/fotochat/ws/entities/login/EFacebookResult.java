package com.zenvovo.fotochat.ws.entities.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "result" of fb_login for a registered account. Serializable because EFacebookLogin travels
 * in a Bundle.
 */
public class EFacebookResult implements Serializable {

    @SerializedName("session_id")
    private String session_id;

    /**
     * Digits in a string; callers read it with Long.parseLong.
     */
    @SerializedName("user_id")
    private String user_id;

    public String getSession_id() {
        return session_id;
    }

    public String getUser_id() {
        return user_id;
    }
}
