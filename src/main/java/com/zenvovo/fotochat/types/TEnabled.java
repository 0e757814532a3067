/*
 * Reads an on/off string flag: only "on", in any letter case, counts as on, and null gives false.
 */
package com.zenvovo.fotochat.types;

public class TEnabled {
    private static final String ON          = "on";
    private static final String OFF         = "off";

    public static final boolean isOn(String arg) {
        return ON.equalsIgnoreCase(arg);
    }
}
