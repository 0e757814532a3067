package com.zenvovo.fotochat.ws.entities.register;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of geoloc: the city nearest to a position. The same data as ECountry under other keys,
 * with the three names apart; LocationView joins them into the zone name.
 */
public class ECountryLatLong extends RBase {

    @SerializedName("country_id")
    private double country_id;
    @SerializedName("region_id")
    private double region_id;
    @SerializedName("city_id")
    private double city_id;
    @SerializedName("city")
    private String city;
    @SerializedName("region")
    private String region;
    @SerializedName("country")
    private String country;

    public double getCountry_id() {
        return country_id;
    }

    public double getRegion_id() {
        return region_id;
    }

    public double getCity_id() {
        return city_id;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getCountry() {
        return country;
    }
}
