/*
 * Deprecated Gson bean for the wall_change notification of RNotifications. It maps id, pseudo,
 * date_modification and cherche1 one to one onto same-named fields, with plain accessors and a
 * toString that prints all four.
 */
package com.zenvovo.fotochat.ws.entities.notifications;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class ENotifChange {

    /**
     * The id is a double: 1234 becomes 1234.0, and a missing id reads as 0.0.
     */
    @SerializedName("id")
    private double id;

    @SerializedName("pseudo")
    private String pseudo;

    /**
     * The modification date stays the raw JSON string; nothing here parses it, so format checks
     * belong to the caller.
     */
    @SerializedName("date_modification")
    private String date_modification;

    @SerializedName("cherche1")
    private double cherche1;

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public String getPseudo() {
        return pseudo;
    }

    public void setPseudo(String pseudo) {
        this.pseudo = pseudo;
    }

    public String getDate_modification() {
        return date_modification;
    }

    public void setDate_modification(String date_modification) {
        this.date_modification = date_modification;
    }

    public double getCherche1() {
        return cherche1;
    }

    public void setCherche1(double cherche1) {
        this.cherche1 = cherche1;
    }

    @Override
    public String toString() {
        return "ENotifChange{" +
                "id=" + id +
                ", pseudo='" + pseudo + '\'' +
                ", date_modification='" + date_modification + '\'' +
                ", cherche1=" + cherche1 +
                '}';
    }
}
