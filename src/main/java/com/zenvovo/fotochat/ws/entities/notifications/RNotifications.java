/*
 * Deprecated RBase response that groups five notification kinds, each parsed by Gson from its own
 * wall_ key into the matching ENotif bean. A key missing from the JSON leaves its field null, so
 * callers must test each getter before use. toString prints all five, showing null for absent ones
 * and delegating to each bean's toString otherwise.
 */
package com.zenvovo.fotochat.ws.entities.notifications;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

@Deprecated
public class RNotifications extends RBase {

    /**
     * Each entry is a single object, not a list, so a JSON array under a wall_ key would make Gson
     * fail to parse the whole response.
     */
    @SerializedName("wall_addPhoto")
    private ENotifAddPhoto addPhoto;

    @SerializedName("wall_birthday")
    private ENotifBirthday birthday;

    @SerializedName("wall_change")
    private ENotifChange change;

    @SerializedName("wall_friends")
    private ENotifFriends friends;

    @SerializedName("wall_online")
    private ENotifOnline online;

    public ENotifAddPhoto getAddPhoto() {
        return addPhoto;
    }

    public void setAddPhoto(ENotifAddPhoto addPhoto) {
        this.addPhoto = addPhoto;
    }

    public ENotifBirthday getBirthday() {
        return birthday;
    }

    public void setBirthday(ENotifBirthday birthday) {
        this.birthday = birthday;
    }

    public ENotifChange getChange() {
        return change;
    }

    public void setChange(ENotifChange change) {
        this.change = change;
    }

    public ENotifFriends getFriends() {
        return friends;
    }

    public void setFriends(ENotifFriends friends) {
        this.friends = friends;
    }

    public ENotifOnline getOnline() {
        return online;
    }

    public void setOnline(ENotifOnline online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "RNotifications{" +
                "addPhoto=" + addPhoto +
                ", birthday=" + birthday +
                ", change=" + change +
                ", friends=" + friends +
                ", online=" + online +
                '}';
    }
}
