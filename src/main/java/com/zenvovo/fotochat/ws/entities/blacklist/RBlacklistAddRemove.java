package com.zenvovo.fotochat.ws.entities.blacklist;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of setIgnore (add to or remove from the blacklist). The result is only logged.
 */
public class RBlacklistAddRemove extends RBase {

    @SerializedName("result")
    private int result;

    public int getResult() {
        return result;
    }
}
