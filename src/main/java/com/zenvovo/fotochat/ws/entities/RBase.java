/*
 * Base shape for web-service responses: Gson fills an optional error string and a numeric
 * connected flag, which every subclass inherits and callers test through hasError and isConnected.
 */
package com.zenvovo.fotochat.ws.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RBase implements Serializable {

    @SerializedName("error")
    private String error;
    @SerializedName("connected")
    private Double connected = 1d;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public boolean isConnected() {
        // Unboxes and compares exactly, e.g. 1.0 gives true while 0.0 or 2.0 gives false.
        return connected == 1d;
    }

    public void setConnected(Double connected) {
        this.connected = connected;
    }

    public boolean hasError() {
        return error != null;
    }
}
