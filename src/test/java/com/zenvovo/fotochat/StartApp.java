package com.zenvovo.fotochat;

import android.app.Activity;
import android.content.Intent;

import com.zenvovo.fotochat.ui.activities.ASplashscreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way its host does: the backend replacement, then ASplashscreen under App
 * (with the billing stand-in bound by TestApp), then the screen it opens. Each screen is saved to
 * target/screens/. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Host.server();
		Activity splash = Robolectric.buildActivity(ASplashscreen.class).setup().get();
		Host.screenshot(splash, "1-splashscreen");
		Host.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
		Intent intent = shadowOf(splash).getNextStartedActivity();
		Activity next = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		Host.idle(1000);
		Host.screenshot(next, "2-" + next.getClass().getSimpleName());
		System.out.println("The app opened " + next.getClass().getSimpleName() + "; screens in target/screens/");
	}
}
