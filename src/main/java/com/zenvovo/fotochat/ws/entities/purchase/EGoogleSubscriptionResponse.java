/*
 * Holds a subscription response read by Gson on top of RBase. The result and retour fields take
 * their keys from their field names under the naming policy in use, while message is filled from
 * the msg key. All three stay null when absent.
 */
package com.zenvovo.fotochat.ws.entities.purchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

public class EGoogleSubscriptionResponse extends RBase {

    @Expose
    private String result;
    @Expose
    private String retour;
    @SerializedName("msg")
    private String message;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getRetour() {
        return retour;
    }

    public void setRetour(String retour) {
        this.retour = retour;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
