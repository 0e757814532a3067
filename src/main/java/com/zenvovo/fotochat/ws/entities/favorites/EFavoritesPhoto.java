/*
 * Three photo URL variants mapped from the sq_small, sq_middle and normal keys, kept Serializable
 * so the object can be passed as a whole.
 */
package com.zenvovo.fotochat.ws.entities.favorites;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EFavoritesPhoto  implements Serializable{

    @SerializedName("sq_small")
    private String sqSmall;

    @SerializedName("sq_middle")
    private String sqMiddle;

    @SerializedName("normal")
    private String normal;

    public String getSqSmall() {
        return sqSmall;
    }

    public void setSqSmall(String sqSmall) {
        this.sqSmall = sqSmall;
    }

    public String getSqMiddle() {
        return sqMiddle;
    }

    public void setSqMiddle(String sqMiddle) {
        this.sqMiddle = sqMiddle;
    }

    public String getNormal() {
        return normal;
    }

    public void setNormal(String normal) {
        this.normal = normal;
    }

    @Override
    public String toString() {
        // Puts each URL on its own line; a null field prints as the word null.
        return "sqSmall : " + sqSmall + "\n sqmiddle : " + sqMiddle + "\n normal : " + normal;
    }
}
