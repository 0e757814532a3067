/*
 * Builds and shows error feedback for web-service calls, keeping no state. getCustomVolleyError
 * wraps a code, a message and an optional title in a JSON body inside a VolleyErrorResp. The
 * dialog helpers show a default string followed by either the entity's own error or a fallback
 * reason, and entityHasError bundles the checks callers use before showing them.
 */
package com.zenvovo.fotochat.ws.errorhandling.helpers;

import android.app.Activity;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ws.entities.RBase;
import com.zenvovo.fotochat.ws.errorhandling.VolleyErrorResp;

import org.json.JSONObject;

public class HWsErrors {

    /**
     * Three consecutive codes, 6550, 6551 and 6552; each later one is the previous plus 1, so
     * changing the first shifts all three.
     */
    public static final int NO_INTERNET_ERR = 6550;
    public static final int JSON_PARSE_ERR = NO_INTERNET_ERR + 1;
    public static final int GENERIC_VOLLEY_ERROR = JSON_PARSE_ERR + 1;
    private static final String ERROR_MSG_INVALID_TOKEN = "access_denied";

    /*
     * Create a volley error with the parameters passed in and general WS structure
     */
    public static VolleyErrorResp getCustomVolleyError(int errCode, String errMsg, String errTitle) {

        // JSONObject.quote escapes and wraps the text, so quotes inside it cannot break the JSON;
        // e.g. code 6551, message Bad and no title give { "errors": ["Bad"],"code": 6551 }, while
        // title T adds "description": "T", just before code.
        String json = "{ \"errors\": [" + JSONObject.quote(errMsg) + "],";
        json += errTitle != null ? ("\"description\": " + JSONObject.quote(errTitle) + ",") : "";
        json += "\"code\": " + errCode + " }";

        byte[] bytes = json.getBytes();
        NetworkResponse netResp = new NetworkResponse(bytes);
        return new VolleyErrorResp(netResp);
    }

    public static VolleyErrorResp getCustomVolleyError(int errCode, String errMsg) {
        return getCustomVolleyError(errCode, errMsg, null);
    }

    public static MaterialDialog.Builder showWsFailedDialog(Context ctx, RBase entity, int defaultString
            , String reason, MaterialDialog.ButtonCallback callback) {
        // The entity's own error is used only when the entity is non-null and reports one;
        // otherwise reason follows the default string after a line break.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx)
                .title(R.string.ws_error_generic_title)
                .content(ctx.getString(defaultString) + "\n"
                        + (entity != null && entity.hasError() ? entity.getError() : reason))
                .positiveText(R.string.ws_error_retry)
                .negativeText(R.string.dialog_cancel)
                .callback(callback);
        builder.show();
        return builder;
    }

    public static MaterialDialog.Builder showSignUpFailedDialog(Context ctx, RBase entity, int defaultString
            , String reason) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(ctx)
                .title(R.string.ws_error_generic_title)
                .content(ctx.getString(defaultString) + "\n"
                        + (entity != null && entity.hasError() ? entity.getError() : reason))
                .negativeText(R.string.dialog_ok);
        builder.show();
        return builder;
    }

    public static MaterialDialog.Builder showWsFailedDialog(Context ctx, VolleyError err, int defaultString
            , MaterialDialog.ButtonCallback callback) {
        // ctx must be an Activity or the cast throws; while it is finishing no dialog is shown and
        // null is returned, so callers must handle null.
        if (!((Activity) ctx).isFinishing()) {
            if (err instanceof VolleyErrorResp && ((VolleyErrorResp) err).hasWsErrorMsg()) {
                return showWsFailedDialog(ctx, null, defaultString, ((VolleyErrorResp) err).
                        getmWsErrorMsg(), callback);
            } else {
                // A VolleyErrorResp built from a NetworkResponse, as getCustomVolleyError makes,
                // has no message string and ends up here with an empty reason.
                return showWsFailedDialog(ctx, null, defaultString, "", callback);
            }
        }
        return null;
    }

    /*
     * Centralizes the "do I have to show a WS error" check: true if the entity is null,
     * if it has an error or if its connection failed.
     */
    public static boolean entityHasError(RBase entity) {
        return entity == null || entity.hasError() || !entity.isConnected();
    }
}
