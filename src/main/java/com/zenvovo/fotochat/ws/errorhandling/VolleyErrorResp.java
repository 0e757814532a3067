/*
 * Volley error that carries either a raw NetworkResponse or a plain message string. Only the
 * string constructor fills mWsErrorMsg, and hasWsErrorMsg tells callers which of the two they got.
 */
package com.zenvovo.fotochat.ws.errorhandling;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.utils.UString;

public class VolleyErrorResp extends VolleyError {

    private String mWsErrorMsg;

    public VolleyErrorResp(NetworkResponse response) {
        super(response);
    }

    public VolleyErrorResp(String wsError) {
        mWsErrorMsg = wsError;
    }

    public boolean hasWsErrorMsg() {
        return UString.stringExists(mWsErrorMsg);
    }

    public String getmWsErrorMsg() {
        return mWsErrorMsg;
    }
}
