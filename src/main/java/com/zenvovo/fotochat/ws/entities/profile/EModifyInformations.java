/*
 * Holds a response with a single accepted flag on top of RBase. Its key comes from the field name
 * under the Gson naming policy, and a missing key reads as false.
 */
package com.zenvovo.fotochat.ws.entities.profile;

import com.google.gson.annotations.Expose;
import com.zenvovo.fotochat.ws.entities.RBase;

public class EModifyInformations extends RBase {
    @Expose
    private boolean accepted;


    public boolean getAccepted() {
        return accepted;
    }

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }
}
