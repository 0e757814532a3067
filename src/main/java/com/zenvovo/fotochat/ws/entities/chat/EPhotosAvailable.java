/*
 * Response carrying a map of photo nodes keyed by string, alongside the inherited error and
 * connected fields.
 */
package com.zenvovo.fotochat.ws.entities.chat;

import com.google.gson.annotations.Expose;
import com.zenvovo.fotochat.ws.entities.RBase;

public class EPhotosAvailable extends RBase {

    @Expose
    private EPhotosHash photos;

    public EPhotosHash getPhotos() {
        return photos;
    }

    public void setPhotos(EPhotosHash photos) {
        this.photos = photos;
    }
}
