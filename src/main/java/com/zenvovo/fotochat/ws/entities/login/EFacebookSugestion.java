package com.zenvovo.fotochat.ws.entities.login;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The "suggestion" of fb_login for an account not registered yet: what the sign-up screens are
 * prefilled with. A date part of 0 means none. Serializable because EFacebookLogin travels in a
 * Bundle.
 */
public class EFacebookSugestion implements Serializable {

    @SerializedName("email")
    private String email;

    @SerializedName("year")
    private int year;

    @SerializedName("month")
    private int month;

    @SerializedName("day")
    private int day;

    public String getEmail() {
        return email;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
