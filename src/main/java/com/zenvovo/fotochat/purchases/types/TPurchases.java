/*
 * Integer codes for an EPurchase type: Google Play subscription or consumable, server-checked P2S
 * subscription, or NA.
 */
package com.zenvovo.fotochat.purchases.types;

public class TPurchases {
    public static final int NA                      = -1;
    public static final int GP_SUBSCRIPTION         = 0;
    public static final int GP_CONSUMABLE           = 1;
    public static final int P2S_SUBSCRIPTION        = 2;
}
