package com.zenvovo.fotochat.ws.entities.favorites;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

/**
 * One favorite of load_contacts (filter 3). JSON keys are mapped to English field names:
 * m_id→id, pseudo→nickname, zone_name→zone, tab_photo→photoList.
 */
public class ContactFavorites implements Serializable {

    @SerializedName("m_id")
    private double id;
    @SerializedName("pseudo")
    private String nickname;
    @SerializedName("age")
    private String age;
    @SerializedName("zone_name")
    private String zone;
    @SerializedName("tab_photo")
    private List<EFavoritesPhoto> photoList;

    public double getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAge() {
        return age;
    }

    public String getZone() {
        return zone;
    }

    /**
     * Never null: when absent, returns the shared immutable empty list.
     */
    public List<EFavoritesPhoto> getPhotoList() {
        return photoList == null ? Collections.<EFavoritesPhoto>emptyList() : photoList;
    }
}
