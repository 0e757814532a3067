/*
 * Integer ids for menu entries: HOME through LOGOUT run 0 to 9 in order, and EMPTY sits apart at
 * 999 so it never equals any of them.
 */
package com.zenvovo.fotochat.drawer.types;

public class TMenu {

    public static final int HOME = 0;
    public static final int NOTIFICATIONS = 1;
    public static final int VOTE_FOR_PIC = 2;
    public static final int FIND_LOVE = 3;
    public static final int SEARCH = 4;
    public static final int MY_PROFILE = 5;
    public static final int BILLING_HISTORY = 6;
    public static final int SETTINGS = 7;
    public static final int MESSAGES = 8;
    public static final int LOGOUT = 9;
    public static final int EMPTY = 999;


}
