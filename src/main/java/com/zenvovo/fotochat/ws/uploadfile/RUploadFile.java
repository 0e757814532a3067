/*
 * Upload response entity whose JSON "result" object Gson maps into an EInfoUploadPhoto, extending
 * RBase.
 */
package com.zenvovo.fotochat.ws.uploadfile;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

public class RUploadFile extends RBase {
    @SerializedName("result")
    private EInfoUploadPhoto result;
    public EInfoUploadPhoto getResult() {
        return result;
    }
    public void setResult(EInfoUploadPhoto result) {
        this.result = result;
    }
    /**
     * Prints only result, through its own toString, so no RBase fields appear in the text.
     */
    @Override
    public String toString() {
        return "RUploadFile{" +
                "result=" + result +
                '}';
    }
}
