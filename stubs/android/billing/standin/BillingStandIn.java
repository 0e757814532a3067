// Stand-in for the Play Store's in-app billing service (IInAppBillingService, API 3), which does not
// exist off a device. A plain stand-in that answers unpaid: no owned purchases, SKU details priced
// from its own small table, and a buy intent for the store's purchase screen, which the host
// answers with RESULT_CANCELED; it never produces a purchase itself. Its methods stay overridable.
// The host binds it with shadowOf(application).setComponentNameAndServiceForBindServiceForIntent.
package billing.standin;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BillingStandIn extends IInAppBillingService.Stub {

    public static final int RESULT_OK = 0;
    public static final int RESULT_BILLING_UNAVAILABLE = 3;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String CURRENCY = "EUR";
    public static final long DEFAULT_PRICE_MICROS = 4990000L;

    private final Context context;

    public BillingStandIn(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    /**
     * Every SKU asked for gets an entry, and an unknown one is priced at DEFAULT_PRICE_MICROS and
     * titled with the SKU itself, whereas the Play Store leaves unknown SKUs out of DETAILS_LIST.
     */
    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) details.add(skuDetails(sku, type).toString());
        }
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent intent = new Intent(ACTION_PURCHASE);
        intent.setPackage("com.android.vending");
        intent.putExtra("packageName", packageName);
        intent.putExtra("sku", sku);
        intent.putExtra("type", type);
        intent.putExtra("developerPayload", developerPayload);
        PendingIntent buyIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Bundle answer = response(RESULT_OK);
        answer.putParcelable("BUY_INTENT", buyIntent);
        return answer;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = response(RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }

    /**
     * No purchase is ever consumed: this always answers BILLING_UNAVAILABLE, whereas the Play
     * Store consumes an owned purchase and answers 0.
     */
    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    /**
     * The later-API calls from here down answer BILLING_UNAVAILABLE whatever they are asked, while
     * the Play Store serves them for API versions that support them.
     */
    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String newSku,
                                           String type, String developerPayload) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type,
                                          String developerPayload, Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken,
                                     Bundle extraParams) {
        return response(RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    /** The store's price of a SKU, in micros of CURRENCY. */
    protected long priceMicros(String sku) {
        switch (sku) {
            case "com.splice.abo7joursr4": return 2990000L;
            case "com.splice.abomoisr3": return 9990000L;
            case "com.splice.abo3moisr3": return 24990000L;
            case "com.splice.abo6moisr3": return 39990000L;
            default: return DEFAULT_PRICE_MICROS;
        }
    }

    /** The store's title of a SKU. */
    protected String title(String sku) {
        switch (sku) {
            case "com.splice.abo7joursr4": return "7 days";
            case "com.splice.abomoisr3": return "1 month";
            case "com.splice.abo3moisr3": return "3 months";
            case "com.splice.abo6moisr3": return "6 months";
            default: return sku;
        }
    }

    protected JSONObject skuDetails(String sku, String type) {
        long micros = priceMicros(sku);
        JSONObject item = new JSONObject();
        try {
            item.put("productId", sku);
            item.put("type", type);
            item.put("price", String.format(Locale.US, "%.2f €", micros / 1000000.0));
            item.put("price_amount_micros", micros);
            item.put("price_currency_code", CURRENCY);
            item.put("title", title(sku));
            item.put("description", "Subscription: " + title(sku));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return item;
    }

    protected Bundle response(int code) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", code);
        return answer;
    }
}
