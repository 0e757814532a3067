/*
 * Holds the subscription product ids used for Google Play billing, plus one shared, mutable SKUS
 * list. HPurchases fills SKUS with the newer ids to query their prices, then drains it while
 * ordering the results, and purge clears it.
 */
package com.zenvovo.fotochat.purchases.constants;

import java.util.ArrayList;

public class CSkus {
    public static final String SUBSCRIPTION_ONE_MONTH = "com.splice.abomoisr2";
    public static final String SUBSCRIPTION_SIX_MONTHS = "com.splice.abo6moisr2";
    public static final String SUBSCRIPTION_THREE_MONTHS = "com.splice.abo3moisr2";
    public static final String SUBSCRIPTION_SEVEN_SAYS = "com.splice.abo7joursr2";

    public static final String SUBSCRIPTION_ONE_MONTH_NEW = "com.splice.abomoisr3";
    public static final String SUBSCRIPTION_SIX_MONTHS_NEW = "com.splice.abo6moisr3";
    public static final String SUBSCRIPTION_THREE_MONTHS_NEW = "com.splice.abo3moisr3";
    public static final String SUBSCRIPTION_SEVEN_SAYS_NEW = "com.splice.abo7joursr4";

    public static final String SUBSCRIPTION_OLD = "com.splice.abomonth";

    public static final ArrayList<String> SKUS = new ArrayList<>();
}
