package com.zenvovo.fotochat.ws.entities.user.reset;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of lostpass.
 */
public class EResetPassword extends RBase {

    /**
     * Shown to the user as is, so it stays text.
     */
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
