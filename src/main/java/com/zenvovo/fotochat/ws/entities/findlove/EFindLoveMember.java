/*
 * Member entry from the find-love game, filled by Gson from the JSON keys named in each
 * SerializedName. Numeric keys are held as doubles, so an id of 42 shows as 42.0 in toString.
 * tab_photo holds a list of secret-garden photo entries and is the only field that toString leaves
 * out.
 */
package com.zenvovo.fotochat.ws.entities.findlove;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.secret.garden.ESecretGardenPhotos;

import java.util.List;

public class EFindLoveMember {
    /**
     * Numeric fields are primitives, so a missing key leaves 0 and a missing response key leaves
     * false.
     */
    @SerializedName("id")
    private double id;

    @SerializedName("pseudo")
    private String pseudo;

    @SerializedName("sexe1")
    private double sexe1;

    @SerializedName("age")
    private double age;

    @SerializedName("ville")
    private double ville;

    @SerializedName("pays")
    private double pays;

    @SerializedName("zone_name")
    private String zone_name;

    /**
     * The photo key is read as a number here, while the contact entity reads its photo key as a
     * string.
     */
    @SerializedName("photo")
    private double photo;

    /**
     * Stays null when the JSON has no tab_photo; its getter returns it as it is.
     */
    @SerializedName("tab_photo")
    private List<ESecretGardenPhotos> tab_photo;

    @SerializedName("response")
    private boolean response;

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

    public double getAge() {
        return age;
    }

    public void setAge(double age) {
        this.age = age;
    }

    public double getVille() {
        return ville;
    }

    public void setVille(double ville) {
        this.ville = ville;
    }

    public double getPays() {
        return pays;
    }

    public void setPays(double pays) {
        this.pays = pays;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    public double getPhoto() {
        return photo;
    }

    public void setPhoto(double photo) {
        this.photo = photo;
    }

    public boolean isResponse() {
        return response;
    }

    public void setResponse(boolean response) {
        this.response = response;
    }

    @Override
    public String toString() {
        // Strings are quoted and numbers print in double form, e.g. age=30.0.
        return "EFindLoveMember{" +
                "id=" + id +
                ", pseudo='" + pseudo + '\'' +
                ", sexe1=" + sexe1 +
                ", age=" + age +
                ", ville=" + ville +
                ", pays=" + pays +
                ", zone_name='" + zone_name + '\'' +
                ", photo=" + photo +
                ", response=" + response +
                '}';
    }

    public List<ESecretGardenPhotos> getTab_photo() {
        return tab_photo;
    }

    public void setTab_photo(List<ESecretGardenPhotos> tab_photo) {
        this.tab_photo = tab_photo;
    }
}
