/*
 * Holds application settings read by Gson: three flags kept as text, a refresh delay as a whole
 * number and a booster_messages count. RParams carries one of these as its result.
 */
package com.zenvovo.fotochat.ws.entities.params;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EParamsAppli {

    /**
     * The three flags are raw strings, so callers compare text rather than booleans, and absent
     * keys leave them null.
     */
    @SerializedName(value = "print_pub")
    private String print_pub;
    @SerializedName(value = "using_gifts")
    private String using_gifts;
    @SerializedName(value = "using_private_photo")
    private String using_private_photo;
    /**
     * Read as a long, so a whole number such as 3000 fits, while a fractional value such as 2.5
     * makes Gson reject the parse.
     */
    @SerializedName(value = "delay_refresh_ajax")
    private long delay_refresh_ajax;
    @Expose
    private int booster_messages;

    public String getPrint_pub() {
        return print_pub;
    }

    public void setPrint_pub(String print_pub) {
        this.print_pub = print_pub;
    }

    public long getDelay_refresh_ajax() {
        return delay_refresh_ajax;
    }

    public void setDelay_refresh_ajax(long delay_refresh_ajax) {
        this.delay_refresh_ajax = delay_refresh_ajax;
    }

    public String getUsing_gifts() {
        return using_gifts;
    }

    public void setUsing_gifts(String using_gifts) {
        this.using_gifts = using_gifts;
    }

    public String getUsing_private_photo() {
        return using_private_photo;
    }

    public void setUsing_private_photo(String using_private_photo) {
        this.using_private_photo = using_private_photo;
    }

    @Override
    public String toString() {
        return "EParamsAppli{" +
                "print_pub='" + print_pub + '\'' +
                ", delay_refresh_ajax=" + delay_refresh_ajax +
                ", using_gifts='" + using_gifts + '\'' +
                ", using_private_photo='" + using_private_photo + '\'' +
                '}';
    }

    public int getBooster_messages() {
        return booster_messages;
    }

    public void setBooster_messages(int booster_messages) {
        this.booster_messages = booster_messages;
    }
}
