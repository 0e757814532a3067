package com.zenvovo.fotochat.globals;

import android.content.ComponentName;
import android.content.Intent;

import billing.standin.BillingStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part before App starts: Play's billing service is the stand-in, bound where App
 * binds it. Robolectric uses this class in place of App (robolectric.properties).
 */
public class TestApp extends App {

	@Override
	public void onCreate() {
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", BillingStandIn.class.getName()), new BillingStandIn(this));
		super.onCreate();
	}
}
