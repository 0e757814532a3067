/*
 * Maps a user's rdv JSON object onto four lists and a time string. Each list getter returns an
 * empty list when its key was absent.
 */
package com.zenvovo.fotochat.ws.entities.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EMeeting {
    @SerializedName("age")    private ArrayList<Double> age;
    @SerializedName("at_time")    private String at_time;
    @SerializedName("day")    private ArrayList<String> day;
    @SerializedName("for")    private ArrayList<Double> for_;
    @SerializedName("whom")    private ArrayList<Double> whom;

    public String getAt_time() {
        return at_time;
    }

    public void setAt_time(String at_time) {
        this.at_time = at_time;
    }

    /**
     * The empty list returned for a null field is new on each call and is not stored, so adding to
     * it leaves this object unchanged. The other list getters here work the same way.
     */
    public ArrayList<Double> getFor() {
        return for_== null? new ArrayList<>():for_;
    }

    public void setFor(ArrayList<Double> for_) {
        this.for_ = for_;
    }

    public ArrayList<Double> getAge() {
        return age == null? new ArrayList<>():age;
    }

    public void setAge(ArrayList<Double> age) {
        this.age = age;
    }

    public ArrayList<Double> getWhom() {
        return whom== null? new ArrayList<>():whom;
    }

    public void setWhom(ArrayList<Double> whom) {
        this.whom = whom;
    }

    public ArrayList<String> getDay() {
        return day== null? new ArrayList<>():day;
    }

    public void setDay(ArrayList<String> day) {
        this.day = day;
    }
}
