package com.zenvovo.fotochat.ws.subscriptionconfirm;

import com.google.gson.annotations.SerializedName;

/**
 * The "result" of abo_pay2secure.
 */
public class EP2SResult {

    /**
     * The payment page opened in the web view. The key is upper case.
     */
    @SerializedName("URL")
    private String url;

    public String getURL() {
        return url;
    }
}
