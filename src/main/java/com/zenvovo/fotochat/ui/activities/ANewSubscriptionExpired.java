/*
 * Shows the screen offered when a subscription has run out, and drives two purchase paths: Google
 * Play in-app billing and a web payment page inside a WebView. On creation it first decides
 * whether to look for an owned Google Play subscription, show a still-subscribed notice, or build
 * the pager of offers. It makes that choice from an intent extra and the stored user subscription
 * flag. A Google Play purchase, whether found already owned or just completed through
 * onActivityResult, is read from its JSON and sent to the backend for validation; after the user
 * data is refreshed the activity returns to the home screen. A web purchase fetches a payment URL
 * and watches the WebView for result URLs. On success it confirms the subscription with the
 * backend through the back-press path. The view pager and the payment WebView exist only after
 * init() has run.
 */
package com.zenvovo.fotochat.ui.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.vending.billing.IInAppBillingService;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterSubscriptionExpiredViewPager;
import com.zenvovo.fotochat.globals.App;
import com.zenvovo.fotochat.inapp.interfaces.InAppInterface;
import com.zenvovo.fotochat.purchases.helpers.HPurchases;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.utils.UPersistent;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.purchase.EGoogleSubscriptionResponse;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.zenvovo.fotochat.ws.subscriptionconfirm.ECheckSubscription;
import com.zenvovo.fotochat.ws.subscriptionconfirm.EP2SLink;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ANewSubscriptionExpired extends ABase implements InAppInterface {

    private static final String TAG = ULogger.makeTag(ANewSubscriptionExpired.class);

    /**
     * Request code that onActivityResult matches to recognise the Google Play purchase result
     * started in startBuyingAttempt.
     */
    private static final int GOOGLE_PUCHASE_REQUEST_CODE = 1235;

    /**
     * Intent extra key; when the launching intent sets it to true, onCreate queries Google Play
     * for an owned subscription before showing any offers.
     */
    public static final String CHECK_OWNED_SUBSCRIPTIONS = "google_play_owned_subscriptions_key";

    /**
     * URL substrings that CustomWebViewClient looks for to detect the outcome of the web payment
     * page.
     */
    private static final String PAY2SECURE_SUCCESS = "?mod=abo&result=ok";
    private static final String PAY2SECURE_FAIL = "?mod=abo&result=ko";

    private ViewPager viewPager;
    private AdapterSubscriptionExpiredViewPager viewPagerAdapter;
    /**
     * Stays null until init() runs, which does not happen in still-subscribed mode or when an
     * owned Google Play subscription is being activated.
     */
    private WebView paymentWebview;

    /**
     * Completion callback run once the backend has accepted a Google Play purchase and the user
     * data has been refreshed.
     */
    private interface IGoogleBackendActivation {
        void finishedActivation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before checkGoogleSubscriptions, because every branch it takes
        // ends up calling findViewById.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_subscriptions_expired);
        ULogger.log(TAG, "navigationLog");

        // check if the user already has a previous subscription
        checkGoogleSubscriptions();

    }

    /**
     * Builds the offers pager and the payment WebView; it runs only from checkGoogleSubscriptions
     * or checkExistingSubscriptionOnGooglePlay, when no owned subscription applies.
     */
    @Override
    protected void init() {

        initializeDrawerAndToolbar();

        viewPager = (ViewPager) findViewById(R.id.subscription_expired_view_pager);
        viewPagerAdapter = new AdapterSubscriptionExpiredViewPager(this, this);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setClipToPadding(false);
        // This fixed 200-pixel padding is replaced a few lines later by
        // makeViewPagerPreviewNeighbours, which uses the dimension resource.
        viewPager.setPadding(200, 0, 200, 0);

        paymentWebview = (WebView) findViewById(R.id.a_subscriptions_webview);

        // Runs after paymentWebview is found, because on Lollipop and later the third-party cookie
        // setting is applied per WebView instance.
        enableCookies();
        makeViewPagerPreviewNeighbours();

    }

    /**
     * Turning off padding clipping and padding both sides lets the neighbouring offer pages show
     * at the edges of the current one.
     */
    private void makeViewPagerPreviewNeighbours() {
        viewPager.setClipToPadding(false);
        int viewPagerMargins = getResources().getDimensionPixelSize(R.dimen.subscriptions_expired_view_pager_margins);
        viewPager.setPadding(viewPagerMargins,0,viewPagerMargins,0);
    }

    private void enableCookies() {
        // API 21 and later has a per-WebView third-party cookie switch; older versions only have
        // the global accept flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(paymentWebview, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }

    /**
     * Also used on its own in still-subscribed mode, so the toolbar and drawer exist without the
     * offer pager; preInit and postInit must bracket the toolbar setup.
     */
    private void initializeDrawerAndToolbar() {
        preInit();

        getToolbar()
                .hasLeftDrawerBtn()
                .title(R.string.toolbar_title_subscriptions_expired)
                .acceptsLeftIconCounter();

        postInit();
    }

    /**
     * Chooses one of three paths: the Google Play check when the extra is set, still-subscribed
     * mode when the stored subscription value is 1, and otherwise the normal offers page.
     */
    private void checkGoogleSubscriptions() {
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().getBoolean(CHECK_OWNED_SUBSCRIPTIONS, false)) {
            // Reuses the billing connection held by App; if there is none, App reconnects and the
            // check continues in the callback.
            IInAppBillingService mService = ((App) getApplication()).getGooglePlayService();
            if (mService != null) {
                checkExistingSubscriptionOnGooglePlay(mService);
            } else {
                ((App) getApplication()).recreateGooglePlayConnection(new App.IGooglePlayInAppService() {
                    @Override
                    public void getService(IInAppBillingService service) {
                        checkExistingSubscriptionOnGooglePlay(service);
                    }
                });
            }
        } else if (HUser.instance().getUserData().getUserSubscription(this) == 1) {
            enableStillSubscribedMode();
            initializeDrawerAndToolbar();
        } else {
            init();
        }
    }

    /**
     * A non-null result is activated with the backend; a null result builds the offers page. On
     * RemoteException or JSONException only the stack trace is printed, and init() is not called.
     */
    private void checkExistingSubscriptionOnGooglePlay(IInAppBillingService mSerivce) {
        // does the user already has a subscription?
        try {
            JSONObject subscribedItem = HPurchases.instance().getActiveSubscriptionOnGooglePlay(getPackageName(), mSerivce);
            if (subscribedItem != null) {
                parseGooglePlayItemInfoFromBundle(subscribedItem);
            } else {
                // there is no previous subscription
                init(); // display the page
            }
        } catch (RemoteException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * All seven keys must be present; a missing one throws JSONException, which is printed, and
     * the activation is skipped.
     */
    private void parseGooglePlayItemInfoFromBundle(JSONObject targetJsonObject) {
        try {
            String productId = targetJsonObject.getString("productId");
            String purchaseToken = targetJsonObject.getString("purchaseToken");
            String developerPayload = targetJsonObject.getString("developerPayload");
            String packageName = targetJsonObject.getString("packageName");
            long purchaseTime = targetJsonObject.getLong("purchaseTime");
            int purchaseState = targetJsonObject.getInt("purchaseState");
            boolean autoRenewing = targetJsonObject.getBoolean("autoRenewing");

            activateGooglePlayItemToServer(productId, purchaseToken, developerPayload, packageName, purchaseTime, purchaseState, autoRenewing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates the purchase with the backend and then goes to the home screen once the user data
     * has been refreshed.
     */
    private void activateGooglePlayItemToServer(final String productId, final String purchaseToken, final String developerPayload,
                                                final String packageName, final long purchaseTime, final int purchaseState, final boolean autoRenewing) {

        /* make a call to backend and see if the
           subsription is valid and allowed for the user
         */
        callGoogleSubscribe(productId, purchaseToken, packageName, purchaseState, purchaseTime,
                developerPayload, autoRenewing, new IGoogleBackendActivation() {
                    @Override
                    public void finishedActivation() {
                        goToHome();
                    }
                });

    }

    private void enableStillSubscribedMode() {
        findViewById(R.id.subscription_still_active_container)
                .setVisibility(View.VISIBLE);
    }

    /**
     * The null check is needed because paymentWebview is never assigned when init() has not run.
     */
    @Override
    public void onBackPressed() {
        // if the payment webview is open, close it and check the subscription
        if (paymentWebview != null && paymentWebview.getVisibility() == View.VISIBLE) {
            hideWebview();
            super.enableDrawer();
            // Leaving the web flow, including through pay2SecureSuccess, asks the backend whether
            // the payment went through.
            callCheckSubscription();
        } else {
            super.onBackPressed();
        }
    }

    private void callCheckSubscription() {
        showLoader();
        WsBuilder.build(this)
                .checkSubscriptionConfirmation(new ResponseListener<ECheckSubscription>(getSessionManager()) {
                    @Override
                    public void onSuccess(ECheckSubscription response) {
                        // Only the result "OK" counts as confirmed; any other result just hides
                        // the loader.
                        if ("OK".equals(response.getResult())) {
                            // The user refresh is asynchronous; the loader is hidden and the
                            // drawer re-enabled whether the refresh succeeds or fails.
                            HUser.instance().callUser(ANewSubscriptionExpired.this, ANewSubscriptionExpired.this, new ResponseListener<RUser>(getSessionManager()) {
                                @Override
                                public void onSuccess(RUser response) {
                                    hideLoader();
                                    ANewSubscriptionExpired.super.enableDrawer();
                                }

                                @Override
                                public void onError(VolleyError volleyError) {
                                    hideLoader();
                                    ANewSubscriptionExpired.super.enableDrawer();
                                }
                            });
                            // The toast and the stored confirmation data happen right away,
                            // without waiting for the user refresh to return.
                            Toast.makeText(ANewSubscriptionExpired.this, R.string.subscription_success_content, Toast.LENGTH_LONG).show();
                            setupConfirmationData();
                        } else {
                            hideLoader();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ANewSubscriptionExpired.super.enableDrawer();
                        hideLoader();
                        // The dialog's positive button restarts the web purchase, beginning again
                        // with a new payment link.
                        HWsErrors.showWsFailedDialog(
                                ANewSubscriptionExpired.this,
                                error,
                                R.string.subscription_expired_url_fail,
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        startP2SPurhcase();
                                    }
                                });
                    }
                });
    }

    private void setupConfirmationData() {
        // Stores the current time in milliseconds under "time_stamp_key" and the user's nickname
        // under "user_key".
        UPersistent.setLong(this, new Date().getTime(), "time_stamp_key");
        UPersistent.setString(this, HUser.instance().getUserData().getNickname(), "user_key");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Type "2" starts the web payment flow; any other type goes through Google Play billing with
     * the given sku and skuType.
     */
    @Override
    public void OnItemClicked(final String sku, String type, final String skuType) {

        /* two types of items:
           - web items that require web flow:
           - Google play items that require in app purchase
         */
        if (type.equals("2")) {
            startP2SPurhcase();
        } else {
            // reuse the Google Play billing connection or recreate it
            IInAppBillingService googleConnection = ((App) getApplication()).getGooglePlayService();
            if (googleConnection != null) {
                startBuyingAttempt(googleConnection, sku, skuType);
            } else {
                ((App) getApplication()).recreateGooglePlayConnection(new App.IGooglePlayInAppService() {
                    @Override
                    public void getService(IInAppBillingService service) {
                        startBuyingAttempt(service, sku, skuType);
                    }
                });
            }
        }
    }

    private void startBuyingAttempt(IInAppBillingService googleConnection, String sku, String skuType) {
        try {
            // Uses version 3 of the In-app Billing API; the returned bundle carries the purchase
            // PendingIntent under "BUY_INTENT".
            Bundle buyIntentBundle = googleConnection.getBuyIntent(3, getPackageName(),
                    sku, skuType, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            // Launches the Play purchase UI; its result comes back to onActivityResult with
            // GOOGLE_PUCHASE_REQUEST_CODE, and the three flag arguments are all zero.
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    GOOGLE_PUCHASE_REQUEST_CODE, new Intent(),
                    Integer.valueOf(0), Integer.valueOf(0),
                    Integer.valueOf(0));
        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, and results without data, are ignored.
        if (requestCode == GOOGLE_PUCHASE_REQUEST_CODE && data != null) {

            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

            // Any result code other than RESULT_OK, such as a cancelled purchase, leads to no
            // action.
            if (resultCode == RESULT_OK) {

                try {

                    JSONObject jo = new JSONObject(purchaseData);

                    String productTag = jo.getString("productId");

                    // Only these product ids are sent to the backend; a successful purchase with
                    // any other id is silently ignored.
                    if ("com.splice.abo7joursr2".equals(productTag)
                            || "com.splice.abomoisr2".equals(productTag)
                            || "com.splice.abo3moisr2".equals(productTag)
                            || "com.splice.abo6moisr2".equals(productTag)
                            || "com.splice.abo7joursr4".equals(productTag)
                            || "com.splice.abomoisr3".equals(productTag)
                            || "com.splice.abo3moisr3".equals(productTag)
                            || "com.splice.abo6moisr3".equals(productTag)) {
                        parseGooglePlayItemInfoFromBundle(jo);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Shown when the purchase data cannot be parsed as JSON or has no productId.
                    Toast.makeText(this, "Fail!", Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP removes any activities above an existing AHome in the task, and
     * finish() removes this screen as well.
     */
    private void goToHome() {
        Toast.makeText(this, getString(R.string.subscription_expired_subscription_activated), Toast.LENGTH_LONG).show();
        Intent i = new Intent(this, AHome.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    /**
     * Sends the purchase fields to the backend, with autoRenewing sent as the string "true" or
     * "false". Only a response message exactly equal to the fixed text moves on to refreshing the
     * user; any other message ends the flow with no feedback.
     */
    private void callGoogleSubscribe(final String productId, final String purchaseToken, final String packageName,
                                     final int purchaseState, final long purchaseTime, final String developerPayload, final boolean autoRenewing,
                                     final IGoogleBackendActivation responseListener) {
        WsBuilder.build(this)
                .googlePlaySubscriptionValidation(
                        new ResponseListener<EGoogleSubscriptionResponse>(getSessionManager()) {
                            @Override
                            public void onSuccess(EGoogleSubscriptionResponse response) {
                                if (response.getMessage().equals("Abonnement valid\u00e9")) {
                                    callUserAfterActivation(responseListener);
                                }
                            }

                            @Override
                            public void onError(VolleyError volleyError) {
                                volleyError.printStackTrace();
                                // The positive button repeats the same request with the same
                                // arguments, so the user can retry as many times as they accept.
                                HWsErrors.showWsFailedDialog(ANewSubscriptionExpired.this, volleyError, R.string.subscription_erorr, new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        callGoogleSubscribe(productId, purchaseToken, packageName,
                                                purchaseState, purchaseTime, developerPayload,
                                                autoRenewing, responseListener);
                                    }
                                });
                            }
                        },
                        productId,
                        purchaseToken,
                        purchaseState,
                        packageName,
                        purchaseTime,
                        developerPayload,
                        String.valueOf(autoRenewing));
    }

    /**
     * Refreshes the user data before calling finishedActivation, so the home screen sees the new
     * subscription state.
     */
    private void callUserAfterActivation(final IGoogleBackendActivation responseListener) {
        HUser.instance().callUser(
                this,
                this,
                new ResponseListener<RUser>(getSessionManager()) {
                    @Override
                    public void onSuccess(RUser response) {
                        responseListener.finishedActivation();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        // The positive button retries only the user refresh; the negative button
                        // hides the loader and leaves the user on this screen.
                        HWsErrors.showWsFailedDialog(ANewSubscriptionExpired.this, error, R.string.ws_error_generic, new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                callUserAfterActivation(responseListener);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                hideLoader();
                            }

                        });
                    }
                });

    }

    private void startP2SPurhcase() {
        // The drawer stays disabled during the web payment flow and is re-enabled either on an
        // error here or in onBackPressed.
        disableDrawer();
        showLoader();
        WsBuilder.build(this)
                .getP2SLink(
                        new ResponseListener<EP2SLink>(getSessionManager()) {
                            @Override
                            public void onSuccess(EP2SLink response) {
                                hideLoader();
                                openWebview(response.getResult().getURL());
                            }

                            @Override
                            public void onError(VolleyError error) {
                                ANewSubscriptionExpired.super.enableDrawer();
                                hideLoader();
                                HWsErrors.showWsFailedDialog(
                                        ANewSubscriptionExpired.this,
                                        error,
                                        R.string.subscription_expired_url_fail,
                                        new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                startP2SPurhcase();
                                            }
                                        });
                            }
                        });
    }

    private void openWebview(String url) {
        paymentWebview.setVisibility(View.VISIBLE);
        // JavaScript is enabled and the result-watching client is installed each time, before the
        // payment URL loads.
        paymentWebview.getSettings().setJavaScriptEnabled(true);
        paymentWebview.setWebViewClient(new CustomWebViewClient());
        paymentWebview.loadUrl(url);
    }

    private void hideWebview() {
        paymentWebview.setVisibility(View.GONE);
    }

    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returns true only for the success URL, so the WebView does not load that page. A
            // fail URL returns false, so it still loads in the WebView, which is hidden right
            // after.
            boolean result = false;
            if (url.contains(PAY2SECURE_SUCCESS)) {
                result = true;
                pay2SecureSuccess();
            } else if (url.contains(PAY2SECURE_FAIL)) {
                pay2secureFail();
            }
            return result;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    private void pay2SecureSuccess() {
        // The WebView is still visible at this point, so onBackPressed takes its first branch: it
        // hides the page, re-enables the drawer and confirms with the backend.
        onBackPressed();
    }

    private void pay2secureFail() {
        new MaterialDialog.Builder(this)
                .title(R.string.subscription_title)
                .content(R.string.subscription_fail_content)
                .positiveText(R.string.dialog_ok)
                .show();
        // Unlike the success path, failure does not re-enable the drawer or contact the backend.
        hideWebview();
    }
}
