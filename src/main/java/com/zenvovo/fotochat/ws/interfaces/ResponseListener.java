package com.zenvovo.fotochat.ws.interfaces;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenvovo.fotochat.ui.activities.ABase;
import com.zenvovo.fotochat.utils.UDebug;
import com.zenvovo.fotochat.utils.UGson;
import com.zenvovo.fotochat.utils.UMisc;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.ws.entities.RBase;
import com.zenvovo.fotochat.ws.errorhandling.VolleyErrorResp;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;

import java.lang.reflect.ParameterizedType;

import org.json.JSONObject;

/**
 * Subclass with a concrete type argument, e.g. new ResponseListener<RUser>(){...};
 * findClassParameterType reads that argument to pick the class the JSON body is parsed into.
 */
public abstract class ResponseListener<T> implements Response.Listener<JSONObject>, Response.ErrorListener {

    /**
     * variable created to notify that the user session expired
     */
    private ABase.MSession mSessionManag;
    private JsonObjectRequest mRequest;

    public ResponseListener(ABase.MSession session) {
        mSessionManag= session;
    }

    public ResponseListener(){

    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            // Any exception here, including one thrown from onSuccess, ends in onError with custom
            // code 6551.
            T t = UGson.fromJson(jsonObject.toString(), findClassParameterType());

            /**
             * allObjectsExist(mSessionManag, mRequest, t) -----> used here to ensure we are not using onSessionExpired callback
             */
            if (UMisc.allObjectsExist(mSessionManag, mRequest, t)) {
                // The session and request are cleared before the callback, so this listener no
                // longer holds them if the request is sent again.
                if (t instanceof RBase && !((RBase) t).isConnected()) {
                    ABase.MSession session = this.mSessionManag;
                    JsonObjectRequest request = this.mRequest;
                    this.mSessionManag = null;
                    this.mRequest = null;
                    //if true the call was already made by "mSessionManag" object
                    if (session.onSessionExpired(this, request))
                        return;
                }
            }

            // Also reached when onSessionExpired returns false.
            onSuccess(t);

        } catch (Exception e) {
            VolleyErrorResp parseErr = HWsErrors.getCustomVolleyError(HWsErrors.JSON_PARSE_ERR, "JSON parse err");
            UDebug.printExceptionStackTrace(e);
            onError(parseErr);
        }
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        // A web-service error message taken from the response body wins over the Volley error.
        if (UString.stringExists(this.mWsErrorMsg))
            onError(new VolleyErrorResp(this.mWsErrorMsg));
        else
            onError(volleyError);
    }

    /**
     * Works only when the direct superclass is ResponseListener<SomeClass>; a raw subclass makes
     * the ParameterizedType cast throw ClassCastException.
     */
    private Class<T> findClassParameterType() {
        return (Class<T>) ((ParameterizedType)
                getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }

    private String mWsErrorMsg;

    /**
     * method used to add an WebService (not connectivity) error to the current request
     * in order to display it in case of errors
     * @param wsErrorMsg error from json body
     */
    public void onErrorResponseWithWsErrorMessage(String wsErrorMsg){
        this.mWsErrorMsg= wsErrorMsg;
    }

    public abstract void onSuccess(T t);

    public abstract void onError(VolleyError volleyError);

    /**
     * method used to hold a reference of the current http request which will be injected later
     * @param request {@link JsonObjectRequest} the current http request
     */
    public void setJsonRequest(JsonObjectRequest request){
        this.mRequest= request;
    }

}
