/*
 * One photo record, with three image URLs, an id, name and date, two integer flags and a number,
 * filled by Gson and passed between Android components as a Parcelable. writeToParcel and the
 * private Parcel constructor must handle the fields in the same order: num, is_main, is_private,
 * then the six strings. CREATOR is the static field the platform reads to rebuild instances from a
 * Parcel.
 */
package com.zenvovo.fotochat.ws.entities.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

public class EPhotosNode implements Parcelable {
    /**
     * Field names match the JSON keys directly; Expose only matters when Gson is set to skip
     * fields without it.
     */
    @Expose
    private String url_small;
    @Expose
    private String url_middle;
    @Expose
    private String url_big;
    @Expose
    private String id;
    @Expose
    private String name;
    @Expose
    private String date;
    /**
     * The int fields stay 0 when their keys are absent.
     */
    @Expose
    private int is_private;
    @Expose
    private int is_main;
    @Expose
    private int num;

    public String getUrl_small() {
        return url_small;
    }

    public void setUrl_small(String url_small) {
        this.url_small = url_small;
    }

    public String getUrl_middle() {
        return url_middle;
    }

    public void setUrl_middle(String url_middle) {
        this.url_middle = url_middle;
    }

    public String getUrl_big() {
        return url_big;
    }

    public void setUrl_big(String url_big) {
        this.url_big = url_big;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getIs_private() {
        return is_private;
    }

    public void setIs_private(int is_private) {
        this.is_private = is_private;
    }

    public int getIs_main() {
        return is_main;
    }

    public void setIs_main(int is_main) {
        this.is_main = is_main;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor; a new field must be added at the
        // same position in both, or values are read into the wrong fields.
        dest.writeInt(this.num);
        dest.writeInt(this.is_main);
        dest.writeInt(this.is_private);
        dest.writeString(this.date);
        dest.writeString(this.name);
        dest.writeString(this.id);
        dest.writeString(this.url_big);
        dest.writeString(this.url_middle);
        dest.writeString(this.url_small);
    }

    /**
     * Android finds this public static field by name when unparcelling; newArray sizes arrays for
     * typed array reads.
     */
    public static final Parcelable.Creator<EPhotosNode> CREATOR
            = new Parcelable.Creator<EPhotosNode>() {
        public EPhotosNode createFromParcel(Parcel in) {
            return new EPhotosNode(in);
        }

        public EPhotosNode[] newArray(int size) {
            return new EPhotosNode[size];
        }
    };

    private EPhotosNode(Parcel in) {
        // Reads in exactly the write order; a string written as null comes back as null.
        this.num = in.readInt();
        this.is_main = in.readInt();
        this.is_private = in.readInt();
        this.date = in.readString();
        this.name = in.readString();
        this.id = in.readString();
        this.url_big = in.readString();
        this.url_middle = in.readString();
        this.url_small = in.readString();
    }

}
