/*
 * Sends one file as an HTTP multipart body, with an optional is_private text part, and reports
 * progress while the body is built. The multipart entity is assembled once in the constructor.
 * getBody writes it through CountingOutputStream into memory, which is where progress callbacks
 * fire. getBodyContentType reads the boundary from that same entity, so header and body agree. The
 * JSON reply is parsed with standard cache headers and handed to the listener as is.
 */
package com.zenvovo.fotochat.ws.requests;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.zenvovo.fotochat.utils.UDebug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multipart Request to send files over HTTP
 */
public class MultipartRequest extends Request<JSONObject> {

    private final Response.Listener mListener;
    private final File mFilePart;
    private String PART_NAME_FILE = "file";
    private String PART_NAME_PRIVATE = "is_private";
    private Boolean mIsPrivate;
    /**
     * Used as the 100% mark for progress; a value of 0 or less makes every callback report 100.
     */
    private long fileLength = 0;

    private final MultipartProgressListener multipartProgressListener;

    /**
     * Field initializers run after super and before the rest of the constructor body, so the
     * builder already exists when the constructor configures it.
     */
    MultipartEntityBuilder entity = MultipartEntityBuilder.create();
    HttpEntity httpentity;

    public static class CountingOutputStream extends FilterOutputStream {
        private long fileLength;
        private long transferred;
        private final MultipartProgressListener progListener;

        public CountingOutputStream(OutputStream out, long fileLength, MultipartProgressListener progListener) {
            super(out);
            this.fileLength = fileLength;
            this.progListener = progListener;
            transferred = 0;
        }

        /**
         * Writing the array straight to out skips FilterOutputStream's default of one write(int)
         * call per byte, so len is counted exactly once.
         */
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            if (progListener != null) {
                transferred += len;
                // With fileLength 2000 and 500 bytes counted, progress is 500*100/2000 = 25. The
                // count also includes boundaries and part headers, so it can pass fileLength and
                // the value can exceed 100.
                Integer prog = fileLength > 0 ? (int) ((transferred * 100) / fileLength) : 100;
                progListener.transferred(transferred, prog);
            }
        }

        /**
         * Single-byte writes add one to the count and recompute the same percentage.
         */
        public void write(int b) throws IOException {
            out.write(b);
            if (progListener != null) {
                transferred++;
                Integer prog = fileLength > 0 ? (int) ((transferred * 100) / fileLength) : 100;
                progListener.transferred(transferred, prog);
            }
        }
    }

    /**
     * method use to get progress
     */
    public interface MultipartProgressListener {
        /**
         * num is the running byte count; progress is the integer percentage derived from it and
         * fileLength.
         */
        void transferred(long num, int progress);
    }

    /**
     * Constructor
     *
     * @param url           {@link String}
     * @param method        {@link int}
     * @param errorListener {@link com.android.volley.Response.ErrorListener}
     * @param listener      {@link Response.Listener}
     * @param file          {@link File}
     */
    public MultipartRequest(String url, int method, Response.ErrorListener errorListener,
                            Response.Listener listener, File file, long fileLength, Boolean isPrivate,
                            MultipartProgressListener progListener) {
        super(method, url, errorListener);
        mListener = listener;
        mFilePart = file;
        this.fileLength = fileLength;
        multipartProgressListener = progListener;

        mIsPrivate = isPrivate;

        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            entity.setCharset(Charset.defaultCharset());
        } catch (Exception e) {
            UDebug.printExceptionStackTrace(e);
        }

        // Parts must be added before build(), which fixes the entity's content and its boundary.
        buildMultipartEntity();
        httpentity = entity.build();
        UDebug.log("------>" + "Request Method[" + method + "], URL : " + url + "\n File : " + file);
    }

    private void buildMultipartEntity() {
        entity.addPart(PART_NAME_FILE, new FileBody(mFilePart));
        // A null isPrivate leaves the is_private part out entirely.
        if (mIsPrivate != null) {
            entity.addPart(PART_NAME_PRIVATE, new StringBody(mIsPrivate ? "1" : "0", ContentType.TEXT_PLAIN));
        }
    }

    @Override
    public String getBodyContentType() {
        return httpentity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            // Progress fires while the body is copied into memory, not as bytes reach the network,
            // and the whole file ends up in one byte array. Each getBody call writes the entity
            // again with a fresh stream, so progress restarts from zero.
            httpentity.writeTo(new CountingOutputStream(bos, this.fileLength,
                            this.multipartProgressListener)
            );
        } catch (IOException e) {
            // A body cut short by an IOException is not sent; the request fails instead.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new AuthFailureError("IOException writing the multipart body", e);
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response parsed;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // Unlike ErrHandlingJsonRequest, the reply is neither gunzipped nor checked for a
            // service error, and the server's own cache headers decide caching.
            parsed = Response.success(new JSONObject(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            parsed = Response.error(new ParseError(e));
        } catch (JSONException je) {
            parsed = Response.error(new ParseError(je));
        }
        return parsed;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Only successes reach mListener here; failures go to the error listener given to the
        // Request base class.
        mListener.onResponse(response);
    }
}
