/*
 * A startup screen that sends install tracking, sets up notifications and then routes the user. A
 * logged-in user goes to home after the connect procedure, and anyone else goes to the connect
 * screen. canGoToNextActivity keeps the splash visible for at least the minimum time by posting
 * the rest of that wait on a Handler. onDestroy clears any pending post.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;

import com.appsflyer.AppsFlyerLib;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.helpers.HNotifs;
import com.zenvovo.fotochat.ui.activities.interfaces.IConnect;
import com.zenvovo.fotochat.user.helpers.HUser;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ASplashscreen extends ABase {

	/**
	 * The shortest time the splash stays on screen, in milliseconds.
	 */
	private final int MIN_TIME_TO_DISPLAY_SPLASHSCREEN_MS = 2000;
	private long mStartedTimestamp = 0;
	private Handler mTimestampHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_splashscreen);

		// connect to apps flyer
		AppsFlyerLib.setAppsFlyerKey(getString(R.string.apps_flyer_code));
		// The key must be set before tracking is sent.
		AppsFlyerLib.sendTracking(getApplicationContext());

		init();
	}

	private void printFacebookHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				System.out.println("-------- facebook hash :  " + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {

		} catch (NoSuchAlgorithmException e) {

		}
	}

	@Override
	protected void init() {
		preInit();
		// The start time is taken before the connect procedure, so time spent connecting counts
		// toward the minimum display time.
		mStartedTimestamp = System.currentTimeMillis();
		HNotifs.instance().initialSetup(this);

		// start user session
		if (HUser.instance().isLoggedIn(this)) {
			startConnectProcedure(new IConnect() {

				@Override
				public void onFinishConnectProcedure(boolean isSuccess) {
					// Home opens whether or not the connect procedure succeeded.
					canGoToNextActivity(AHome.class);
				}
			});
		} else {
			canGoToNextActivity(AConnect.class);
		}
	}

	private void canGoToNextActivity(final Class<?> goToClass) {
		long curTimestamp = System.currentTimeMillis();
		// Waits only for the rest of the minimum. If routing is ready after 500 ms, it waits 1500
		// ms more; after 2300 ms, it goes at once.
		if (curTimestamp - mStartedTimestamp < MIN_TIME_TO_DISPLAY_SPLASHSCREEN_MS) {
			mTimestampHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					goToNextActivity(goToClass);
				}
			}, (MIN_TIME_TO_DISPLAY_SPLASHSCREEN_MS - (curTimestamp - mStartedTimestamp)));
		} else {
			goToNextActivity(goToClass);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A pending go-on is dropped with the screen, e.g. after back during the delay.
		mTimestampHandler.removeCallbacksAndMessages(null);
	}

	private void goToNextActivity(Class<?> goToClass) {
		startActivity(new Intent(this, goToClass));
		// finish keeps the splash out of the back stack.
		finish();
	}
}
