/*
 * Describes one location entry with city, region and country IDs and a zone_name label, read by
 * Gson on top of RBase. RCountries carries a list of these.
 */
package com.zenvovo.fotochat.ws.entities.register;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

public class ECountry extends RBase {

    /**
     * The IDs are doubles, so a JSON 75 reads as 75.0; cast to long for the whole-number form.
     */
    @SerializedName("ID_city")
    private double ID_city;
    @SerializedName("ID_region")
    private double ID_region;
    @SerializedName("ID_country")
    private double ID_country;
    @SerializedName("zone_name")
    private String zone_name;

    public double getID_city() {
        return ID_city;
    }

    public void setID_city(double ID_city) {
        this.ID_city = ID_city;
    }

    public double getID_region() {
        return ID_region;
    }

    public void setID_region(double ID_region) {
        this.ID_region = ID_region;
    }

    public double getID_country() {
        return ID_country;
    }

    public void setID_country(double ID_country) {
        this.ID_country = ID_country;
    }

    public String getZone_name() {
        return zone_name;
    }

    public void setZone_name(String zone_name) {
        this.zone_name = zone_name;
    }

    /**
     * Returns only zone_name, so printing an ECountry or a list of them shows just the labels. It
     * returns null when that key was absent.
     */
    @Override
    public String toString() {
        return zone_name;
    }
}
