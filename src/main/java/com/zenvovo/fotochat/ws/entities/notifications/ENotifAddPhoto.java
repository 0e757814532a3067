/*
 * Deprecated Gson bean for an add-photo notification, nested in RNotifications under
 * wall_addPhoto. It maps the JSON keys user_id, pseudo, nb, jours and cherche1 onto renamed Java
 * fields, so the key, not the field name, is what must match the server.
 */
package com.zenvovo.fotochat.ws.entities.notifications;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class ENotifAddPhoto {

    @SerializedName("user_id")
    private double userId;

    @SerializedName("pseudo")
    private String pseudo;

    /**
     * The nb count arrives as a double, so 3 photos read as 3.0; if the key is absent it stays
     * 0.0, which cannot be told apart from a real zero.
     */
    @SerializedName("nb")
    private double nrPhotos;

    /**
     * The jours value is kept as an unparsed string.
     */
    @SerializedName("jours")
    private String date;

    @SerializedName("cherche1")
    private double searchingForGender;

    public double getUserId() {
        return userId;
    }

    public void setUserId(double userId) {
        this.userId = userId;
    }

    public String getPseudo() {
        return pseudo;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public double getNrPhotos() {
        return nrPhotos;
    }

    public void setNrPhotos(double nrPhotos) {
        this.nrPhotos = nrPhotos;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getSearchingForGender() {
        return searchingForGender;
    }

    public void setSearchingForGender(double searchingForGender) {
        this.searchingForGender = searchingForGender;
    }

    @Override
    public String toString() {
        return "ENotifAddPhoto{" +
                "userId=" + userId +
                ", pseudo='" + pseudo + '\'' +
                ", nrPhotos=" + nrPhotos +
                ", date='" + date + '\'' +
                ", searchingForGender=" + searchingForGender +
                '}';
    }
}
