package com.zenvovo.fotochat.ws.entities.register;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of subscribe: the new account's id and session.
 */
public class RSubscribe extends RBase {

    /**
     * A number, 1 when the account was created (unlike the boolean "accepted" of
     * EModifyInformations).
     */
    @SerializedName("accepted")
    private int accepted;

    @SerializedName("user_id")
    private long user_id;

    @SerializedName("session_id")
    private String session_id;

    public int getAccepted() {
        return accepted;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getSession_id() {
        return session_id;
    }
}
