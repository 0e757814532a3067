/*
 * Response entity that Gson fills by mapping the JSON "result" field into an EP2SResult, next to
 * the fields from RBase.
 */
package com.zenvovo.fotochat.ws.subscriptionconfirm;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

public class EP2SLink extends RBase {
    @SerializedName("result")
    private EP2SResult result;

    public EP2SResult getResult() {
        return result;
    }

    public void setResult(EP2SResult result) {
        this.result = result;
    }
}
