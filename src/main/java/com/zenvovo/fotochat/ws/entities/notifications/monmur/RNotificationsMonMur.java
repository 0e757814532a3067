/*
 * Wraps an RBase response whose result key holds the ENotifications map.
 */
package com.zenvovo.fotochat.ws.entities.notifications.monmur;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

public class RNotificationsMonMur extends RBase{
    @SerializedName("result")
    private ENotifications result;

    /**
     * When result is missing, each call returns a new empty map that is not stored, so entries
     * added to it are lost, and toString still shows result=null.
     */
    public ENotifications getResult() {
        return result == null ? new ENotifications() : result;
    }

    public void setResult(ENotifications result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "RNotificationsMonMur{" +
                "result=" + result +
                '}';
    }
}
