/*
 * Integer codes for chat permission and female validation. The two pairs reuse 0 and 1, so only
 * context tells their meaning apart.
 */
package com.zenvovo.fotochat.ws.entities.user;

/**
 * user subscription to chat state
 */
public class TUserSubscriptionStatus {
    public static final int NOT_ALLOWED_TO_CHAT = 0;
    public static final int FREE_TO_CHAT = 1;
    public static final int FEMALE_VALIDATED = 1;
    public static final int FEMALE_NOT_VALIDATED_YET = 0;
}
