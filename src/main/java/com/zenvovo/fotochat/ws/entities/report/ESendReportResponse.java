package com.zenvovo.fotochat.ws.entities.report;

import com.google.gson.annotations.SerializedName;
import com.zenvovo.fotochat.ws.entities.RBase;

/**
 * Answer of is_suspect (report a user). On failure the inherited error holds the text shown.
 */
public class ESendReportResponse extends RBase {

    /**
     * 1 when the report was taken.
     */
    @SerializedName("result")
    private int result;

    public int getResult() {
        return result;
    }
}
