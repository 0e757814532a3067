package com.zenvovo.fotochat.ws.entities.chat;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of send_message: the message as stored, shown as the sender's own bubble, or only a
 * "notification" ("alert1", "alert2") when it was not sent.
 */
public class EMessageSendingResponse extends RBase {

    @SerializedName("msg")
    private String msg;
    @SerializedName("date")
    private String date;
    /**
     * URL of the attached photo, empty when there is none.
     */
    @SerializedName("p_extra")
    private String p_extra;
    @SerializedName("notification")
    private String notification;

    public String getMsg() {
        return msg;
    }

    public String getDate() {
        return date;
    }

    public String getP_extra() {
        return p_extra;
    }

    public String getNotification() {
        return notification;
    }
}
