package com.zenvovo.fotochat.ws.entities.gcm;

import com.google.gson.annotations.SerializedName;

/**
 * The "aps" of a push message (not an HTTP answer).
 */
public class EGcmReceivedResult {

    /**
     * User id of the peer, as a number.
     */
    @SerializedName("contact_id")
    private double contact_id;
    /**
     * Only "open_chat" produces a notification.
     */
    @SerializedName("action")
    private String action;
    /**
     * The notification text.
     */
    @SerializedName("alert")
    private String alert;
    /**
     * The peer's nickname.
     */
    @SerializedName("contact")
    private String contact;

    public double getContact_id() {
        return contact_id;
    }

    public String getAction() {
        return action;
    }

    public String getAlert() {
        return alert;
    }

    public String getContact() {
        return contact;
    }
}
