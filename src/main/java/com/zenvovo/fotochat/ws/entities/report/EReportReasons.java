/*
 * Holds a response extending RBase whose single result field is an EReportResonsContent. Because
 * it lacks @SerializedName, its JSON key comes from the field name under the Gson naming policy,
 * and it stays null when absent.
 */
package com.zenvovo.fotochat.ws.entities.report;

import com.google.gson.annotations.Expose;
import com.zenvovo.fotochat.ws.entities.RBase;

public class EReportReasons extends RBase {

    @Expose
    private EReportResonsContent result;

    public EReportResonsContent getResult() {
        return result;
    }

    public void setResult(EReportResonsContent result) {
        this.result = result;
    }
}
