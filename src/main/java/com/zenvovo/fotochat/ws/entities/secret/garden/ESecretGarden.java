/*
 * Holds one entry read by Gson from a JSON object, and RSecretGarden carries a list of these in
 * proposal_flashs. The location appears twice, with ville and pays as numbers and city and country
 * as text, each filled from its own key. The tab_photo list uses ESecretGardenPhotos, the same
 * shape that ENotification reuses.
 */
package com.zenvovo.fotochat.ws.entities.secret.garden;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ESecretGarden {

    /**
     * Numeric keys land in double fields, so an id of 42 reads as 42.0, and a missing key leaves
     * 0.0.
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
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    /**
     * Unlike ENotification, where the photo key is read into a double, here it is text, and a JSON
     * number still arrives as its digits.
     */
    @SerializedName("photo")
    private String photo;
    /**
     * Null when the key is absent, since this getter does not replace it with an empty list.
     */
    @SerializedName("tab_photo")
    private List<ESecretGardenPhotos> tab_photo;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    @Override
    public String toString() {
        // Fields absent from the JSON, tab_photo included, print "null".
        return "ESecretGarden{" +
                "id=" + id +
                ", pseudo='" + pseudo + '\'' +
                ", sexe1=" + sexe1 +
                ", age=" + age +
                ", ville=" + ville +
                ", pays=" + pays +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", photo='" + photo + '\'' +
                ", tabPhotos = "+tab_photo+"}";
    }

    public List<ESecretGardenPhotos> getTab_photo() {
        return tab_photo;
    }

    public void setTab_photo(List<ESecretGardenPhotos> tab_photo) {
        this.tab_photo = tab_photo;
    }
}
