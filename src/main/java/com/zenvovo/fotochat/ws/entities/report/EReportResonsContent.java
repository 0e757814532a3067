package com.zenvovo.fotochat.ws.entities.report;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "result" of raisons_signal: the report reasons, in the language asked for. The chosen text
 * is sent back with the report.
 */
public class EReportResonsContent {

    @SerializedName("reasonList")
    private List<String> reasonList;

    public List<String> getReasonList() {
        return reasonList;
    }
}
