package com.zenvovo.fotochat.ws.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.ws.requests.ErrHandlingJsonRequest;

import org.json.JSONObject;

/**
 * The JSON request of every WsClient call. Parsing (gzip, charset from the headers, a body that is
 * not a JSON object becoming a ParseError) is ErrHandlingJsonRequest's; this class hands the parsed
 * JSONObject to the listener it was given, and a Volley error to the error listener.
 * <p>
 * The listeners are kept here rather than in Volley's own fields: Volley 1.0.19 clears those when a
 * request finishes (JsonRequest.onFinish, Request.onFinish), so a request sent again by
 * WsInterface.remakeCall after a session expiry would answer no one. ErrHandlingJsonRequest also
 * takes only ResponseListener instances, so its listener slots are left empty.
 */
public class CustomJsonObjectRequest extends ErrHandlingJsonRequest {

    private final Response.Listener<JSONObject> mListener;
    private final Response.ErrorListener mErrorListener;

    /**
     * @param params the JSON body (POST), or null for none (GET)
     * @param ctx    not used
     */
    public CustomJsonObjectRequest(int method, String url, JSONObject params, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener, Context ctx) {
        super(method, url, params == null ? null : params.toString(), null, null);
        mListener = listener;
        mErrorListener = errorListener;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        if (mListener != null)
            mListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        if (mErrorListener != null)
            mErrorListener.onErrorResponse(error);
    }
}
