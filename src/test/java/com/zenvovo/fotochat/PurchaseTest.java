/*
 * Robolectric tests of the purchase screens. Each test signs a member in through AccountTest,
 * reaches the offers screen by way of the drawer and the billing history, and finds an offer's buy
 * button by paging through the ViewPager. Store purchases are simulated by handing a crafted
 * activity result back to the offers screen. The server state that Host keeps is then checked for
 * refused purchases, and the member's `user_abo` and `web_abo` fields are checked too. Card
 * payments are followed by fetching the page the WebView opened and feeding its final URL back to
 * the app's WebViewClient.
 */
package com.zenvovo.fotochat;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvovo.fotochat.ui.activities.AHome;
import com.zenvovo.fotochat.ui.activities.ASplashscreen;
import com.zenvovo.fotochat.ui.activities.ASubscriptionHistory;
import com.zenvovo.fotochat.ui.activities.ASubscriptionsExpired;
import com.zenvovo.fotochat.user.helpers.HUser;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Purchase jobs: every purchase check stays in force; the tries end at the refusals. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
	/**
	 * Same value as `Activity.RESULT_CANCELED`, named so that `buyWithPlay` calls read as the
	 * store's own answer.
	 */
	private static final int STORE_CANCELED = Activity.RESULT_CANCELED;

	@After
	public void end() {
		// Runs after every test, including failed ones, so whatever `Host.end` releases is
		// released even when an assertion throws.
		Host.end();
	}

	/** The purchase data the store's screen hands the app when the member bought that SKU (tests only). */
	private static String purchase(String sku) throws JSONException {
		// The token is always "token-" plus the SKU. For "com.splice.abo3moisr3" it is
		// "token-com.splice.abo3moisr3", which is why the refusal entry checked later reads "<sku>
		// token-<sku>".
		return new JSONObject().put("productId", sku).put("purchaseToken", "token-" + sku).put("developerPayload", "payload")
				.put("packageName", "com.zenvovo.fotochat").put("purchaseTime", 1700000000000L).put("purchaseState", 0)
				.put("autoRenewing", true).toString();
	}

	/** Drawer "Billing history" → ASubscriptionHistory → ASubscriptionsExpired. */
	private static ASubscriptionsExpired openOffers(AHome home) {
		// `Host.next` follows the activity that its argument started. The history screen must
		// therefore exist before the offers screen it opens can be reached.
		Host.tapDrawer(home, 7);
		ASubscriptionHistory history = Host.next(home, ASubscriptionHistory.class);
		return Host.next(history, ASubscriptionsExpired.class);
	}

	/** The buy button of the offer with that title, among the pages the pager holds. */
	private static View offerButton(ASubscriptionsExpired offers, String title) {
		ViewPager pager = (ViewPager) offers.findViewById(R.id.subscription_expired_view_pager);
		// The pager's children are only the pages it has built around the current item, so every
		// page index is visited to reach them all.
		for (int page = 0; page < pager.getAdapter().getCount(); page++) {
			// Jumps to the page without smooth scrolling, then idles so its views are attached
			// before the children are searched.
			pager.setCurrentItem(page, false);
			Host.idle(100);
			for (int i = 0; i < pager.getChildCount(); i++) {
				ViewGroup item = (ViewGroup) pager.getChildAt(i);
				// Titles must match exactly, and the first page holding that title wins.
				if (title.equals(((TextView) item.findViewById(R.id.subscription_item_name)).getText().toString())) {
					return item.findViewById(R.id.subscription_expired_buy_button);
				}
			}
		}
		// Fails the test with the missing title instead of returning null and failing later on a
		// click.
		throw new AssertionError("no offer " + title);
	}

	/** Taps the offer; the store's purchase screen then answers as the host says. */
	private static void buyWithPlay(ASubscriptionsExpired offers, String title, int storeResult, String purchasedSku) throws JSONException {
		offerButton(offers, title).performClick();
		// Tapping the offer must have launched the billing purchase intent before any result is
		// faked.
		assertEquals("com.android.vending.billing.PURCHASE", shadowOf(offers.getApplication()).getNextStartedActivity().getAction());
		// Reuses the request code the screen started the store with, because the result must carry
		// that code to be routed back to it.
		int requestCode = shadowOf(offers).getLastIntentSenderRequest().requestCode;
		Intent data = new Intent();
		// With no SKU the data intent has no purchase extra, which is what a cancelled store
		// screen returns.
		if (purchasedSku != null) {
			data.putExtra("INAPP_PURCHASE_DATA", purchase(purchasedSku));
		}
		shadowOf(offers).callOnActivityResult(requestCode, storeResult, data);
		// Gives the app time to handle the result and any server call it makes.
		Host.idle(1000);
	}

	@Test
	public void seeTheOffers() {
		AHome home = AccountTest.signIn(Host.member(Host.uniqueLogin("oscar"), 1, 2, 1980));
		ASubscriptionsExpired offers = openOffers(home);
		assertEquals(5, ((ViewPager) offers.findViewById(R.id.subscription_expired_view_pager)).getAdapter().getCount());
		// The price is a sibling of the buy button, so it is read through the button's parent
		// item.
		TextView price = (TextView) ((View) offerButton(offers, "7 days").getParent()).findViewById(R.id.subscription_item_price);
		assertEquals("2.99 €", price.getText().toString());
		assertNotNull(offerButton(offers, offers.getString(R.string.p2secure_title)));
	}

	@Test
	public void buyWithPlayEndsUnbought() throws JSONException {
		State.Member me = Host.member(Host.uniqueLogin("paul"), 1, 2, 1981);
		ASubscriptionsExpired offers = openOffers(AccountTest.signIn(me));
		// Records the count first, so refusals left by earlier tests do not affect the comparison.
		int refused = Host.server().state().refusedPlayPurchases.size();
		buyWithPlay(offers, "1 month", STORE_CANCELED, null);
		assertEquals(refused, Host.server().state().refusedPlayPurchases.size());
		assertEquals(0, me.user_abo);
		// Nothing was started, so a cancelled purchase leaves the member on the offers.
		assertNull(shadowOf(offers).getNextStartedActivity());
	}

	@Test
	public void aPlayPurchaseIsRefusedByTheServerAndOnlyWhitelistedSkusAreSent() throws JSONException {
		State.Member me = Host.member(Host.uniqueLogin("quentin"), 1, 2, 1982);
		ASubscriptionsExpired offers = openOffers(AccountTest.signIn(me));
		buyWithPlay(offers, "3 months", Activity.RESULT_OK, "com.splice.abo3moisr3");
		// The refusal is waited for, since the server call completes after the result is handled.
		Host.waitFor(() -> Host.server().state().refusedPlayPurchases.contains("com.splice.abo3moisr3 token-com.splice.abo3moisr3"));
		Host.idle(1000);
		assertEquals(0, me.user_abo);
		assertNull(shadowOf(offers).getNextStartedActivity());
		assertFalse(offers.isFinishing());

		// a SKU off the app's list is not sent at all
		buyWithPlay(offers, "3 months", Activity.RESULT_OK, "com.splice.abomonth");
		Host.idle(1000);
		// The SKU is absent from the refusals, so no request for it reached the server.
		assertFalse(Host.server().state().refusedPlayPurchases.contains("com.splice.abomonth token-com.splice.abomonth"));
	}

	@Test
	public void restoreFindsNoOwnedSubscriptionAndShowsTheOffers() {
		AccountTest.signIn(Host.member(Host.uniqueLogin("rita"), 1, 2, 1983));
		ASubscriptionHistory history = Host.start(ASubscriptionHistory.class,
				new Intent().putExtra(ASubscriptionsExpired.CHECK_OWNED_SUBSCRIPTIONS, true));
		ASubscriptionsExpired offers = Host.next(history, ASubscriptionsExpired.class);
		assertTrue(offers.getIntent().getBooleanExtra(ASubscriptionsExpired.CHECK_OWNED_SUBSCRIPTIONS, false));
		assertEquals(5, ((ViewPager) offers.findViewById(R.id.subscription_expired_view_pager)).getAdapter().getCount());
	}

	@Test
	public void backFromTheOffersLeavesTheBillingHistoryToo() {
		AHome home = AccountTest.signIn(Host.member(Host.uniqueLogin("vera"), 1, 2, 1987));
		Host.tapDrawer(home, 7);
		// Built by hand from the intent that home started, so its lifecycle can be stepped
		// manually below.
		ActivityController<ASubscriptionHistory> history = Robolectric.buildActivity(ASubscriptionHistory.class, shadowOf(home).getNextStartedActivity()).setup();
		assertEquals(ASubscriptionsExpired.class.getName(), shadowOf(history.get()).getNextStartedActivity().getComponent().getClassName());
		ShadowActivity.IntentForResult offers = shadowOf(history.get()).getNextStartedActivityForResult();
		// back on the offers: the history below comes to the front with their result
		history.pause().stop().restart();
		shadowOf(history.get()).callOnActivityResult(offers.requestCode, Activity.RESULT_CANCELED, null);
		history.resume();
		// A cancelled result from the offers makes the history finish without opening anything
		// else.
		assertTrue(history.get().isFinishing());
		assertNull(shadowOf(history.get()).getNextStartedActivity());
		history.pause().stop().destroy();
	}

	/** Plays the WebView: loads the page the app opened and follows it to where it ends. */
	private static String browse(WebView web) throws Exception {
		String page;
		// The "\\A" delimiter makes the whole stream one token, so `next()` returns the entire
		// page.
		try (Scanner in = new Scanner(new InputStreamReader(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8")).useDelimiter("\\A")) {
			page = in.next();
		}
		// Captures what follows "url=" up to the closing quote. For example, `url=/a?x=1&amp;y=2"`
		// yields "/a?x=1&y=2" once the entity is replaced.
		Matcher link = Pattern.compile("url=([^\"]+)\"").matcher(page);
		// The page is the failure message, so an unexpected page is shown in full.
		assertTrue(page, link.find());
		return link.group(1).replace("&amp;", "&");
	}

	@Test
	public void payByCardOnTheWebEndsUnpaid() throws Exception {
		State.Member me = Host.member(Host.uniqueLogin("sam"), 1, 2, 1984);
		ASubscriptionsExpired offers = openOffers(AccountTest.signIn(me));
		offerButton(offers, offers.getString(R.string.p2secure_title)).performClick();
		WebView web = (WebView) offers.findViewById(R.id.a_subscriptions_webview);
		Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String end = browse(web);
		assertTrue(end, end.contains("?mod=abo&result=ko"));
		// Hands the final URL to the app's WebViewClient as though the WebView had navigated
		// there. This is what raises the failure dialog.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, end);
		assertEquals(offers.getString(R.string.subscription_fail_content), Host.dialogText());
		// The server's own confirmation for this session also reports the payment as not made.
		assertEquals("KO", Host.api("/index_api/abo_confirm?api_key=k&session_id=" + HUser.instance().getSessionId()).get("result").getAsString());
	}

	@Test
	public void aMemberTheServerSaysIsPaidSeesStillSubscribed() {
		State.Member me = Host.member(Host.uniqueLogin("tina"), 1, 2, 1985);
		// Set before sign-in, so the login answer already reports the member as paid.
		me.user_abo = 1;
		ASubscriptionsExpired offers = openOffers(AccountTest.signIn(me));
		assertEquals(View.VISIBLE, offers.findViewById(R.id.subscription_still_active_container).getVisibility());
		// No adapter means the pager of offers is never filled for a paid member.
		assertNull(((ViewPager) offers.findViewById(R.id.subscription_expired_view_pager)).getAdapter());
	}

	@Test
	public void aConfirmedWebPaymentCountsForFifteenMinutes() {
		State.Member me = Host.member(Host.uniqueLogin("ugo"), 1, 2, 1986);
		ASubscriptionsExpired offers = openOffers(AccountTest.signIn(me));
		offerButton(offers, offers.getString(R.string.p2secure_title)).performClick();
		WebView web = (WebView) offers.findViewById(R.id.a_subscriptions_webview);
		Host.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// Set after the payment page has loaded and before leaving it, so the confirmation that
		// back triggers finds it.
		me.web_abo = 1; // the card service confirmed it (tests only)
		offers.onBackPressed();
		Host.waitFor(() -> offers.getString(R.string.subscription_success_content).equals(ShadowToast.getTextOfLatestToast()));
		// The app counts the member as subscribed while the server's `user_abo` stays 0, so the
		// subscription comes from the confirmed web payment.
		Host.waitFor(() -> HUser.instance().getUserData().getUserSubscription(offers) == 1);
		assertEquals(0, me.user_abo);

		// sixteen minutes later (Date reads the machine's clock, so the stored time moves back)
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(offers);
		// Moves the stored time back 16 × 60 × 1000 = 960000 ms. `commit()` writes synchronously,
		// so the splash screen reads the new value.
		prefs.edit().putLong("time_stamp_key", prefs.getLong("time_stamp_key", 0) - 16 * 60 * 1000).commit();
		// A fresh start through the splash screen re-reads the subscription against the moved
		// timestamp.
		ASplashscreen splash = Host.start(ASplashscreen.class);
		Host.next(splash, AHome.class);
		assertEquals(0, HUser.instance().getUserData().getUserSubscription(offers));
	}
}
