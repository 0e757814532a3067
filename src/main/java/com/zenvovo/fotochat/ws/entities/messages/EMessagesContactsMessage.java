package com.zenvovo.fotochat.ws.entities.messages;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The last message of a conversation ("tab_last_msg" of a contact row).
 */
public class EMessagesContactsMessage implements Serializable {

    @SerializedName("message")
    private String message;

    public String getMessage() {
        return message;
    }
}
