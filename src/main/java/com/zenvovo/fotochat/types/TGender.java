/*
 * Integer gender codes, where 0 means not available.
 */
package com.zenvovo.fotochat.types;

public class TGender {
    public static final int NA = 0;
    public static final int MALE = 1;
    public static final int FEMALE = 2;
    public static final int COUPLE = 3;
}
