/*
 * Integer codes for favorite actions: ADD is 0, DELETE is 1.
 */
package com.zenvovo.fotochat.ws.types;

public class TFavorites {
    public static final int ADD = 0;
    public static final int DELETE = 1;
}
