/*
 * Member profile entry listed by the home and top-member responses, filled by Gson from
 * French-named JSON keys such as pseudo, prenom, sexe1, ville and pays onto English field names.
 * Numbers are doubles except the average, a float, and is_friend arrives as a string in favorite.
 * The photos getter turns a missing list into an empty one. Two setAge overloads take a double or
 * an Integer and write the same field.
 */
package com.zenvovo.fotochat.ws.entities.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosNode;

import java.util.Collections;
import java.util.List;

public class EHome extends RBase {

    @SerializedName("id")
    private double id;
    @SerializedName("pseudo")
    private String nickname;
    @SerializedName("prenom")
    private String firstname;
    @SerializedName("sexe1")
    private double sex1;
    @SerializedName("age")
    private double age;
    /**
     * The photo key is read as a number into photoCount.
     */
    @SerializedName("photo")
    private double photoCount;
    @SerializedName("vote")
    private double vote;
    /**
     * The only float field; Gson narrows the JSON number to float, so some decimals may round.
     */
    @SerializedName("moyenne")
    private float average;
    @SerializedName("description")
    private String description;
    /**
     * is_friend is kept as a string here, while the contact entity reads the same key as a double.
     */
    @SerializedName("is_friend")
    private String favorite;
    @SerializedName("ville")
    private double cityId;
    @SerializedName("pays")
    private double countryId;
    @SerializedName("zone_name")
    private String zone_name;
    /**
     * No SerializedName, so the JSON key is the field name, online.
     */
    @Expose
    private String online;
    @SerializedName("photos")
    private List<EPhotosNode> photos;

    public List<EPhotosNode> getPhotos() {
        // A null list becomes an immutable empty list, so callers can loop without a null check,
        // but adding to it throws UnsupportedOperationException.
        return photos == null ? Collections.<EPhotosNode>emptyList() : photos;
    }

    public void setPhotos(List<EPhotosNode> photos) {
        this.photos = photos;
    }

    public void setAge(double age) {
        this.age = age;
    }

    public double getId() {
        return id;
    }

    public void setId(double id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public double getSex1() {
        return sex1;
    }

    public void setSex1(double sex1) {
        this.sex1 = sex1;
    }

    public double getAge() {
        return age;
    }

    public void setAge(Integer age) {
        // Unboxes the Integer, so a null argument throws NullPointerException; 25 is stored as
        // 25.0.
        this.age = age;
    }

    public double getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(double photoCount) {
        this.photoCount = photoCount;
    }

    public double getVote() {
        return vote;
    }

    public void setVote(double vote) {
        this.vote = vote;
    }

    public float getAverage() {
        return average;
    }

    public void setAverage(float average) {
        this.average = average;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getCityId() {
        return cityId;
    }

    public void setCityId(double cityId) {
        this.cityId = cityId;
    }

    public double getCountryId() {
        return countryId;
    }

    public void setCountryId(double countryId) {
        this.countryId = countryId;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    @Override
    public String toString() {
        // Includes online and photos but leaves out favorite.
        return "EHome{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", firstname='" + firstname + '\'' +
                ", sex1=" + sex1 +
                ", age=" + age +
                ", photoCount=" + photoCount +
                ", vote=" + vote +
                ", average=" + average +
                ", description='" + description + '\'' +
                ", cityId=" + cityId +
                ", countryId=" + countryId +
                ", zone_name='" + zone_name + '\'' +
                ", online='" + online + '\'' +
                ", photos=" + photos +
                '}';
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getFavorite() {
        return favorite;
    }

    public void setFavorite(String favorite) {
        this.favorite = favorite;
    }
}
