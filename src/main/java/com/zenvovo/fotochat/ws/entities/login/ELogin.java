package com.zenvovo.fotochat.ws.entities.login;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of login. The Facebook sign-in also builds one by hand from its EFacebookResult, so both
 * paths store the session through HUser.populateWithLoginData.
 */
public class ELogin extends RBase {

    @SerializedName("user_id")
    private long user_id;

    @SerializedName("session_id")
    private String session_id;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }
}
