package com.zenvovo.fotochat.ws.entities.chat;

import com.google.gson.annotations.SerializedName;

/**
 * One chat message of load_messages. A list holding a single eclair with a "notification" is a
 * signal ("alert1", "alert2") rather than a message.
 */
public class EEclair {

    @SerializedName("msg")
    private String msg;
    /**
     * "yyyy-MM-dd HH:mm:ss", read in the device time zone.
     */
    @SerializedName("date")
    private String date;
    /**
     * The key "exp". "moi" or the user's own id marks one's own messages.
     */
    @SerializedName("exp")
    private String sender;
    /**
     * URL of the attached photo, empty when there is none.
     */
    @SerializedName("p_extra")
    private String p_extra;
    @SerializedName("notification")
    private String notification;

    /**
     * For Gson.
     */
    public EEclair() {
    }

    /**
     * A message added locally after sending; it has no notification.
     */
    public EEclair(String msg, String date, String sender, String p_extra) {
        this.msg = msg;
        this.date = date;
        this.sender = sender;
        this.p_extra = p_extra;
    }

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public String getSender() {
        return sender;
    }

    public String getP_extra() {
        return p_extra;
    }

    public String getNotification() {
        return notification;
    }
}
