/*
 * Turns a JSON reply into a JSONObject for Volley, first decompressing it when the
 * Content-Encoding header mentions gzip. Before delivery, it copies any service error found in the
 * body onto the ResponseListener. The reply is then cached with fixed lifetimes from
 * parseIgnoreCacheHeaders rather than the server's cache headers.
 */
package com.zenvovo.fotochat.ws.requests;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenvovo.fotochat.utils.UGson;
import com.zenvovo.fotochat.ws.entities.RBase;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;

public class ErrHandlingJsonRequest extends JsonObjectRequest {

    /**
     * Kept only so parseNetworkResponse can hand the body's error text to the listener; the
     * separate error listener goes to Volley but is not stored here.
     */
    private ResponseListener mResponseListener;

    public ErrHandlingJsonRequest(int method, String url, String jsonRequest, ResponseListener listener, ResponseListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        mResponseListener = listener;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        Response parsed = null;
        if (response.data != null) {
            try {
                String jsonString = "";
                if (response.headers.containsKey("Content-Encoding")) {
                    String ce = response.headers.get("Content-Encoding");
                    if (ce != null) {
                        // readLine drops line breaks, so decompressed lines are joined without
                        // them, which JSON tolerates. The reader decodes with the platform default
                        // charset, not the charset named in the headers.
                        if (ce.contains("gzip")) {
                            GZIPInputStream gStream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                            InputStreamReader reader = new InputStreamReader(gStream);
                            BufferedReader in = new BufferedReader(reader);
                            String read;
                            while ((read = in.readLine()) != null) {
                                jsonString += read;
                            }
                            reader.close();
                            in.close();
                            gStream.close();
                        }
                    }
                }
                // Covers uncompressed replies, and also a gzip body that decompressed to nothing,
                // by decoding the raw bytes with the charset from the headers.
                if (jsonString.isEmpty())
                    jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                // The body is parsed twice: once as RBase for its error fields, once as a
                // JSONObject. A Gson failure here is caught below and turns the whole reply into a
                // ParseError.
                RBase respBase = UGson.fromJson(jsonString, RBase.class);
                // Storing the error text does not fail the request. The reply still goes out as a
                // success, and the listener only uses the text if its error path runs.
                if (respBase!= null && respBase.hasError() && mResponseListener!= null)
                    mResponseListener.onErrorResponseWithWsErrorMessage(respBase.getError());

                // new JSONObject throws when the body is not a JSON object, for example a
                // top-level array, and the catch below turns that into a ParseError.
                parsed = Response.success(new JSONObject(jsonString), parseIgnoreCacheHeaders(response));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                parsed = Response.error(new ParseError(e));
            } catch (Exception je) {
                je.printStackTrace();
                parsed = Response.error(new ParseError(je));
            }
        }
        return parsed;
    }

    /**
     * Extracts a {@link Cache.Entry} from a {@link NetworkResponse}.
     * Cache-control headers are ignored. SoftTtl == 3 mins, ttl == 24 hours.
     * @param response The network response to parse headers from
     * @return a cache entry for the given response
     */
    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.headers;
        long serverDate = 0;
        String headerValue;

        // serverDate stays 0 when the reply has no Date header.
        headerValue = headers.get("Date");
        if (headerValue != null) {
            serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
        }

        // 3*60*1000 = 180,000 ms and 24*60*60*1000 = 86,400,000 ms; both fit in int arithmetic
        // before widening to long. With now = 1,000,000, softTtl becomes 1,180,000 and ttl
        // 87,400,000.
        long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
        long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
        long softExpire = now + cacheHitButRefreshed;
        long ttl = now + cacheExpired;

        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = headers.get("ETag");
        entry.softTtl = softExpire;
        entry.ttl = ttl;
        entry.serverDate = serverDate;
        entry.responseHeaders = headers;

        return entry;
    }
}
