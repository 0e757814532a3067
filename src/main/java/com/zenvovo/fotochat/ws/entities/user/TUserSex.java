/*
 * Integer constants naming the values 1, 2 and 3 as male, female and couple.
 */
package com.zenvovo.fotochat.ws.entities.user;

public class TUserSex {
    public static final int MALE= 1;
    public static final int FEMALE = 2;
    public static final int COUPLE= 3;
}
