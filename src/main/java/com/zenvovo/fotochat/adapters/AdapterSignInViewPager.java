/*
 * Provides the two sign-in pages of a ViewPager: position 0 is FSignIn and position 1 is
 * FForgotPassword, each created through newInstance. getCount fixes the page count at TAB_COUNT.
 */
package com.zenvovo.fotochat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import com.zenvovo.fotochat.ui.fragments.signin.FForgotPassword;
import com.zenvovo.fotochat.ui.fragments.signin.FSignIn;

public class AdapterSignInViewPager extends FragmentPagerAdapter {

	public static final String TAG = AdapterSignUpViewPager.class
			.getSimpleName();
	/**
	 * Positions must stay within 0 to TAB_COUNT - 1, the range the pager asks for from getItem.
	 */
	public static final int SIGN_IN_POSITION = 0;
	public static final int FORGOT_PASSWORD_POSITION = 1;
	public static final int TAB_COUNT = 2;

	public AdapterSignInViewPager(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		Fragment frag;

		switch (index) {

		case SIGN_IN_POSITION:
			frag = FSignIn.newInstance();
			break;

		case FORGOT_PASSWORD_POSITION:
			frag = FForgotPassword.newInstance();
			break;

		// Any other index logs an error and returns a null fragment.
		default:
			Log.e(TAG, "Unknown  index");
			frag = null;
			break;
		}

		return frag;
	}

	@Override
	public int getCount() {
		return TAB_COUNT;
	}
}
