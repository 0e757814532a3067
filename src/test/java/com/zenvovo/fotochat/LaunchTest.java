/*
 * Runs the splash screen under Robolectric with no signed-in session and checks that it moves on
 * to the connect screen, which must contain its sign-in button.
 */
package com.zenvovo.fotochat;

import com.zenvovo.fotochat.ui.activities.AConnect;
import com.zenvovo.fotochat.ui.activities.ASplashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void withoutSessionTheSplashscreenOpensConnect() {
		ASplashscreen splash = Host.start(ASplashscreen.class);
		AConnect connect = Host.next(splash, AConnect.class);
		assertNotNull(connect.findViewById(R.id.a_connect_sign_in_button));
	}
}
