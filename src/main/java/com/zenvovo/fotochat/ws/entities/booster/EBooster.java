package com.zenvovo.fotochat.ws.entities.booster;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of booster_msg. Not an RBase: here "error" is a number, 0 when the booster was activated,
 * and "result" is the text shown otherwise.
 */
public class EBooster {

    @SerializedName("error")
    private int error;

    @SerializedName("result")
    private String result;

    public int getError() {
        return error;
    }

    public String getResult() {
        return result;
    }
}
