package com.zenvovo.fotochat.ws.entities.secret.garden;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of setFlash (a verdict on a member's picture).
 */
public class RSetFlash extends RBase {

    /**
     * "success" when the verdict was stored, compared ignoring case.
     */
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
