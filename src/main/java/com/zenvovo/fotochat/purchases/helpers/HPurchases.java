/*
 * Keeps a single process-wide list of purchasable items and their ownership. During connect,
 * callCheckP2S first empties the list and adds one P2S item whose ownership follows the server
 * answer. Then callSetupGooglePlayInApps asks the Google Play billing service for details of four
 * subscription ids and appends items from those details in the order of CSkus.SKUS. Readers use
 * getPurchaseCount, getPurchaseItem and getOwnedItem, which treat a null list as empty. The two
 * getActiveSubscription methods set ownership of list items by matching their sku against the
 * productId of each active Google Play subscription.
 */
package com.zenvovo.fotochat.purchases.helpers;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.globals.App;
import com.zenvovo.fotochat.purchases.constants.CSkus;
import com.zenvovo.fotochat.purchases.entities.EPurchase;
import com.zenvovo.fotochat.purchases.types.TPurchases;
import com.zenvovo.fotochat.ui.activities.interfaces.ISessionManager;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.zenvovo.fotochat.ws.subscriptionconfirm.RP2SSubscription;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HPurchases {
    /**
     * Created on the first instance() call and shared by every later caller.
     */
    private static HPurchases mInstance;

    /**
     * Set to null by purge() and recreated lazily by addPurchase; the public readers below check
     * for null and treat it as empty.
     */
    private ArrayList<EPurchase> mPurchases = new ArrayList<>();

    private HPurchases() {
    }

    public static HPurchases instance() {
        if(mInstance == null) {
            mInstance = new HPurchases();
        }

        return mInstance;
    }

    /**
     * Resets both the item list and the shared SKU list so that the next connect rebuilds them
     * from scratch; it is called at the start of callCheckP2S.
     */
    public void purge() {
        mPurchases = null;
        CSkus.SKUS.clear();
    }

    /**
     * Null purchases are ignored and duplicates are not checked, so items keep their insertion
     * order.
     */
    public void addPurchase(EPurchase purchase) {
        if (purchase != null) {
            if (mPurchases == null) {
                mPurchases = new ArrayList<>();
            }
            mPurchases.add(purchase);
        }
    }

    /**
     * Returns the first owned item in list order, so after the connect sequence an owned P2S item
     * comes before any Google Play item; returns null when nothing is owned or the list is null.
     */
    public EPurchase getOwnedItem() {
        if (mPurchases != null) {
            for (EPurchase purchase : mPurchases) {
                if (purchase != null && purchase.isOwned()) {
                    return purchase;
                }
            }
        }

        return null;
    }

    public boolean hasOnePurchaseOwned() {
        return getOwnedItem() != null;
    }

    /**
     * Concatenates the symbol field and the price with no separator; for Google Play items the
     * symbol field holds price_currency_code, so the result is that code followed by the price
     * string.
     */
    public String getCurrencyWithSymbol(EPurchase purchase) {
        if (purchase == null) {
            return "";
        }

        return purchase.getCurrency_symbol() + purchase.getPrice();
    }

    /**
     * Purges first so that the P2S item becomes the first entry. Only a result exactly equal to OK
     * marks it owned; a null response, any other result or a network error leaves the item present
     * but not owned. The caller's listener is notified only after the list has been updated.
     */
    public void callCheckP2S(final Context ctx, final ISessionManager sessionManager, final ResponseListener<RP2SSubscription> responseListener) {
        purge();

        WsBuilder.build(ctx).checkP2SSubscription(new ResponseListener<RP2SSubscription>(sessionManager.getSessionManager()) {
            @Override
            public void onSuccess(RP2SSubscription arg) {
                if (arg != null && UString.stringExists(arg.getResult()) && arg.getResult().contentEquals("OK")) {
                    setupP2SPurchase(ctx, true);
                } else {
                    setupP2SPurchase(ctx, false);
                }

                if (responseListener != null) {
                    responseListener.onSuccess(arg);
                }
            }

            @Override
            public void onError(VolleyError e) {
                setupP2SPurchase(ctx, false);

                if (responseListener != null) {
                    responseListener.onErrorResponse(e);
                }
            }
        });
    }

    /**
     * ctx must be an Activity, because its Application is reached through a cast. A null billing
     * service reports false without touching the list; otherwise prices are loaded and true is
     * reported.
     */
    public void callSetupGooglePlayInApps(final Context ctx, final ResponseListener<Boolean> responseListener) {
        ((App)((Activity)ctx).getApplication()).getGooglePlayService(new App.IGooglePlayInAppService() {
            @Override
            public void getService(IInAppBillingService service) {
                if (service != null) {
                    onGooglePlayInAppServiceIsConnected(ctx, service, responseListener);
                } else { //service is null
                    responseListener.onSuccess(false);
                }
            }
        });
    }

    /**
     * Any failure while loading prices is only printed, so the listener receives true here even if
     * no Google Play items were added.
     */
    private void onGooglePlayInAppServiceIsConnected(Context ctx, IInAppBillingService googlePlayservice, final ResponseListener<Boolean> responseListener) {
        try {
            getPricesForGooglePlayItems(ctx, googlePlayservice);
        } catch (Exception e) {
            e.printStackTrace();
        }

        responseListener.onSuccess(true);
    }

    /**
     * Queries active subscriptions with billing API version 3; the null continuation token fetches
     * the first page only. Each list item whose sku equals a purchase's productId is marked owned,
     * and a non-zero RESPONSE_CODE leaves ownership untouched.
     */
    private void getActiveSubscriptionsOnGooglePlay(Context ctx, IInAppBillingService googlePlayservice) throws RemoteException, JSONException {
        Bundle activeSubs = googlePlayservice.getPurchases(3, ctx.getPackageName(), "subs", null);
        int response = activeSubs.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> responseList = activeSubs.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            for (String thisResponse : responseList) {
                JSONObject object = new JSONObject(thisResponse);

                for (EPurchase listItem : mPurchases) {
                    if (listItem.getSku().equals(object.getString("productId"))) {
                        listItem.setOwned(true);
                    }
                }
            }
        }
    }

    /**
     * Uses the same matching as above but for a given package name, and returns the JSON of the
     * last purchase in the returned list, or null when that list is empty or the response code is
     * not 0.
     */
    public JSONObject getActiveSubscriptionOnGooglePlay(String pkgName, IInAppBillingService googlePlayservice) throws RemoteException, JSONException {
        JSONObject response = null;

        Bundle activeSubs = googlePlayservice.getPurchases(3, pkgName, "subs", null);
        int res = activeSubs.getInt("RESPONSE_CODE");
        if (res == 0) {
            ArrayList<String> responseList = activeSubs.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            for (String thisResponse : responseList) {
                JSONObject object = new JSONObject(thisResponse);
                response = object;

                for (EPurchase listItem : mPurchases) {
                    if (listItem.getSku().equals(object.getString("productId"))) {
                        listItem.setOwned(true);
                    }
                }
            }
        }

        return response;
    }

    /**
     * Appends the four newer ids to the shared SKUS list in display order, asks Google Play for
     * their details, then builds items in that order instead of the order the service returned
     * them.
     */
    private void getPricesForGooglePlayItems(Context ctx, IInAppBillingService googlePlayservice) throws RemoteException, JSONException {
        CSkus.SKUS.add(CSkus.SUBSCRIPTION_SEVEN_SAYS_NEW);
        CSkus.SKUS.add(CSkus.SUBSCRIPTION_ONE_MONTH_NEW);
        CSkus.SKUS.add(CSkus.SUBSCRIPTION_THREE_MONTHS_NEW);
        CSkus.SKUS.add(CSkus.SUBSCRIPTION_SIX_MONTHS_NEW);

        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", CSkus.SKUS);
        Bundle skuDetails = googlePlayservice.getSkuDetails(3, ctx.getPackageName(), "subs", querySkus);

        int response = skuDetails.getInt("RESPONSE_CODE");
        if (response == 0) {
            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
            if (responseList != null) {
                List<JSONObject> parsedItemList = new ArrayList<>();
                for (String thisResponse : responseList) {
                    JSONObject object = new JSONObject(thisResponse);
                    parsedItemList.add(object);
                }

                // adds the purchases in the order of the SKUS list
                JSONObject currentItem = null;
                // Each pass takes the first remaining SKU, adds the detail whose productId equals
                // it, then drops that detail and that SKU. Example with details [6 months, 7 days]
                // and SKUS [7 days, 1 month, 3 months, 6 months]: pass one adds 7 days; passes two
                // and three find no match and drop only their SKU; pass four adds 6 months and
                // empties the details.
                while (parsedItemList.size() > 0) {
                    for (JSONObject item : parsedItemList) {
                        if (CSkus.SKUS.get(0).equals(item.getString("productId"))) {
                            currentItem = item;
                            addPurchase(instantiateGooglePlayItem(item));
                        }
                    }

                    parsedItemList.remove(currentItem);
                    CSkus.SKUS.remove(0);
                }
            }
        }
    }

    public int getPurchaseCount() {
        return mPurchases == null ? 0 : mPurchases.size();
    }

    /**
     * A position out of range and a null list both return null instead of throwing.
     */
    public EPurchase getPurchaseItem(int pos) {
        if (mPurchases == null || pos < 0 || pos >= mPurchases.size()) {
            return null;
        }

        return mPurchases.get(pos);
    }

    /**
     * Updates the ownership of the first P2S item if one exists; otherwise it appends a new one,
     * but only when a Context is available to load its strings.
     */
    private void setupP2SPurchase(final Context ctx, boolean isOwned) {
        boolean itemExists = false;

        if (mPurchases != null) {
            for (EPurchase purchase : mPurchases) {
                if (purchase != null && purchase.getType() == TPurchases.P2S_SUBSCRIPTION) {
                    purchase.setOwned(isOwned);
                    itemExists = true;
                    break;
                }
            }
        }

        if (ctx != null && !itemExists) {
            addPurchase(instantiateP2SItem(ctx, isOwned));
        }
    }

    private EPurchase instantiateP2SItem(final Context ctx, boolean isOwned) {
        EPurchase purchase = new EPurchase();
        purchase.setType(TPurchases.P2S_SUBSCRIPTION);
        purchase.setSku("P2S");
        purchase.setTitle(ctx.getString(R.string.p2secure_title));
        purchase.setDescription(ctx.getString(R.string.p2secure_description));
        purchase.setOwned(isOwned);

        return purchase;
    }

    /**
     * Both branches set the GP_SUBSCRIPTION type, and only sku_type follows the detail's type
     * field. A missing field throws JSONException, which stops the whole price load in
     * onGooglePlayInAppServiceIsConnected and keeps only the items already added.
     */
    private EPurchase instantiateGooglePlayItem(JSONObject googlePlayItem) throws JSONException {
        EPurchase purchase = new EPurchase();

        String type = googlePlayItem.getString("type");
        if ("subs".equals(type)) {
            purchase.setType(TPurchases.GP_SUBSCRIPTION);
            purchase.setSku_type("subs");
        } else {
            purchase.setType(TPurchases.GP_SUBSCRIPTION);
            purchase.setSku_type("inapp");
        }

        purchase.setPrice(googlePlayItem.getString("price"));
        purchase.setCurrency_symbol(googlePlayItem.getString("price_currency_code"));
        purchase.setTitle(googlePlayItem.getString("title"));
        purchase.setDescription(googlePlayItem.getString("description"));
        purchase.setSku(googlePlayItem.getString("productId"));

        return purchase;
    }
}
