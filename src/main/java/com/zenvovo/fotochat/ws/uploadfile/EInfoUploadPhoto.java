package com.zenvovo.fotochat.ws.uploadfile;

import com.google.gson.annotations.SerializedName;

/**
 * The "result" of upload_photo.
 */
public class EInfoUploadPhoto {

    /**
     * The new photo's number ("num" in the photo lists).
     */
    @SerializedName("idp")
    private int idp;

    public int getIdp() {
        return idp;
    }
}
