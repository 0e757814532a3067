package com.zenvovo.fotochat.ws;

import com.zenvovo.fotochat.user.helpers.HUser;

/**
 * Builds the full URL of a web-service call from its path and query. WsClient's own "[xxx]"
 * markers are left in place; WsClient replaces them afterwards.
 */
public class WsUrls {

    /**
     * The one setting that says where the backend runs: this machine, port 18080.
     */
    public static final String BASE_URL = "http://localhost:18080";

    /**
     * The code's own placeholder key, the same literal WsClient puts in the one JSON body. The
     * server accepts any value.
     */
    private static final String API_KEY = "YOUR_API_KEY";

    private static final String PLACEHOLDER_API_KEY = "{{api_key}}";
    private static final String PLACEHOLDER_SESSION_ID = "{{session_id}}";

    private WsUrls() {}

    /**
     * BASE_URL + path, with "{{api_key}}" replaced by the key and "{{session_id}}" by the current
     * session id ("" when there is none). The id is not encoded: the server issues [A-Za-z0-9]
     * only. The same session gives the same string, which HReportUser relies on as the Picasso
     * cache key of the captcha.
     */
    public static String compoundAndReplaceRequiredValues(String pathAndQuery) {
        String sessionId = HUser.instance().getSessionId();
        return compoundUrl(pathAndQuery)
                .replace(PLACEHOLDER_API_KEY, API_KEY)
                .replace(PLACEHOLDER_SESSION_ID, sessionId == null ? "" : sessionId);
    }

    /**
     * BASE_URL + path, nothing replaced.
     */
    public static String compoundUrl(String pathAndQuery) {
        return BASE_URL + pathAndQuery;
    }
}
