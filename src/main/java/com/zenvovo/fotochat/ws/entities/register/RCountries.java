/*
 * Wraps an RBase response whose result key is a list of ECountry.
 */
package com.zenvovo.fotochat.ws.entities.register;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

import java.util.List;

public class RCountries extends RBase {
    @SerializedName("result")
    private List<ECountry> result;

    /**
     * Returns the stored list itself, or null when absent, so changes made through it alter this
     * response.
     */
    public List<ECountry> getResult() {
        return result;
    }

    public void setResult(List<ECountry> result) {
        this.result = result;
    }

    /**
     * Each element prints as its zone_name, for example result=[X, Y].
     */
    @Override
    public String toString() {
        return "RCountries{" +
                "result=" + result +
                '}';
    }
}
