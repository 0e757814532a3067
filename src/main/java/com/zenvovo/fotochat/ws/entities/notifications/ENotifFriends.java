/*
 * Deprecated Gson bean for the wall_friends notification. It names two members, each with an id
 * and a pseudo, plus a date string and the sexe1 value, which is stored in firstMemberGender.
 * Accessors are plain, and toString prints every field.
 */
package com.zenvovo.fotochat.ws.entities.notifications;

import com.google.gson.annotations.SerializedName;

@Deprecated
public class ENotifFriends {

    /**
     * The 1 and 2 suffixes pair each id with its pseudo: id1 goes with pseudo1, and id2 with
     * pseudo2. Both ids are doubles, so 7 reads as 7.0.
     */
    @SerializedName("id1")
    private double id1;

    @SerializedName("pseudo1")
    private String pseudo1;

    @SerializedName("id2")
    private double id2;

    @SerializedName("pseudo2")
    private String pseudo2;

    @SerializedName("date")
    private String date;

    /**
     * Gson drops JSON keys that have no matching field, so only this single sexe1 value is kept.
     */
    @SerializedName("sexe1")
    private double firstMemberGender;

    public double getId1() {
        return id1;
    }

    public void setId1(double id1) {
        this.id1 = id1;
    }

    public String getPseudo1() {
        return pseudo1;
    }

    public void setPseudo1(String pseudo1) {
        this.pseudo1 = pseudo1;
    }

    public double getId2() {
        return id2;
    }

    public void setId2(double id2) {
        this.id2 = id2;
    }

    public String getPseudo2() {
        return pseudo2;
    }

    public void setPseudo2(String pseudo2) {
        this.pseudo2 = pseudo2;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getFirstMemberGender() {
        return firstMemberGender;
    }

    public void setFirstMemberGender(double firstMemberGender) {
        this.firstMemberGender = firstMemberGender;
    }

    @Override
    public String toString() {
        return "ENotifFriends{" +
                "id1=" + id1 +
                ", pseudo1='" + pseudo1 + '\'' +
                ", id2=" + id2 +
                ", pseudo2='" + pseudo2 + '\'' +
                ", date='" + date + '\'' +
                ", firstMemberGender=" + firstMemberGender +
                '}';
    }
}
