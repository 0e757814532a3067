package com.zenvovo.fotochat.ws.entities.online;

import com.google.gson.annotations.SerializedName;

/**
 * "infos_exp" of online: the sender of the newest unread message. Nothing reads it yet.
 */
public class EInfosExp {

    @SerializedName("pseudo")
    private String pseudo;
    /**
     * Photo URL of the sender.
     */
    @SerializedName("tof")
    private String tof;
    @SerializedName("msg")
    private String msg;
}
