/*
 * Received push payload whose aps object Gson maps into the result field.
 */
package com.zenvovo.fotochat.ws.entities.gcm;

import com.google.gson.annotations.SerializedName;

public class GcmReceivedMessage {

    @SerializedName("aps")
    private EGcmReceivedResult result;

    public EGcmReceivedResult getResult() {
        return result;
    }

    public void setResult(EGcmReceivedResult result) {
        this.result = result;
    }
}
