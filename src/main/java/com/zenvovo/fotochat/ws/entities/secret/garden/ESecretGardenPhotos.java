/*
 * Holds the three string values read from the sq_small, sq_middle and normal keys of one photo
 * object. These objects fill the tab_photo lists of ESecretGarden and ENotification.
 */
package com.zenvovo.fotochat.ws.entities.secret.garden;

import com.google.gson.annotations.SerializedName;

public class ESecretGardenPhotos {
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

    /**
     * Puts each value on its own line, so a list of these prints across several lines, and a
     * missing key shows as null.
     */
    @Override
    public String toString() {
        return "sqSmall : "+sqSmall+"\n sqmiddle : "+sqMiddle+"\n normal : "+normal;
    }
}
