package com.zenvovo.fotochat.ws.entities.messages;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of setContact (delete a conversation).
 */
public class EDeleteResponse extends RBase {

    /**
     * The text "1" when done.
     */
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
