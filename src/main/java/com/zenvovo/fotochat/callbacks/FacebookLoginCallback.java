/*
 * Reports how a Facebook login ended: cancel, success with a token and optional name and email, or
 * an error type.
 */
package com.zenvovo.fotochat.callbacks;

public interface FacebookLoginCallback {

    int FACEBOOK_LOGIN_ERROR =1;
    int JSON_PARSE_ERROR =2;

    public void onCancel();

    public void onSuccess(String accessToken);

    public void onSuccess(String accessToken, String name, String email);

    public void onError(int errortype);
}
