package com.zenvovo.fotochat.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Sign-up wizard pages. The activity builds the page fragments and hands them over with setData;
 * page i shows the i-th fragment of that list.
 */
public class AdapterSignUpViewPager extends FragmentPagerAdapter {

	public static final String TAG = AdapterSignUpViewPager.class
			.getSimpleName();

	private List<Fragment> mItems;

	public AdapterSignUpViewPager(FragmentManager fm) {
		super(fm);
	}

	/**
	 * The list is kept by reference, not copied. Call this before the adapter is set on the pager.
	 */
	public void setData(List<Fragment> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	/**
	 * Returns the fragment the activity created, so callers may cast it to the interfaces that
	 * page implements.
	 */
	@Override
	public Fragment getItem(int index) {
		return mItems.get(index);
	}

	@Override
	public int getCount() {
		return mItems == null ? 0 : mItems.size();
	}
}
