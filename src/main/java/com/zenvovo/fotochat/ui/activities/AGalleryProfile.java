/*
 * Shows a pager of profile photo nodes received as a parcelable list. The adapter can set a
 * photo's main and private flags or delete it, through the IModifyPicture callbacks. Each change
 * calls the web service behind a loader. Success closes the screen with onBackPressed, and a
 * failure shows a dialog whose positive button repeats the same call with the same arguments.
 * Setup follows the plain gallery: extras are read first, the offscreen limit equals the item
 * count, and a valid start index is selected.
 */
package com.zenvovo.fotochat.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterGalleryProfile;
import com.zenvovo.fotochat.ui.activities.interfaces.IModifyPicture;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.RBase;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosNode;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

import java.util.List;

/**
 * Passes itself to AdapterGalleryProfile as the IModifyPicture handler, so page actions arrive in
 * setPictureInfo and deletePicture.
 */
public class AGalleryProfile extends ABase implements IModifyPicture {

	private static final String TAG = ULogger.makeTag(AGalleryProfile.class);

	public static final String	BUNDLE_IMAGES_ARRAY_LIST	= "images_arr_list";
	public static final String	BUNDLE_SELECTED_ITEM_INDEX	= "selected_item_index";

	private ViewPager			pager;
	private AdapterGalleryProfile		mAdapter;
	private int					mDefaultSelectedItem		= 0;
	private List<EPhotosNode> 	mItems;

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

		getBundleData();

		// Create the adapter to convert the array to views
		mAdapter = new AdapterGalleryProfile(this, this);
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
				// Read as a parcelable list, so the sender must put a parcelable ArrayList of
				// EPhotosNode under this key.
				mItems = bundle.getParcelableArrayList(BUNDLE_IMAGES_ARRAY_LIST);
			}

			mDefaultSelectedItem = bundle.getInt(BUNDLE_SELECTED_ITEM_INDEX, 0);
		}
	}

	/**
	 * Only indices from 1 to size-1 move the pager; 0 is already the first page.
	 */
	private void selectDefaultImage() {
		if (mDefaultSelectedItem > 0 && mItems != null && mDefaultSelectedItem < mItems.size())
			pager.setCurrentItem(mDefaultSelectedItem);
	}

	/**
	 * The response body is not inspected; any successful reply hides the loader and closes the
	 * screen.
	 */
	private void callSendPhotoInfo(final int photoNumber, final int isMain, final int isPrivate) {
		showLoader();
		WsBuilder.build(this)
				.modifyPicture(new ResponseListener<RBase>(getSessionManager()) {
					@Override
					public void onSuccess(RBase response) {
						hideLoader();
						onBackPressed();
					}

					@Override
					public void onError(VolleyError error) {
						hideLoader();
						// Retry reuses the captured photoNumber, isMain and isPrivate, which is
						// why they are final.
						HWsErrors.showWsFailedDialog(AGalleryProfile.this, error,
								 R.string.my_profile__photo_errort, new MaterialDialog.ButtonCallback() {
									 @Override
									 public void onPositive(MaterialDialog dialog) {
										 callSendPhotoInfo(photoNumber, isMain, isPrivate);
									 }

								 }
						);
					}
				}, photoNumber, isMain, isPrivate);
	}


	/**
	 * Deletion follows the same flow as callSendPhotoInfo: loader, then close on success or a
	 * retry dialog on failure.
	 */
	private void callDeletePhoto(final int photoNumber) {
		showLoader();
		WsBuilder.build(this)
				.deletePicture(new ResponseListener<RBase>(getSessionManager()) {
					@Override
					public void onSuccess(RBase response) {
						hideLoader();
						onBackPressed();
					}

					@Override
					public void onError(VolleyError error) {
						hideLoader();
						HWsErrors.showWsFailedDialog(AGalleryProfile.this, error,
								 R.string.my_profile__photo_delete, new MaterialDialog.ButtonCallback() {
									 @Override
									 public void onPositive(MaterialDialog dialog) {
										 callDeletePhoto(photoNumber);
									 }

								 }
						);
					}
				}, photoNumber);
	}

	/**
	 * Adapter callback that forwards straight to the service call.
	 */
	@Override
	public void setPictureInfo(int photoNumber, int isMain, int isPrivate) {
		callSendPhotoInfo(photoNumber, isMain, isPrivate);
	}

	@Override
	public void deletePicture(int photoNumber) {
		callDeletePhoto(photoNumber);
	}
}
