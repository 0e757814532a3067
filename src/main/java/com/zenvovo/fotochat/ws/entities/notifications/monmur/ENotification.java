/*
 * Holds one notification entry that Gson reads from a JSON object, with each field filled from the
 * key named in its @SerializedName annotation. ENotifications maps string keys to these objects,
 * and RNotificationsMonMur carries that map as its result. The tab_photo list reuses
 * ESecretGardenPhotos, the same photo shape that ESecretGarden uses. Numeric keys land in double
 * fields, so a JSON id of 42 reads as 42.0, and a key left out of the JSON leaves its field at 0.0
 * rather than null.
 */
package com.zenvovo.fotochat.ws.entities.notifications.monmur;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.secret.garden.ESecretGardenPhotos;

import java.util.List;

public class ENotification {

    /**
     * As a double, an id above 2^53 cannot be held exactly; (long) getId() turns 42.0 back into
     * 42.
     */
    @SerializedName("id")
    private double id;
    @SerializedName("pseudo")
    private String pseudo;
    @SerializedName("sexe1")
    private double sexe1;
    @SerializedName("age")
    private double age;
    @SerializedName("prenom")
    private String prenom;
    @SerializedName("photo")
    private double photo;
    @SerializedName("ville")
    private double ville;
    @SerializedName("pays")
    private double pays;
    @SerializedName("zone_name")
    private String zone_name;
    @SerializedName("vote")
    private double vote;
    /**
     * Unlike the other numeric fields this is a float, which keeps about seven significant digits:
     * 3.75 reads back exactly, but 3.1234567891 is rounded.
     */
    @SerializedName("moyenne")
    private float moyenne;
    /**
     * The Java name differs in case from the JSON key date_action, and the annotation decides
     * which key fills it. The value stays raw text and is not parsed as a date.
     */
    @SerializedName("date_action")
    private String date_Action;
    @SerializedName("action")
    private String action;
    @SerializedName("photo_sqsmall_url")
    private String photo_sqsmall_url;
    /**
     * This is a String, unlike the double id. Gson's string handling also accepts a JSON number
     * here and keeps its text, so 17 arrives as "17".
     */
    @SerializedName("user_id")
    private String user_id;
    /**
     * Null when the key is absent, since nothing here substitutes an empty list.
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


    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public double getPhoto() {
        return photo;
    }

    public void setPhoto(double photo) {
        this.photo = photo;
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

    public double getVote() {
        return vote;
    }

    public void setVote(double vote) {
        this.vote = vote;
    }

    public float getMoyenne() {
        return moyenne;
    }

    public void setMoyenne(float moyenne) {
        this.moyenne = moyenne;
    }

    public String getDate_Action() {
        return date_Action;
    }

    public void setDate_Action(String date_Action) {
        this.date_Action = date_Action;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getPhoto_sqsmall_url() {
        return photo_sqsmall_url;
    }

    public void setPhoto_sqsmall_url(String photo_sqsmall_url) {
        this.photo_sqsmall_url = photo_sqsmall_url;
    }

    /**
     * Prints every field except user_id and tab_photo, with numeric fields in double form such as
     * id=42.0.
     */
    @Override
    public String toString() {
        return "ENotification{" +
                "id=" + id +
                ", pseudo='" + pseudo + '\'' +
                ", sexe1=" + sexe1 +
                ", age=" + age +
                ", prenom='" + prenom + '\'' +
                ", photo=" + photo +
                ", ville=" + ville +
                ", pays=" + pays +
                ", zone_name='" + zone_name + '\'' +
                ", vote=" + vote +
                ", moyenne=" + moyenne +
                ", date_Action='" + date_Action + '\'' +
                ", action='" + action + '\'' +
                ", photo_sqsmall_url='" + photo_sqsmall_url + '\'' +
                '}';
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public List<ESecretGardenPhotos> getTab_photo() {
        return tab_photo;
    }

    public void setTab_photo(List<ESecretGardenPhotos> tab_photo) {
        this.tab_photo = tab_photo;
    }
}
