/*
 * Runs the app's account and session flows under Robolectric: sign-in by login and password or by
 * a Facebook token, the four-page sign-up, password reset, log-out, account deletion and renewal
 * of an expired session. Each test creates members in the server State reached through Host, works
 * the screens by typing and clicking, follows each started screen with Host.next, and then checks
 * both the app's singletons (HUser, HPurchases) and the server's State. The static signIn helper
 * is shared with DiscoveryTest. The @After method resets the global token property and ends Host,
 * so each test starts from a fresh setup.
 */
package com.zenvovo.fotochat;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.android.volley.RequestQueue;
import com.zenvovo.fotochat.purchases.entities.EPurchase;
import com.zenvovo.fotochat.purchases.helpers.HPurchases;
import com.zenvovo.fotochat.ui.activities.AConnect;
import com.zenvovo.fotochat.ui.activities.AFriendProfile;
import com.zenvovo.fotochat.ui.activities.AHome;
import com.zenvovo.fotochat.ui.activities.AMessages;
import com.zenvovo.fotochat.ui.activities.ANotifications;
import com.zenvovo.fotochat.ui.activities.ASettingsMain;
import com.zenvovo.fotochat.ui.activities.ASignIn;
import com.zenvovo.fotochat.ui.activities.ASignUpNew;
import com.zenvovo.fotochat.ui.activities.ASplashscreen;
import com.zenvovo.fotochat.ui.customviews.LocationView;
import com.zenvovo.fotochat.ui.fragments.singup.FSignUpCredentials;
import com.zenvovo.fotochat.ui.fragments.singup.FSignUpDetails;
import com.zenvovo.fotochat.ui.fragments.singup.FSignUpInterests;
import com.zenvovo.fotochat.ui.fragments.singup.FSignUpName;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.ws.managers.MRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account and session jobs, from their screens to the backend replacement and back. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Runs after every test, pass or fail. System properties are global to the JVM, so a token
	 * left set by a Facebook test would be seen by the next test's connect screen.
	 */
	@After
	public void end() {
		System.clearProperty("fotochat.facebook.token");
		Host.end();
	}

	/** Connect → sign in → FSignIn → the splash screen's connect procedure → AHome. */
	static AHome signIn(State.Member member) {
		ASignIn signIn = openSignIn();
		type(signIn, R.id.sign_in_email, member.login);
		type(signIn, R.id.sign_in_password, member.pass);
		signIn.findViewById(R.id.sign_in_with_email).performClick();
		// Sign-in does not open AHome directly. The splash screen starts first, and its connect
		// procedure leads on to AHome, so the two hops are followed in that order.
		ASplashscreen splash = Host.next(signIn, ASplashscreen.class);
		return Host.next(splash, AHome.class);
	}

	private static ASignIn openSignIn() {
		// Called only for its effect, before any screen starts; the returned server is not used
		// here. openSignUp and the signed-out test do the same.
		Host.server();
		AConnect connect = Host.start(AConnect.class);
		connect.findViewById(R.id.a_connect_sign_in_button).performClick();
		return Host.next(connect, ASignIn.class);
	}

	/**
	 * There are two overloads because View and Activity each declare findViewById but share no
	 * common type that does. This one works on a page's view and the next on a whole screen.
	 */
	private static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	private static void type(android.app.Activity root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	@Test
	public void signInWithLoginAndPassword() {
		// The arguments after the login are sex, sought sex and birth year, the same order
		// DiscoveryTest.withPhoto uses.
		State.Member member = Host.member(Host.uniqueLogin("anna"), 2, 1, 1990);
		AHome home = signIn(member);
		assertEquals(member.id, (int) HUser.instance().getUserId(home));
		assertEquals(member.login, HUser.instance().getUserData().getNickname());
		// This compares identity with ==, not equality. The session HUser now holds must map, on
		// the server, to this very member object.
		assertTrue(Host.server().state().bySession(HUser.instance().getSessionId()) == member);
		// the connect procedure ended with the Play prices of the billing stand-in
		EPurchase last = HPurchases.instance().getPurchaseItem(HPurchases.instance().getPurchaseCount() - 1);
		// The connect procedure's last purchase item must carry this SKU and a price containing
		// 39.99. The price text is passed as the assertion message, so a failure shows what was
		// found.
		assertEquals("com.splice.abo6moisr3", last.getSku());
		assertTrue(last.getPrice(), last.getPrice().contains("39.99"));
	}

	@Test
	public void signInMistakes() {
		State.Member member = Host.member(Host.uniqueLogin("bob"), 1, 2, 1985);
		ASignIn signIn = openSignIn();
		type(signIn, R.id.sign_in_email, member.login);
		signIn.findViewById(R.id.sign_in_with_email).performClick();
		// Checked at once after the click, with no wait. With the password left empty, the refusal
		// comes from the screen itself.
		assertEquals("Invalid Username or Password!", Host.dialogText());

		type(signIn, R.id.sign_in_password, "wrong");
		signIn.findViewById(R.id.sign_in_with_email).performClick();
		// A wrong password goes to the server. The dialog starts with the app's connect-failure
		// text and ends with the server's error message, which the next line gets by calling the
		// login API directly with the same wrong password.
		Host.waitFor(() -> Host.dialogText().startsWith(signIn.getString(R.string.ws_error_failed_to_connect)));
		assertTrue(Host.dialogText(), Host.dialogText().endsWith(Host.api("/index_api/login?api_key=k&login=" + member.login + "&pass=wrong").get("error").getAsString()));
		// Neither failed attempt may start a screen.
		assertNull(shadowOf(signIn).getNextStartedActivity());
	}

	@Test
	public void launchWhileSignedIn() {
		State.Member member = Host.member(Host.uniqueLogin("carl"), 1, 2, 1980);
		signIn(member);
		// With a session already held, a fresh splash screen skips the connect and sign-in screens
		// and opens AHome straight away.
		ASplashscreen splash = Host.start(ASplashscreen.class);
		AHome home = Host.next(splash, AHome.class);
		assertEquals(member.login, HUser.instance().getUserData().getNickname());
		assertTrue(HUser.instance().isLoggedIn(home));
	}

	@Test
	public void screensOpenedSignedOutInANewProcessOnlyGoToTheSplashScreen() throws Exception {
		Host.server();
		Class<?>[] screens = {AMessages.class, ANotifications.class};
		for (Class<?> screen : screens) {
			// a new process: no session in memory, none stored
			java.lang.reflect.Field instance = HUser.class.getDeclaredField("mInstance");
			instance.setAccessible(true);
			instance.set(null, null);
			// The cast is unchecked because the array holds Class<?>.
			android.app.Activity opened = Host.start((Class<? extends android.app.Activity>) screen);
			assertTrue(screen.getSimpleName(), opened.isFinishing());
			// The screen finishes itself, and its only started activity is the splash screen.
			assertEquals(ASplashscreen.class.getName(), shadowOf(opened).getNextStartedActivity().getComponent().getClassName());
			// a connect procedure run anyway would have ended at the sign-in screen
			for (int i = 0; i < 20; i++) {
				// Twenty rounds of Host.idle(100) plus a real 25 ms sleep give background work
				// time to run. The check that follows then proves that no further screen was
				// started after the splash screen.
				Host.idle(100);
				Thread.sleep(25);
			}
			assertNull(screen.getSimpleName(), shadowOf(opened).getNextStartedActivity());
			// Each screen is destroyed before the next one in the array is tried.
			Host.destroy(opened);
		}
	}

	@Test
	public void signInWithFacebook() {
		State.Member member = Host.member(Host.uniqueLogin("dora"), 2, 1, 1992);
		// The member's fbToken is what the server matches when the app signs in with a token.
		member.fbToken = "fb" + member.login;
		AConnect connect = Host.start(AConnect.class);

		// cancel at the stand-in: nothing happens
		connect.findViewById(R.id.a_connect_fb_container).performClick();
		// The property is not set yet, so the Facebook step ends without a token. After the wait
		// there must be no dialog and no started screen.
		Host.idle(500);
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(connect).getNextStartedActivity());

		// From here on the Facebook step yields this member's token, so the same click now leads
		// through the splash screen to AHome.
		System.setProperty("fotochat.facebook.token", member.fbToken);
		connect.findViewById(R.id.a_connect_fb_container).performClick();
		ASplashscreen splash = Host.next(connect, ASplashscreen.class);
		Host.next(splash, AHome.class);
		assertEquals(member.login, HUser.instance().getUserData().getNickname());
	}

	@Test
	public void facebookTokenOfNoMemberOffersSignUp() {
		String token = "unknown" + Host.uniqueLogin("");
		// The profile array holds the email, then the birth year, month and day. The sign-up form
		// later shows these as the email field and the birthday 1994-07-03, with month and day
		// padded to two digits.
		Host.server().state().facebookProfiles.put(token, new Object[]{"liz@mail.test", 1994, 7, 3});
		System.setProperty("fotochat.facebook.token", token);
		AConnect connect = Host.start(AConnect.class);
		connect.findViewById(R.id.a_connect_fb_container).performClick();
		// The dialog offering sign-up appears only after the server answers, so the test waits for
		// its text rather than checking at once.
		Host.waitFor(() -> connect.getString(R.string.a_facebook_login_not_registered_content).equals(Host.dialogText()));
		Host.press(DialogAction.POSITIVE);
		Host.next(connect, ASignUpNew.class);
		assertEquals("liz@mail.test", text(FSignUpCredentials.newInstance().getView(), R.id.sign_up_email_et));
		assertEquals("1994-07-03", text(FSignUpInterests.newInstance().getView(), R.id.sign_up_birthday_et));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void resetForgottenPassword() {
		State.Member member = Host.member(Host.uniqueLogin("eve"), 2, 1, 1991);
		ASignIn signIn = openSignIn();
		// Host.idle(500) lets the forgot-password panel appear before its email field is filled.
		signIn.findViewById(R.id.sign_in_forgot).performClick();
		Host.idle(500);
		type(signIn, R.id.forgot_password_email_et, "not-a-mail");
		signIn.findViewById(R.id.reset_password_tv).performClick();
		// A string that is not an email address is refused with a toast.
		assertEquals(signIn.getString(R.string.invalid_mail), ShadowToast.getTextOfLatestToast());

		type(signIn, R.id.forgot_password_email_et, member.email);
		signIn.findViewById(R.id.reset_password_tv).performClick();
		// The wait ends once the toast differs from the invalid-mail text. The server's lostpass
		// result, fetched directly with the address encoded by Host.enc, must then appear exactly
		// as the toast.
		Host.waitFor(() -> !signIn.getString(R.string.invalid_mail).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Host.api("/index_api/lostpass?api_key=k&email_pseudo=" + Host.enc(member.email)).get("result").getAsString(),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingBeforeThePasswordResetAnswers() {
		State.Member member = Host.member(Host.uniqueLogin("ivy"), 2, 1, 1991);
		ASignIn signIn = openSignIn();
		signIn.findViewById(R.id.sign_in_forgot).performClick();
		Host.idle(500);
		type(signIn, R.id.forgot_password_email_et, member.email);
		// A one-element array, because the lambda below may only capture effectively final locals
		// but has to set the flag.
		boolean[] answered = {false};
		// Marks the flag once any finished request on the app's queue has lostpass in its URL.
		RequestQueue.RequestFinishedListener<Object> reset = request -> answered[0] |= request.getUrl().contains("lostpass");
		MRequest.getRequestQueue().addRequestFinishedListener(reset);
		try {
			signIn.findViewById(R.id.reset_password_tv).performClick();
			// The screen is destroyed right after the click, before the answer can arrive.
			Host.destroy(signIn);
			Host.waitFor(() -> answered[0]);
		} finally {
			// Removed in finally because the queue is shared by all later tests.
			MRequest.getRequestQueue().removeRequestFinishedListener(reset);
		}
		// The answer came after the screen was gone, so no toast may be shown.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	/** Fills the four pages of ASignUpNew as a man looking for women, born 1988-03-09 in Saint-Étienne, and sends them. */
	private static void signUp(ASignUpNew signUp, String login, File photo) {
		ViewPager pager = (ViewPager) signUp.findViewById(R.id.sign_up_view_pager);
		View credentials = FSignUpCredentials.newInstance().getView();
		type(credentials, R.id.sign_up_email_et, login + "@mail.test");
		type(credentials, R.id.sign_up_password_et, "secret");
		// Each page's finish button moves the pager one page on; the assertion after it pins the
		// index.
		credentials.findViewById(R.id.sign_up_finish_tv).performClick();
		assertEquals(1, pager.getCurrentItem());

		View name = FSignUpName.newInstance().getView();
		type(name, R.id.sign_up_username_et, login);
		// With a photo, clicking the picture starts an activity for a result. That request is
		// answered with RESULT_OK and the file's URI. The extra getNextStartedActivity() call only
		// takes the start off the list.
		if (photo != null) {
			name.findViewById(R.id.profile_iv).performClick();
			Intent camera = shadowOf(signUp).getNextStartedActivityForResult().intent;
			shadowOf(signUp).getNextStartedActivity();
			shadowOf(signUp).receiveResult(camera, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		}
		name.findViewById(R.id.sign_up_finish_tv).performClick();
		assertEquals(2, pager.getCurrentItem());

		View interests = FSignUpInterests.newInstance().getView();
		interests.findViewById(R.id.sign_up_male_button).performClick();
		LocationView place = (LocationView) interests.findViewById(R.id.sign_up_location_tv);
		// A partial name is typed, and the test waits for suggestions to load. The listener is
		// then called directly for position 0, with null parent and view.
		place.setText("Saint-Ét");
		Host.waitFor(() -> place.getAdapter().getCount() > 0);
		place.getOnItemClickListener().onItemClick(null, null, 0, 0);
		interests.findViewById(R.id.sign_up_birthday_et).performClick();
		Host.idle(100);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so 1988, 2, 9 is 9 March 1988.
		picker.updateDate(1988, 2, 9);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(100);
		interests.findViewById(R.id.sign_up_finish_tv).performClick();
		// Reaching index 3 shows the first three pages passed their checks; the last page's finish
		// sends the form.
		assertEquals(3, pager.getCurrentItem());

		FSignUpDetails.newInstance().getView().findViewById(R.id.sign_up_finish_tv).performClick();
	}

	private static ASignUpNew openSignUp() {
		Host.server();
		AConnect connect = Host.start(AConnect.class);
		connect.findViewById(R.id.a_connect_sign_up_button).performClick();
		return Host.next(connect, ASignUpNew.class);
	}

	@Test
	public void registerOnFourPages() throws Exception {
		String login = Host.uniqueLogin("fred");
		ASignUpNew signUp = openSignUp();
		// A 40 by 40 pixel image, compressed as JPEG at quality 80, is written to the cache
		// directory to act as the chosen photo.
		File photo = new File(signUp.getCacheDir(), "chosen.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
		}
		signUp(signUp, login, photo);
		ASplashscreen splash = Host.next(signUp, ASplashscreen.class);
		Host.next(splash, AHome.class);

		State.Member member = Host.server().state().member(login);
		// Sexe1 1 and cherche1 2 are the man-looking-for-women choice made by signUp. The year
		// 1988 comes from the date picker, and the single photo from the chosen file.
		assertEquals(1, member.sexe1);
		assertEquals(2, member.cherche1);
		assertEquals(1988, member.year);
		assertEquals(1011, member.city);
		assertEquals(1, member.photos.size());
		assertTrue(Host.server().state().bySession(HUser.instance().getSessionId()) == member);
	}

	@Test
	public void registerMistakes() {
		State.Member taken = Host.member(Host.uniqueLogin("gina"), 2, 1, 1990);
		ASignUpNew signUp = openSignUp();
		View credentials = FSignUpCredentials.newInstance().getView();
		// The address has no @, so the credentials page refuses it with a dialog and the pager
		// stays on page 0.
		type(credentials, R.id.sign_up_email_et, "gina-at-mail");
		type(credentials, R.id.sign_up_password_et, "secret");
		credentials.findViewById(R.id.sign_up_finish_tv).performClick();
		assertTrue(Host.dialogText(), Host.dialogText().contains(signUp.getString(R.string.sign_up_invalid_mail)));
		assertEquals(0, ((ViewPager) signUp.findViewById(R.id.sign_up_view_pager)).getCurrentItem());

		// All four pages are valid, but the login belongs to an existing member, so the server
		// refuses the registration.
		signUp(signUp, taken.login, null);
		Host.waitFor(() -> Host.dialogText().startsWith(signUp.getString(R.string.ws_error_register)));
		// The expected error is fetched by calling subscribe directly with the same taken login
		// and arbitrary other fields. The dialog must start with the app's register-error text and
		// end with that server message.
		assertTrue(Host.dialogText(), Host.dialogText().endsWith(Host.api("/index_api/subscribe?api_key=k&login=" + taken.login + "&mail=x%40y.z&pass=p&sex=1&cherche1=2&year=1980&month=1&day=1&city=1001&region=11&countryObj=1").get("error").getAsString()));
		assertNull(shadowOf(signUp).getNextStartedActivity());
	}

	@Test
	public void logOutFromTheDrawer() {
		State.Member member = Host.member(Host.uniqueLogin("hugo"), 1, 2, 1984);
		AHome home = signIn(member);
		String session = HUser.instance().getSessionId();

		// Drawer item 10 asks to log out. NEGATIVE keeps both the app's login and the server
		// session.
		Host.tapDrawer(home, 10);
		Host.press(DialogAction.NEGATIVE);
		assertTrue(HUser.instance().isLoggedIn(home));
		assertNotNull(Host.server().state().bySession(session));

		Host.tapDrawer(home, 10);
		Host.press(DialogAction.POSITIVE);
		// Confirming leads to AConnect. The old session no longer exists on the server, and HUser
		// reports logged out.
		Host.next(home, AConnect.class);
		assertNull(Host.server().state().bySession(session));
		assertFalse(HUser.instance().isLoggedIn(home));
	}

	@Test
	public void deleteMyAccount() {
		State.Member member = Host.member(Host.uniqueLogin("ines"), 2, 1, 1993);
		AHome home = signIn(member);
		// Drawer item 8 opens ASettingsMain, as drawerOpensEachScreen also shows.
		Host.tapDrawer(home, 8);
		ASettingsMain settings = Host.next(home, ASettingsMain.class);
		settings.findViewById(R.id.a_main_settings_delete_account).performClick();
		Host.press(DialogAction.POSITIVE);
		type(settings, R.id.a_settings_overlay_input_text, "wrong");
		settings.findViewById(R.id.a_settings_overlay_confirmation_button).performClick();
		TextView error = (TextView) settings.findViewById(R.id.a_settings_overlay_error_text);
		// A wrong password fills the overlay's error text, and the member still exists on the
		// server.
		Host.waitFor(() -> error.getText().length() > 0);
		assertNotNull(Host.server().state().member(member.login));

		type(settings, R.id.a_settings_overlay_input_text, member.pass);
		settings.findViewById(R.id.a_settings_overlay_confirmation_button).performClick();
		// The right password deletes the member on the server and leads back to AConnect.
		Host.next(settings, AConnect.class);
		assertNull(Host.server().state().member(member.login));
	}

	@Test
	public void drawerOpensEachScreen() {
		AHome home = signIn(Host.member(Host.uniqueLogin("jack"), 1, 2, 1982));
		// Drawer indexes 0 to 8 open these screens in this order; index 0 opens AHome again.
		String[] screens = {"AHome", "AMessages", "ANotifications", "AVotePic", "AFindLove", "ASearch", "AMyProfile", "ASubscriptionHistory", "ASettingsMain"};
		for (int i = 0; i < screens.length; i++) {
			Host.tapDrawer(home, i);
			Intent opened = shadowOf(home).getNextStartedActivity();
			// The name must end with a dot plus the simple name, so a class whose name merely ends
			// in the same letters does not match.
			assertTrue(opened.getComponent().getClassName(), opened.getComponent().getClassName().endsWith("." + screens[i]));
		}
	}

	@Test
	public void anExpiredSessionIsRenewedWithTheStoredCredentials() {
		State.Member me = Host.member(Host.uniqueLogin("lena"), 2, 1, 1990);
		State.Member him = Host.member(Host.uniqueLogin("marc"), 1, 2, 1988);
		signIn(me);
		String expired = HUser.instance().getSessionId();
		// The server state is locked while its session is dropped, as every direct edit of the
		// state in these tests is.
		synchronized (Host.server().state()) {
			Host.server().state().sessions.remove(expired);
		}
		// The screen reads user_id as a double extra.
		AFriendProfile profile = Host.start(AFriendProfile.class, new Intent().putExtra("user_id", (double) him.id));
		TextView name = (TextView) profile.findViewById(R.id.friend_profile_user_name);
		Host.waitFor(() -> him.login.equals(name.getText().toString()));
		// The profile still loads, and afterwards the session HUser holds maps on the server to
		// the same member.
		assertTrue(Host.server().state().bySession(HUser.instance().getSessionId()) == me);
	}

	@Test
	public void signUpPlaceIsPrefilledFromTheDevicesLocation() {
		Host.server();
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		// Fine location is granted and the gps provider is turned on before a fix is simulated at
		// latitude 45.75, longitude 4.85.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		android.location.Location here = new android.location.Location("gps");
		here.setLatitude(45.75);
		here.setLongitude(4.85);
		shadowOf(locations).setProviderEnabled("gps", true);
		shadowOf(locations).simulateLocation(here);
		openSignUp();
		LocationView place = (LocationView) FSignUpInterests.newInstance().getView().findViewById(R.id.sign_up_location_tv);
		// Once the fix is turned into a place, the sign-up place field is filled without typing,
		// and its city ID must be 1009.
		Host.waitFor(() -> place.getText().toString().startsWith("Lyon"));
		assertEquals(1009.0, place.getECountry().getID_city(), 0);
	}
}
