package com.zenvovo.fotochat.ws.entities.favorites;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of setFriend (add or remove a favorite).
 */
public class RFavorites extends RBase {

    /**
     * 1 when done. Boxed, so it stays null when the key is absent.
     */
    @SerializedName("result")
    private Double result;

    public Double getResult() {
        return result;
    }
}
