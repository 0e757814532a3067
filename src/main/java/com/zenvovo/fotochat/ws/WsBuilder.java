/*
 * Picks the WsInterface implementation; since USE_SIMULATOR is false, build always returns a
 * WsClient made with the given context.
 */
package com.zenvovo.fotochat.ws;

import android.content.Context;

import com.zenvovo.fotochat.ws.interfaces.WsInterface;

public class WsBuilder {


    private static final boolean USE_SIMULATOR = false;

    public static final WsInterface build(Context ctx) {
        return USE_SIMULATOR ? new WsSimulator() : new WsClient(ctx);
    }
}
