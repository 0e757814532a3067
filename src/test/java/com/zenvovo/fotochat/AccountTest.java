package com.zenvovo.fotochat;

import android.widget.EditText;

import com.zenvovo.fotochat.purchases.entities.EPurchase;
import com.zenvovo.fotochat.purchases.helpers.HPurchases;
import com.zenvovo.fotochat.ui.activities.AConnect;
import com.zenvovo.fotochat.ui.activities.AHome;
import com.zenvovo.fotochat.ui.activities.ASignIn;
import com.zenvovo.fotochat.ui.activities.ASplashscreen;
import com.zenvovo.fotochat.user.helpers.HUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Account and session jobs, from their screens to the backend replacement and back. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/** Connect → sign in → FSignIn → the splash screen's connect procedure → AHome. */
	static AHome signIn(State.Member member) {
		Host.server();
		AConnect connect = Robolectric.buildActivity(AConnect.class).setup().get();
		connect.findViewById(R.id.a_connect_sign_in_button).performClick();
		ASignIn signIn = Host.next(connect, ASignIn.class);
		((EditText) signIn.findViewById(R.id.sign_in_email)).setText(member.login);
		((EditText) signIn.findViewById(R.id.sign_in_password)).setText(member.pass);
		signIn.findViewById(R.id.sign_in_with_email).performClick();
		ASplashscreen splash = Host.next(signIn, ASplashscreen.class);
		return Host.next(splash, AHome.class);
	}

	@Test
	public void signInWithLoginAndPassword() {
		State.Member member = Host.member(Host.uniqueLogin("anna"), 2, 1, 1990);
		AHome home = signIn(member);
		assertEquals(member.id, (int) HUser.instance().getUserId(home));
		assertEquals(member.login, HUser.instance().getUserData().getNickname());
		assertTrue(Host.server().state().bySession(HUser.instance().getSessionId()) == member);
		// the connect procedure ended with the Play prices of the billing stand-in
		EPurchase last = HPurchases.instance().getPurchaseItem(HPurchases.instance().getPurchaseCount() - 1);
		assertEquals("com.splice.abo6moisr3", last.getSku());
		assertTrue(last.getPrice(), last.getPrice().contains("39.99"));
	}
}
