/*
 * Wraps an RBase response whose result key holds the EParamsAppli settings. With no setter, only
 * deserialization fills it, and getResult returns null when the key is absent.
 */
package com.zenvovo.fotochat.ws.entities.params;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

public class RParams extends RBase {
    @SerializedName("result")
    private EParamsAppli result;

    public EParamsAppli getResult() {
        return result;
    }

    @Override
    public String toString() {
        return "RParams{" +
                "result=" + result +
                '}';
    }
}
