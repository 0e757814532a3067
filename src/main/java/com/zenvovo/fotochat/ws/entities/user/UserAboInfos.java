/*
 * Holds one subscription record as Gson reads it from JSON: start and end dates as text, numeric
 * state and cancelled codes, a cancellable flag, and description and provider strings. Every field
 * has a plain getter and setter with no defaults, so absent strings stay null, absent numbers stay
 * 0 and the flag stays false.
 */
package com.zenvovo.fotochat.ws.entities.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserAboInfos {
    @SerializedName("start_date")
    private String startDate;
    @SerializedName("end_date")
    private String endDate;
    @SerializedName("state")
    private double state;
    /**
     * This field is bound to the nodesabo key and stays false when that key is absent.
     */
    @SerializedName("nodesabo")
    private boolean canBeCancelled;
    /**
     * Gson matches keys exactly, so this field binds only to a JSON key spelled cacelled.
     */
    @SerializedName("cacelled")
    private double cancelled;

    @Expose
    private String description;

    @Expose
    private String provider;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public double getState() {
        return state;
    }

    public void setState(double state) {
        this.state = state;
    }

    public double getCancelled() {
        return cancelled;
    }

    public void setCancelled(double cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCanBeCancelled() {
        return canBeCancelled;
    }

    public void setCanBeCancelled(boolean canBeCancelled) {
        this.canBeCancelled = canBeCancelled;
    }

    public String getProvider() {
        return provider;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }
}
