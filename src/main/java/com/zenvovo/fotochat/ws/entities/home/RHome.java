/*
 * Member search response with a page count, a total count and a list of member profile entries.
 */
package com.zenvovo.fotochat.ws.entities.home;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

import java.util.Collections;
import java.util.List;

public class RHome extends RBase {

    @SerializedName("nb_pages")
    private double nb_pages;

    /**
     * Held as a double though its setter takes an Integer.
     */
    @SerializedName("total")
    private double total;

    @SerializedName("result")
    private List<EHome> result;

    public double getNb_pages() {
        return nb_pages;
    }

    public void setNb_pages(double nb_pages) {
        this.nb_pages = nb_pages;
    }

    public double getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        // Unboxes into the double field, so a null argument throws NullPointerException.
        this.total = total;
    }

    public List<EHome> getResult() {
        // A null result becomes an immutable empty list, so callers can loop without a check but
        // cannot add to it.
        return result == null ? Collections.<EHome>emptyList() : result;
    }

    public void setResult(List<EHome> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        return "RHome{" +
                "nb_pages=" + nb_pages +
                ", total=" + total +
                ", result=" + result +
                '}';
    }
}
