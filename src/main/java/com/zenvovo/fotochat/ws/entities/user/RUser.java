/*
 * Extends RBase with a result key holding one EUser. getResult substitutes a new, unsaved EUser
 * when the key is absent.
 */
package com.zenvovo.fotochat.ws.entities.user;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

public class RUser extends RBase {
    @SerializedName("result")    private EUser result;

    public EUser getResult() {
        return result == null ? new EUser() : result;
    }

    public void setResult(EUser result) {
        this.result = result;
    }
}
