/*
 * One contact row from a contacts response, mapped from JSON keys such as m_id, pseudo and
 * date_last onto renamed fields. Numbers come in as doubles, while photo and online stay strings.
 * Because it extends the base response, each contact also carries error and connected, with
 * connected defaulting to 1.
 */
package com.zenvovo.fotochat.ws.entities.home;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

public class EContact extends RBase {

    /**
     * The JSON key is m_id, not id.
     */
    @SerializedName("m_id")
    private double id;
    @SerializedName("pseudo")
    private String nickname;
    @SerializedName("sexe1")
    private double sex1;
    @SerializedName("photo")
    private String photoUrl;
    @SerializedName("date_last")
    private String date;
    /**
     * Stays 0 when nb_new is absent, since the field is a primitive double.
     */
    @SerializedName("nb_new")
    private double nb_new;
    @SerializedName("online")
    private String online;
    /**
     * The same is_friend key is read as a string in the profile entity.
     */
    @SerializedName("is_friend")
    private double is_friend;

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

    public double getSex1() {
        return sex1;
    }

    public void setSex1(double sex1) {
        this.sex1 = sex1;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public double getNb_new() {
        return nb_new;
    }

    public void setNb_new(double nb_new) {
        this.nb_new = nb_new;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public double getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(double is_friend) {
        this.is_friend = is_friend;
    }

    @Override
    public String toString() {
        // The date field is printed under the label data.
        return "EContact{" +
                "id=" + id +
                ", nickname='" + nickname + '\'' +
                ", sex1=" + sex1 +
                ", photoUrl='" + photoUrl + '\'' +
                ", data='" + date + '\'' +
                ", nb_new=" + nb_new +
                ", online='" + online + '\'' +
                ", is_friend=" + is_friend +
                '}';
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
