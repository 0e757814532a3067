/*
 * Shows the signed-in user's profile as a two-column grid, with a full-width header (photo,
 * blurred backdrop, age and zone, moment and blacklist counts) above the user's non-private
 * photos. Each resume clears the cached images and photo list, rebuilds the grid and reloads the
 * user, then the photos; the adapter calls back into populateHeaderValues whenever the header
 * binds. The profile image goes through Picasso into a target that blurs it, and blur results
 * rebind the header. Camera results are uploaded and trigger the same user-then-photos reload.
 */
package com.zenvovo.fotochat.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterMyProfile;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.callbacks.ListItemLongClickCallback;
import com.zenvovo.fotochat.camera.ui.activities.ACamera;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarRightBtnClick;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.Dimensions;
import com.zenvovo.fotochat.utils.UBitmap;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.utils.UScreen;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.blacklist.RBlacklist;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosAvailable;
import com.zenvovo.fotochat.ws.entities.chat.EPhotosNode;
import com.zenvovo.fotochat.ws.entities.user.EUser;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.zenvovo.fotochat.ws.uploadfile.RUploadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AMyProfile extends ABase implements IToolbarRightBtnClick, UBitmap.IBlurBitmapListener,
		View.OnClickListener, ListItemClickCallback.OnListItemClickListener<List<EPhotosNode>>,
		ListItemLongClickCallback.OnListItemLongClickListener<List<EPhotosNode>>, AdapterMyProfile.IAdapterMyProfile {

	private static final String TAG = ULogger.makeTag(AMyProfile.class);


	/**
	 * Click handling compares a view's tag to this constant by reference, so the adapter must set
	 * this same object as the tag of the add-moments cell.
	 */
	public static final String ADD_MOMENTS_TAG = "addMomentsView";

	/**
	 * Together with mUserBluredBitmap, tells populateHeaderValues whether the profile image still
	 * has to be downloaded: a load starts only while both are null.
	 */
	private Bitmap mUserBitmap;
	private Bitmap mUserBluredBitmap;

	/**
	 * Non-private photos from the last successful load; getMainPhoto reads the header image URL
	 * from it.
	 */
	private List<EPhotosNode> mPhotoData;

	private AdapterMyProfile mAdapter;

	private GridLayoutManager mGridLayoutManager;

	private RecyclerView grid_view;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.a_my_profile);
		ULogger.log(TAG, "navigationLog");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing these makes the next header bind download and blur the profile image again, so
		// photo changes made elsewhere show up.
		mUserBitmap = null;
		mUserBluredBitmap = null;
		mPhotoData = null;
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == ACamera.REQUEST_CODE_CAPTURE_IMAGE && resultCode == Activity.RESULT_OK) {
			// The captured file's path comes from the result's data URI; the private flag defaults
			// to false when the camera does not send it.
			callUploadFile(new File(data.getData().getPath()), data.getBooleanExtra(ACamera.BUNDLE_IS_PRIVATE_BOOL, false));
		}

	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (R.id.my_profile_user_image == i) {
			onProfileImageClicked();
		} else if (R.id.my_profile_blacklist_container == i) {
			onBlacklistClicked();
		}
	}

	@Override
	public void onBluredBitmapSuccess(final Bitmap bmp) {
		// Posted to the UI thread so the field is set and the adapter told on the main thread,
		// wherever the blur finishes.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mUserBluredBitmap = bmp;
				mAdapter.notifyItemChanged(AdapterMyProfile.HEADER_POSITION);
			}
		});

	}

	@Override
	public void onBluredBitmapFailed() {
		// The header is rebound with the sharp image alone.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mAdapter.notifyItemChanged(AdapterMyProfile.HEADER_POSITION);
			}
		});
	}

	@Override
	protected void init() {
		preInit();

		getToolbar()
				.hasLeftDrawerBtn()
				.rightBtnIcon(R.drawable.ic_settings)
				.title(R.string.toolbar_title_my_profile)
				.rightBtnListener(this)
				.acceptsLeftIconCounter();

		grid_view = (RecyclerView) findViewById(R.id.my_profile_image_grid);
		// Two columns: each photo takes one span, and the lookup gives the header position both
		// spans so it fills the row.
		mGridLayoutManager = new GridLayoutManager(this, 2);
		mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				return position == AdapterMyProfile.HEADER_POSITION ? 2 : 1;
			}
		});
		mAdapter = new AdapterMyProfile(this, this, this, this);
		grid_view.setLayoutManager(mGridLayoutManager);
		grid_view.setAdapter(mAdapter);


		postInit();

		// Starts the reload chain: user data, then photos, which then reach the adapter.
		callUserAfterUpload();
	}

	@Override
	public void onToolbarRightBtnClicked() {
		startActivity(new Intent(this, ASettingsProfile.class));
	}

	@Override
	public boolean onListItemClicked(View view, List<EPhotosNode> item, int position) {
		// Only the add-moments cell opens the camera (not as a profile image); any other cell
		// opens the gallery with the whole list and the clicked position as the starting index.
		if (position == AdapterMyProfile.ADD_NEW_MOMENTS_POSITION && view.getTag() == ADD_MOMENTS_TAG) {
			ACamera.startImageCapture(this, false, false);
		} else {
			Intent profileGallery = new Intent(this, AGalleryProfile.class);
			profileGallery.putParcelableArrayListExtra("images_arr_list", (ArrayList) item);
			profileGallery.putExtra("selected_item_index", position);
			startActivity(profileGallery);
		}
		return false;
	}

	@Override
	public boolean onListItemLongClicked(View view, List<EPhotosNode> item, int position) {
		// Does nothing
		return true;
	}

	@Override
	public void populateHeaderValues(AdapterMyProfile.ViewHolderHeader holder) {
		if (holder != null) {
			EUser user = HUser.instance().getUserData();
			UViews.setOnClickListenerToViews(this, new View[]{holder.user_image, holder.blacklist_container});
			UViews.setDimensions(holder.top_portion_container, new Dimensions().height(UScreen.getHeightPercentageInPixel(this, 40.0f)));
			holder.age_and_location.setValues(user.getAge(), user.getZone_name());
			HUser.instance().setUserName(holder.user_name, true);
			// Once a blur result, or a failed blur after a successful download, has set a bitmap,
			// later rebinds skip the download. Example: the blur fails, mUserBitmap is set, the
			// header rebinds and shows only the sharp image.
			if (mUserBitmap == null && mUserBluredBitmap == null) {
				String url = getMainPhoto();

				if (url != null && !url.isEmpty()) {
					Picasso.with(this).load(url).into(mTargetProfileImage);
					// Dropping the URL from Picasso's memory cache makes a later load fetch the
					// image again instead of reusing a stale copy.
					Picasso.with(this).invalidate(url);
				}
			}
			holder.moments_count.setText(user.getTab_photo().size() + "");
			// The stored count shows at once; callBlacklist then refreshes it from the server.
			// This runs on every header bind, including the rebind after blurring.
			setBlacklistCount(holder.blacklist_count);
			callBlacklist(holder.blacklist_count);

			if (mUserBitmap != null) {
				holder.user_image.setImageBitmap(mUserBitmap);
			}

			if (mUserBluredBitmap != null) {
				holder.blured_image.setImageBitmap(mUserBluredBitmap);
			}
		}
	}

	/**
	 * Returns the middle-size URL of the first photo marked main, or an empty string when no list
	 * is loaded or none is marked, which makes the caller skip loading.
	 */
	private String getMainPhoto() {
		if (mPhotoData != null) {
			for (EPhotosNode node : mPhotoData) {
				if (node.getIs_main() == 1) {
					return node.getUrl_middle();
				}
			}
		}
		return "";
	}


	private void callBlacklist(final TextView blacklist_count) {
		WsBuilder.build(this).getBlackList(new ResponseListener<RBlacklist>(getSessionManager()) {
			@Override
			public void onSuccess(RBlacklist response) {
				// On success the response is handed to HUser before the count is read, so the
				// label shows the new value; on error it shows the stored one.
				if (AMyProfile.this != null) {
					HUser.instance().onBlackListReceived(AMyProfile.this, response);
					setBlacklistCount(blacklist_count);
				}
			}

			@Override
			public void onError(VolleyError error) {
				if (AMyProfile.this != null) {
					setBlacklistCount(blacklist_count);
				}
			}
		});
	}

	private void setBlacklistCount(TextView blacklist_count) {
		if (blacklist_count != null) {
			blacklist_count.setText(HUser.instance().getBlacklistCount(this) + "");
		}
	}

	private void onProfileImageClicked() {
		// The flag set here differs from the add-moments cell's, which marks the capture as a
		// profile image.
		ACamera.startImageCapture(this, true, false);
	}

	private void callUploadFile(final File imageFile, final boolean isPrivate) {
		WsBuilder.build(this).uploadFile(new ResponseListener<RUploadFile>(getSessionManager()) {
			@Override
			public void onSuccess(RUploadFile response) {
				// A successful upload reloads the user and photos so the new image shows up in the
				// grid and header.
				callUserAfterUpload();
			}

			@Override
			public void onError(VolleyError error) {
				HWsErrors.showWsFailedDialog(AMyProfile.this, error, R.string.image_upload_failed, new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						if (AMyProfile.this != null) {
							// Retrying resends the same file with the same private flag.
							callUploadFile(imageFile, isPrivate);
						}
					}
				});
			}
		}, imageFile, isPrivate);
	}

	/**
	 * Reloads the user data, then the photos.
	 */
	private void callUserAfterUpload() {
		showLoader();
		HUser.instance().callUser(this, this, new ResponseListener<RUser>(getSessionManager()) {
			@Override
			public void onSuccess(RUser response) {
				// preInit runs again with the newly loaded user before the photos are requested.
				preInit();
				callGetPhotos();
				hideLoader();
			}

			@Override
			public void onError(VolleyError error) {
				hideLoader();
			}
		});
	}

	private void callGetPhotos() {
		showLoader();
		WsBuilder.build(this).getPhotosAvailable(new ResponseListener<EPhotosAvailable>(getSessionManager()) {
			@Override
			public void onSuccess(EPhotosAvailable response) {
				hideLoader();
				// The filtered list is kept as well as given to the adapter, so getMainPhoto and
				// the gallery use the same data.
				mPhotoData = filterOutPrivatePhotos(response);
				mAdapter.setData(mPhotoData);
			}

			@Override
			public void onError(VolleyError error) {
				hideLoader();
				HWsErrors.showWsFailedDialog(AMyProfile.this, error, R.string.chat_error_loading_photos, new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								// The retry button reissues the photo request alone; the user data
								// is not reloaded.
								callGetPhotos();
							}
						}
				);
			}
		});
	}

	private List<EPhotosNode> filterOutPrivatePhotos(EPhotosAvailable response) {
		List<EPhotosNode> fullImages = hashConverter(response);
		List<EPhotosNode> privateImages = new ArrayList<>();
		// Private photos are gathered first and removed in a second pass, because removing from
		// the list inside its own for-each would throw a ConcurrentModificationException. Example:
		// A (public), B (private), C (public) gives [A, C].
		for (EPhotosNode photo : fullImages) {
			if (photo.getIs_private() == 1) {
				privateImages.add(photo);
			}
		}
		for (EPhotosNode node : privateImages) {
			fullImages.remove(node);
		}
		privateImages.clear();
		return fullImages;
	}

	private ArrayList<EPhotosNode> hashConverter(EPhotosAvailable data) {
		// Copies the map's values into a new list, so the removals in filterOutPrivatePhotos leave
		// the response's map unchanged; order follows the map's iteration order.
		return new ArrayList<>(data.getPhotos().values());
	}

	private void onBlacklistClicked() {
		startActivity(new Intent(this, ABlacklist.class));
	}

	/**
	 * Held in a field so the target stays reachable while Picasso loads into it. A loaded bitmap
	 * is kept as the sharp image and blurred in the background, and the result arrives in
	 * onBluredBitmapSuccess or onBluredBitmapFailed; a failed load leaves the header as it is.
	 */
	private Target mTargetProfileImage = new Target() {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			mUserBitmap = bitmap;
			UBitmap.fastBlur(bitmap, HUser.PROFILE_IMAGE_BLUR_LEVEL, AMyProfile.this);
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}
	};


}
