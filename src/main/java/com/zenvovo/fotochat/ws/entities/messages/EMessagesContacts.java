/*
 * Describes one entry of the contacts array in a messages response: Gson fills the scalar fields
 * from keys such as m_id, pseudo and nb_new, and nests the last message in tab_last_msg. Getters
 * and setters are plain, and toString lists every scalar field but not the nested message.
 */
package com.zenvovo.fotochat.ws.entities.messages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

public class EMessagesContacts extends RBase {

    /**
     * Numeric JSON values land in double fields, so an id of 42 reads back as 42.0 and prints as
     * 42.0 in toString; cast to long before comparing with integer ids.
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

    @SerializedName("nb_new")
    private double nb_new;

    /**
     * Kept as a String although the sibling flags are doubles; Gson stores a numeric JSON value
     * here as its text, so 1 arrives as "1".
     */
    @SerializedName("online")
    private String online;

    @SerializedName("is_friend")
    private double is_friend;

    @Expose
    private EMessagesContactsMessage tab_last_msg;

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


    public EMessagesContactsMessage getTab_last_msg() {
        return tab_last_msg;
    }

    public void setTab_last_msg(EMessagesContactsMessage tab_last_msg) {
        this.tab_last_msg = tab_last_msg;
    }
}
