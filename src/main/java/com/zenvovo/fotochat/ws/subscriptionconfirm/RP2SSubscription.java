package com.zenvovo.fotochat.ws.subscriptionconfirm;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of abo_confirm: whether the user holds a web (Pay2Secure) subscription.
 */
public class RP2SSubscription extends RBase {

    /**
     * "OK" when subscribed, "KO" otherwise.
     */
    @SerializedName("result")
    private String result;

    public String getResult() {
        return result;
    }
}
