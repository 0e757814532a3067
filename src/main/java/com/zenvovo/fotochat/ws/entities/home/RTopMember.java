/*
 * Top-member response with a page count and a list of member profile entries.
 */
package com.zenvovo.fotochat.ws.entities.home;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

import java.util.List;

public class RTopMember extends RBase {

    @SerializedName("nb_pages")
    private double nb_pages;

    @SerializedName("result")
    private List<EHome> result;

    public double getNb_pages() {
        return nb_pages;
    }

    public void setNb_pages(double nb_pages) {
        this.nb_pages = nb_pages;
    }

    public List<EHome> getResult() {
        // Unlike the home response getter, this returns null when the result key is absent, so
        // callers must check before looping.
        return result;
    }

    public void setResult(List<EHome> result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Lists each entry through the profile entity's own toString.
        return "RTopMember{" +
                "nb_pages=" + nb_pages +
                ", result=" + result +
                '}';
    }
}
