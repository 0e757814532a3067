/*
 * Deprecated Gson bean for the wall_online notification of RNotifications. It carries a member's
 * id, pseudo, sexe1 and cherche1 values and a date string, under keys equal to the field names.
 */
package com.zenvovo.fotochat.ws.entities.notifications;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class ENotifOnline {

    @SerializedName("id")
    private double id;

    @SerializedName("pseudo")
    private String pseudo;

    /**
     * These codes arrive as doubles: a JSON 2 reads as 2.0, and a missing key gives 0.0, so
     * compare them as whole numbers after casting and treat 0.0 as possibly absent.
     */
    @SerializedName("sexe1")
    private double sexe1;

    /**
     * The date is kept as the raw JSON text.
     */
    @SerializedName("date")
    private String date;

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

    public double getSexe1() {
        return sexe1;
    }

    public void setSexe1(double sexe1) {
        this.sexe1 = sexe1;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getCherche1() {
        return cherche1;
    }

    public void setCherche1(double cherche1) {
        this.cherche1 = cherche1;
    }

    @Override
    public String toString() {
        return "ENotifOnline{" +
                "id=" + id +
                ", pseudo='" + pseudo + '\'' +
                ", sexe1=" + sexe1 +
                ", date='" + date + '\'' +
                ", cherche1=" + cherche1 +
                '}';
    }
}
