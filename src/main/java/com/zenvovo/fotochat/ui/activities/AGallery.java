/*
 * Shows a swipeable pager of image strings taken from the launching intent, opening at a chosen
 * index. init reads the extras first. It then sets the pager's offscreen limit to the item count
 * so every page stays loaded, attaches the adapter with the list and selects the start page.
 */
package com.zenvovo.fotochat.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterGallery;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.utils.ULogger;

import java.util.ArrayList;

public class AGallery extends ABase {

	private static final String TAG = ULogger.makeTag(AGallery.class);

	/**
	 * The value must be a Serializable ArrayList of strings; it is read with getSerializable and
	 * cast.
	 */
	public static final String	BUNDLE_IMAGES_ARRAY_LIST	= "images_arr_list";
	public static final String	BUNDLE_SELECTED_ITEM_INDEX	= "selected_item_index";

	private ViewPager			pager;
	private AdapterGallery		mAdapter;
	private int					mDefaultSelectedItem		= 0;
	private ArrayList<String>	mItems;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_gallery);
		ULogger.log(TAG, "navigationLog");

		init();
	}

	@Override
	protected void init() {
		preInit();

		/**
		 * Toolbar Configuration
		 */
		getToolbar().hasLeftBackBtn().leftBtnListener(new IToolbarLeftBtnClick() {
			@Override
			public void onToolbarLeftBtnClicked() {
				onBackPressed();
			}
		});

		pager = (ViewPager) findViewById(R.id.a_gallery_pager);

		// Must run before the adapter setup below, which reads mItems.
		getBundleData();

		// Create the adapter to convert the array to views
		mAdapter = new AdapterGallery(this);
		// Set offscreen Page Limit to the max
		pager.setOffscreenPageLimit(mItems.size());
		pager.setAdapter(mAdapter);
		mAdapter.setData(mItems);

		selectDefaultImage();

		postInit();
	}

	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(BUNDLE_IMAGES_ARRAY_LIST)) {
				mItems = (ArrayList<String>) bundle.getSerializable(BUNDLE_IMAGES_ARRAY_LIST);
			}

			// A missing index defaults to 0, the first page.
			mDefaultSelectedItem = bundle.getInt(BUNDLE_SELECTED_ITEM_INDEX, 0);
		}
	}

	private void selectDefaultImage() {
		// Page 0 is the pager's default, so only indices from 1 to size-1 are applied. For
		// example, 3 with 5 items selects the fourth image, while 5 or -1 is ignored.
		if (mDefaultSelectedItem > 0 && mItems != null && mDefaultSelectedItem < mItems.size())
			pager.setCurrentItem(mDefaultSelectedItem);
	}

}
