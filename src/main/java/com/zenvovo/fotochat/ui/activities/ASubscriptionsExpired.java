/*
 * Shows subscription offers once the user's subscription has lapsed, and runs two purchase paths:
 * Google Play in-app billing and a web payment page loaded in a WebView. On creation,
 * checkGoogleSubscriptions picks one of three outcomes: replay a subscription already owned on
 * Play to the backend, show the still-subscribed container, or build the offer pager through init.
 * A Play purchase, found at start or returned in onActivityResult, is parsed into fields and sent
 * to the backend validation service. If the backend accepts it, the user data is reloaded and the
 * activity returns to home. The web path fetches a payment URL, shows it in the WebView and
 * watches its URLs for result markers; closing the page with back asks the backend to confirm the
 * subscription.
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

/**
 * Activité affichant les offres d'abonnement lorsque l'abonnement a expiré.
 */
public class ASubscriptionsExpired extends ABase implements InAppInterface {

    /**
     * Intent extra key. When it is true in the launching intent, the activity asks Google Play for
     * an owned subscription before it shows any offers.
     */
    public static final String CHECK_OWNED_SUBSCRIPTIONS = "google_play_owned_subscriptions_key";

    private static final String TAG = ULogger.makeTag(ASubscriptionsExpired.class);

    /**
     * Passed to startIntentSenderForResult and matched in onActivityResult to pick out the Play
     * purchase result.
     */
    private static final int GOOGLE_PUCHASE_REQUEST_CODE = 1235;

    /**
     * Matched with contains against each URL the payment WebView is about to load, so the marker
     * can sit anywhere in the URL.
     */
    private static final String PAY2SECURE_SUCCESS = "?mod=abo&result=ok";
    /**
     * When this marker is matched, a failure dialog is shown and the WebView is hidden, but
     * shouldOverrideUrlLoading returns false, so the URL still loads.
     */
    private static final String PAY2SECURE_FAIL = "?mod=abo&result=ko";
    private ViewPager viewPager;
    private AdapterSubscriptionExpiredViewPager viewPagerAdapter;
    /**
     * Stays hidden until openWebview. onBackPressed tests its visibility to decide whether back
     * closes the payment page or leaves the activity.
     */
    private WebView paymentWebview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_subscriptions_expired);
        ULogger.log(TAG, "navigationLog");
        // The layout must be set before this call, because every branch that builds the screen
        // looks up views in it.
        checkGoogleSubscriptions();
    }


    @Override
    protected void init() {
        initializeDrawerAndToolbar();
        viewPager = (ViewPager) findViewById(R.id.subscription_expired_view_pager);

        // The activity is passed as the InAppInterface, so a tap on an offer comes back to
        // OnItemClicked.
        viewPagerAdapter = new AdapterSubscriptionExpiredViewPager(this, this);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setClipToPadding(false);
        // makeViewPagerPreviewNeighbours runs at the end of init and replaces this fixed padding
        // with the dimension resource value.
        viewPager.setPadding(200, 0, 200, 0);

        paymentWebview = (WebView) findViewById(R.id.a_subscriptions_webview);

        // Needs paymentWebview on Lollipop and later, so it runs only after the WebView has been
        // found.
        enableCookies();
        makeViewPagerPreviewNeighbours();
    }


    /**
     * Permet de faire apercevoir les pages suivante et précédent du viewpager
     */
    private void makeViewPagerPreviewNeighbours() {
        viewPager.setClipToPadding(false);

        int margins = getResources().getDimensionPixelSize(R.dimen.subscriptions_expired_view_pager_margins);

        // Equal side padding with clipToPadding false leaves room for the neighbouring pages to be
        // drawn. For example, a 40px margin shows 40px of the previous offer and 40px of the next
        // one.
        viewPager.setPadding(margins, 0, margins, 0);
    }


    /**
     * Active les cookies pour le webview de paiement
     */
    private void enableCookies() {
        // From Lollipop on, third-party cookies are set per WebView and must be allowed on this
        // one. Earlier versions only have the global cookie switch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            CookieManager.getInstance().setAcceptThirdPartyCookies(paymentWebview, true);
        else
            CookieManager.getInstance().setAcceptCookie(true);
    }


    private void initializeDrawerAndToolbar() {
        // preInit and postInit bracket the toolbar setup. In the still-subscribed branch only this
        // method runs, so the pager and the WebView field are never set up there.
        preInit();
        getToolbar()
                .hasLeftDrawerBtn()
                .title(R.string.toolbar_title_subscriptions_expired)
                .acceptsLeftIconCounter();
        postInit();
    }


    /**
     * Check si un abonnement est déjà acheté!
     */
    private void checkGoogleSubscriptions() {
        // Extra present and true: query Play. Otherwise, a subscription flag equal to 1:
        // still-subscribed screen. Anything else: the normal offer screen.
        if (getIntent().getExtras() != null &&
                getIntent().getExtras().getBoolean(CHECK_OWNED_SUBSCRIPTIONS, false)) {
            // The service is null when the app has no live Play connection. In that case the
            // reconnect callback runs the same check once a service is handed back.
            IInAppBillingService googleService = ((App) getApplication()).getGooglePlayService();
            if (googleService != null)
                checkExistingSubscriptionOnGooglePlay(googleService);
            else
                ((App) getApplication()).recreateGooglePlayConnection(new App.IGooglePlayInAppService() {
                    @Override
                    public void getService(IInAppBillingService googleService) {
                        checkExistingSubscriptionOnGooglePlay(googleService);
                    }
                });
        } else if (HUser.instance().getUserData().getUserSubscription(this) == 1) {
            enableStillSubscribedMode();
            initializeDrawerAndToolbar();
        } else
            init();
    }


    private void checkExistingSubscriptionOnGooglePlay(IInAppBillingService googleService) {
        try {
            // A null result means no active subscription is owned, so the normal offer screen is
            // built instead.
            JSONObject purchasedObject = HPurchases.instance().getActiveSubscriptionOnGooglePlay(getPackageName(), googleService);

            if (purchasedObject != null) {
                parseGooglePlayItemInfoFromBundle(purchasedObject);
            } else
                init();

        } catch (RemoteException | JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Récupère les infos d'un objet JSON google.
     *
     * @param targetJsonObject l'objet JSON renvoyé par google
     */
    private void parseGooglePlayItemInfoFromBundle(JSONObject targetJsonObject) {
        try {
            // Every field is read with a strict org.json getter, so a missing key throws
            // JSONException and no backend call is made.
            String productId = targetJsonObject.getString("productId");
            String token = targetJsonObject.getString("purchaseToken");
            String developerPayload = targetJsonObject.getString("developerPayload");
            String packageName = targetJsonObject.getString("packageName");
            long purchaseTime = targetJsonObject.getLong("purchaseTime");
            int purchase_state = targetJsonObject.getInt("purchaseState");
            boolean autoRenewing = targetJsonObject.getBoolean("autoRenewing");

            activateGooglePlayItemToServer(productId, token, developerPayload, packageName, purchaseTime,
                    purchase_state, autoRenewing);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Active l'achat auprès du serveur puis retourne à l'accueil.
     */
    private void activateGooglePlayItemToServer(final String productId, final String token, final String developePayload,
                                                final String packageName, final long purchaseTime, final int purchaseState,
                                                final boolean autoRenewing) {

        // The callback runs only after backend validation and the user reload have both succeeded.
        // It then shows a toast and returns to home.
        callGoogleSubscribe(productId, token, packageName, purchaseState, purchaseTime, developePayload, autoRenewing,
                new IGoogleBackendActivation() {
                    @Override
                    public void finishedActivation() {
                        goToHome();
                    }
                });
    }


    /**
     * Affiche le conteneur indiquant que l'abonnement est toujours actif.
     */
    private void enableStillSubscribedMode() {
        findViewById(R.id.subscription_still_active_container)
                .setVisibility(View.VISIBLE);
    }


    @Override
    public void onBackPressed() {
        // While the payment page is showing, back does not leave the activity. It hides the
        // WebView, re-enables the drawer that startP2SPurhcase disabled, and asks the backend
        // whether the web payment went through.
        if (paymentWebview != null && paymentWebview.getVisibility() == View.VISIBLE) {
            hideWebview();
            super.enableDrawer();
            callCheckSubscription();
        } else
            super.onBackPressed();
    }


    /**
     * Appel au ws check subscription confirm
     */
    private void callCheckSubscription() {
        showLoader();
        WsBuilder.build(this).checkSubscriptionConfirmation(
                new ResponseListener<ECheckSubscription>(getSessionManager()) {
                    @Override
                    public void onSuccess(ECheckSubscription response) {
                        // Only the exact result "OK" counts as confirmed. Any other result just
                        // hides the loader and leaves the offer screen as it is.
                        if ("OK".equals(response.getResult())) {
                            // The user reload is asynchronous, so the toast and the stored
                            // confirmation data happen at once, before it returns. Both of its
                            // outcomes close the loader and enable the drawer in the same way.
                            HUser.instance().callUser(ASubscriptionsExpired.this, ASubscriptionsExpired.this,
                                    new ResponseListener<RUser>(getSessionManager()) {
                                        @Override
                                        public void onSuccess(RUser response) {
                                            hideLoader();
                                            ASubscriptionsExpired.super.enableDrawer();
                                        }

                                        @Override
                                        public void onError(VolleyError e) {
                                            hideLoader();
                                            ASubscriptionsExpired.super.enableDrawer();
                                        }
                                    });
                            Toast.makeText(ASubscriptionsExpired.this, R.string.subscription_success_content, Toast.LENGTH_LONG).show();
                            setupConfirmationData();
                        } else
                            hideLoader();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ASubscriptionsExpired.super.enableDrawer();
                        hideLoader();
                        // The positive button of this dialog restarts the web payment; it does not
                        // retry the confirmation.
                        HWsErrors.showWsFailedDialog(ASubscriptionsExpired.this,
                                error, R.string.subscription_expired_url_fail, new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        startP2SPurhcase();
                                    }
                                });
                    }
                });
    }


    private void setupConfirmationData() {
        // Stores the confirmation time in epoch milliseconds and the current nickname under fixed
        // UPersistent keys.
        UPersistent.setLong(this, new Date().getTime(), "time_stamp_key");
        UPersistent.setString(this, HUser.instance().getUserData().getNickname(), "user_key");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /* *******************************************
     *
     *          InApp callback
     *
     ******************************************* */


    @Override
    public void OnItemClicked(final String sku, String type, final String skuType) {
        // Offer type "2" selects the web payment. Any other type goes through Google Play with the
        // offer's sku and skuType.
        if (type.equals("2"))
            startP2SPurhcase();
        else {
            IInAppBillingService googleService = ((App) getApplication()).getGooglePlayService();
            if (googleService != null)
                startBuyingAttempt(googleService, sku, skuType);
            else
                ((App) getApplication()).recreateGooglePlayConnection(new App.IGooglePlayInAppService() {
                    @Override
                    public void getService(IInAppBillingService googleService) {
                        startBuyingAttempt(googleService, sku, skuType);
                    }
                });
        }
    }

    private void startBuyingAttempt(IInAppBillingService googleService, String sku, String skuType) {
        try {
            // Requests the version 3 billing API. The last argument is the developer payload,
            // which Play returns inside the purchase JSON that is parsed later.
            Bundle buyIntentBundle = googleService.getBuyIntent(3, getPackageName(), sku, skuType, "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");

            // The BUY_INTENT PendingIntent opens Play's purchase screen. Its result comes back to
            // onActivityResult under GOOGLE_PUCHASE_REQUEST_CODE.
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            // The three zeros are flagsMask, flagsValues and extraFlags, so the empty fill-in
            // intent changes nothing.
            startIntentSenderForResult(pendingIntent.getIntentSender(), GOOGLE_PUCHASE_REQUEST_CODE, new Intent(), Integer.valueOf(0), Integer.valueOf(0), Integer.valueOf(0));

        } catch (RemoteException | IntentSender.SendIntentException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with null data are ignored, as are result codes other than RESULT_OK, such as a
        // cancel.
        if (requestCode == GOOGLE_PUCHASE_REQUEST_CODE && data != null) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            if (resultCode == RESULT_OK) {
                try {
                    JSONObject purchaseObject = new JSONObject(purchaseData);
                    String productId = purchaseObject.getString("productId");
                    // Only product ids in this fixed list are sent to the backend. A purchase of
                    // any other id is not processed here.
                    if ("com.splice.abo7joursr2".equals(productId) ||
                            "com.splice.abomoisr2".equals(productId) ||
                            "com.splice.abo3moisr2".equals(productId) ||
                            "com.splice.abo6moisr2".equals(productId) ||
                            "com.splice.abo7joursr4".equals(productId) ||
                            "com.splice.abomoisr3".equals(productId) ||
                            "com.splice.abo3moisr3".equals(productId) ||
                            "com.splice.abo6moisr3".equals(productId))
                        parseGooglePlayItemInfoFromBundle(purchaseObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the purchase data cannot be parsed as JSON or has no productId.
                    Toast.makeText(this, "Fail!", Toast.LENGTH_LONG).show();
                }
            }
        }
    }


    private void goToHome() {
        Toast.makeText(this, getString(R.string.subscription_expired_subscription_activated), Toast.LENGTH_LONG).show();
        Intent intent = new Intent(this, AHome.class);
        // CLEAR_TOP removes activities above an existing home instance, and finish removes this
        // one, so back from home does not return to the offers.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }


    /* *******************************************
     *
     *          InApp Ws Calls
     *
     ******************************************* */

    private interface IGoogleBackendActivation {
        /**
         * Runs once the backend has accepted the purchase and the user data has been reloaded.
         */
        void finishedActivation();
    }


    /**
     * The arguments reach the validation service in a different order than they arrive here, and
     * autoRenewing is sent as text, for example "true".
     */
    private void callGoogleSubscribe(final String productId, final String token, final String packageName, final int purchaseState, final long purchaseTime, final String developerPayload, final boolean autoRenewing, final IGoogleBackendActivation responseListener) {
        WsBuilder.build(this).googlePlaySubscriptionValidation(
                new ResponseListener<EGoogleSubscriptionResponse>(getSessionManager()) {
                    @Override
                    public void onSuccess(EGoogleSubscriptionResponse response) {
                        // Success is recognised by an exact match on the server's message text.
                        // Any other message ends the flow here.
                        if (response.getMessage().equals("Abonnement validé"))
                            callUserAfterActivation(responseListener);
                    }

                    @Override
                    public void onError(VolleyError e) {
                        e.printStackTrace();
                        HWsErrors.showWsFailedDialog(ASubscriptionsExpired.this, e, R.string.subscription_erorr, new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The retry reuses the captured arguments, so it sends the same
                                // request as the first attempt.
                                callGoogleSubscribe(productId, token, packageName, purchaseState, purchaseTime, developerPayload, autoRenewing, responseListener);
                            }
                        });
                    }
                }, productId, token, purchaseState, packageName, purchaseTime, developerPayload, String.valueOf(autoRenewing));

    }

    private void callUserAfterActivation(final IGoogleBackendActivation responseListener) {
        HUser.instance().callUser(this, this,
                new ResponseListener<RUser>(getSessionManager()) {
                    @Override
                    public void onSuccess(RUser response) {
                        responseListener.finishedActivation();
                    }

                    @Override
                    public void onError(VolleyError e) {
                        HWsErrors.showWsFailedDialog(ASubscriptionsExpired.this, e, R.string.ws_error_generic, new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                // The retry only reloads the user; the purchase is not validated
                                // again. The negative button just hides the loader.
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
        // The drawer stays disabled while the payment page is in use. It is enabled again by back
        // or by an error from this call.
        super.disableDrawer();
        showLoader();
        WsBuilder.build(this).getP2SLink(
                new ResponseListener<EP2SLink>(getSessionManager()) {
                    @Override
                    public void onSuccess(EP2SLink response) {
                        hideLoader();
                        // The URL is nested in the response as result.URL.
                        openWebview(response.getResult().getURL());
                    }

                    @Override
                    public void onError(VolleyError error) {
                        ASubscriptionsExpired.super.enableDrawer();
                        hideLoader();
                        HWsErrors.showWsFailedDialog(ASubscriptionsExpired.this, error, R.string.subscription_expired_url_fail, new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                startP2SPurhcase();
                            }
                        });
                    }
                });
    }


    /**
     * Configuration du webview avec l'url de paiement
     */
    private void openWebview(String url) {
        paymentWebview.setVisibility(View.VISIBLE);
        // JavaScript and the intercepting client are set before loadUrl, so the navigations that
        // follow from the payment page go through CustomWebViewClient.
        paymentWebview.getSettings().setJavaScriptEnabled(true);
        paymentWebview.setWebViewClient(new CustomWebViewClient());
        paymentWebview.loadUrl(url);
    }


    private void hideWebview() {
        paymentWebview.setVisibility(View.GONE);
    }


    private void pay2SecureSuccess() {
        // Success reuses the back path: the WebView is still visible, so onBackPressed hides it,
        // enables the drawer and runs the backend confirmation.
        onBackPressed();
    }


    private void pay2secureFail() {
        new MaterialDialog.Builder(this)
                .title(R.string.subscription_title)
                .content(R.string.subscription_fail_content)
                .positiveText(R.string.dialog_ok)
                .show();
        // Unlike success, this path asks the backend for no confirmation.
        hideWebview();
    }


    /**
     * Classe customise de webviewclient, intercepte les urls de retour du paiement
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Success returns true, so the WebView does not load the return URL itself. Any other
            // URL, including a failure URL, loads normally.
            if (url.contains(PAY2SECURE_SUCCESS)) {
                pay2SecureSuccess();
                return true;
            } else if (url.contains(PAY2SECURE_FAIL)) {
                pay2secureFail();
                return false;
            } else
                return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }
    }
}
