/*
 * Holds a Facebook login exchange on top of RBase: a token the app sets locally, plus a suggestion
 * and a result object that Gson fills from the JSON response.
 */
package com.zenvovo.fotochat.ws.entities.login;

import com.google.gson.annotations.Expose;
import com.zenvovo.fotochat.ws.entities.RBase;

import java.io.Serializable;

public class EFacebookLogin extends RBase implements Serializable {

    private String facebookToken;

    @Expose
    private EFacebookSugestion suggestion;

    @Expose
    private EFacebookResult result;

    public EFacebookSugestion getSuggestion() {
        return suggestion;
    }

    public void setSuggestion(EFacebookSugestion suggestion) {
        this.suggestion = suggestion;
    }

    public EFacebookResult getResult() {
        return result;
    }

    public void setResult(EFacebookResult result) {
        this.result = result;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }
}
