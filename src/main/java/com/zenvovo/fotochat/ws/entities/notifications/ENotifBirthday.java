/*
 * Deprecated Gson bean for a birthday notification, filled from the wall_birthday object of
 * RNotifications; field names match the JSON keys id, pseudo, sexe1 and cherche1 directly.
 */
package com.zenvovo.fotochat.ws.entities.notifications;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class ENotifBirthday {

    @SerializedName("id")
    private double id;

    @SerializedName("pseudo")
    private String pseudo;

    /**
     * Both sexe1 and cherche1 are doubles, so a JSON 1 is stored and printed as 1.0; any missing
     * key leaves 0.0 rather than null.
     */
    @SerializedName("sexe1")
    private double sexe1;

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
    
    public double getCherche1() {
        return cherche1;
    }

    public void setCherche1(double cherche1) {
        this.cherche1 = cherche1;
    }

    @Override
    public String toString() {
        return "ENotifBirthday{" +
                "id=" + id +
                ", pseudo='" + pseudo + '\'' +
                ", sexe1=" + sexe1 +
                ", cherche1=" + cherche1 +
                '}';
    }
}
