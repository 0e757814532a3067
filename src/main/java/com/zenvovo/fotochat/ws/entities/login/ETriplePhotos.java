/*
 * Maps a JSON object with three string entries, sqsmall, sqmiddle and real_size, onto a
 * Serializable bean through Gson, with plain getters and setters.
 */
package com.zenvovo.fotochat.ws.entities.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ETriplePhotos implements Serializable {

    @SerializedName("sqsmall")
    private String sqsmall;

    @SerializedName("sqmiddle")
    private String sqmiddle;

    @SerializedName("real_size")
    private String real_size;

    public String getSqsmall() {
        return sqsmall;
    }

    public void setSqsmall(String sqsmall) {
        this.sqsmall = sqsmall;
    }

    public String getSqmiddle() {
        return sqmiddle;
    }

    public void setSqmiddle(String sqmiddle) {
        this.sqmiddle = sqmiddle;
    }

    public String getReal_size() {
        return real_size;
    }

    public void setReal_size(String real_size) {
        this.real_size = real_size;
    }

    @Override
    public String toString() {
        return "EMainPhoto{" +
                "sqsmall='" + sqsmall + '\'' +
                ", sqmiddle='" + sqmiddle + '\'' +
                ", real_size='" + real_size + '\'' +
                '}';
    }
}
