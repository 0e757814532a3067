/*
 * String codes for notification kinds, also gathered into one list.
 */
package com.zenvovo.fotochat.ws.types;

import java.util.Arrays;
import java.util.List;

public class TNotifs {
    public static final String FRIENDS_CONNETED = "con";
    public static final String PROFILE_VISITS = "visite";
    public static final String IMAGE_VOTES = "vote";
    public static final String PROFILE_UPDATE = "modif";
    public static final String NEW_IMAGE = "add_tof";
    /**
     * Arrays.asList keeps declaration order and gives a fixed-size list, so add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> notifs = Arrays.asList(FRIENDS_CONNETED, PROFILE_VISITS, IMAGE_VOTES,PROFILE_UPDATE,NEW_IMAGE);
}
