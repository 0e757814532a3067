package com.zenvovo.fotochat.ws.managers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Request Manager, use to send Http Requests
 */
public class MRequest {
    /**
     * Single shared instance of the manager
     */
    private static MRequest instance;

    /**
     * Static and shared by getInstance and init; whichever of them runs last replaces the queue.
     */
    private static RequestQueue queue;

    /**
     * The constructor creates the request queue
     *
     * @param context {@link Context} the application context
     */
    private MRequest(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public static MRequest getInstance(Context context) {
        if (instance == null)
            instance = new MRequest(context);

        return instance;
    }

    /**
     * The context argument is not used; the request goes to the shared queue.
     */
    public void call(Context context, Request request) {
        queue.add(request);
    }

    public void onDestroy(Object tag) {
        queue.cancelAll(tag);
    }

    public static void init(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    /**
     * Throws until getInstance or init has created the queue.
     */
    public static RequestQueue getRequestQueue() throws IllegalStateException {
        if (queue != null) {
            return queue;
        } else {
            throw new IllegalStateException("Not initialized");
        }
    }

}
