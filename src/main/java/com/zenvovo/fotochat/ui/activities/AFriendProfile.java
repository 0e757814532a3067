/*
 * Shows another user's profile: it reads a numeric user id from the launching intent, fetches that
 * user from the web service and fills the header, name, age and location, blurred background and a
 * two-column photo grid. The fetch runs only once a session exists. With no session id, a
 * logged-out user is sent to the splash screen; otherwise the session is reconnected first. The
 * loaded EUser is kept in mUser and drives the later actions: starting a chat, toggling favorite
 * status (which refetches the user on success) and opening the gallery at a tapped photo. A
 * report-user helper shares the toolbar and gets the first chance to handle back presses.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterFriendProfile;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.helpers.HReportUser;
import com.zenvovo.fotochat.ui.activities.interfaces.IConnect;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarRightBtnClick;
import com.zenvovo.fotochat.ui.customviews.AgeAndLocationView;
import com.zenvovo.fotochat.ui.customviews.AnchoredPopupView;
import com.zenvovo.fotochat.ui.customviews.TintableImageButton;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.Dimensions;
import com.zenvovo.fotochat.utils.UBitmap;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.utils.UScreen;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.utils.custom.UConverters;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.favorites.RFavorites;
import com.zenvovo.fotochat.ws.entities.login.ETriplePhotos;
import com.zenvovo.fotochat.ws.entities.user.EUser;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.zenvovo.fotochat.ws.types.TFavorites;

/**
 * Activity that implements its own click, toolbar, blur, report and grid-item callbacks, so it
 * passes itself as the listener to each helper it creates.
 */
public class AFriendProfile extends ABase implements
		IToolbarRightBtnClick,
		View.OnClickListener,
		UBitmap.IBlurBitmapListener,
		HReportUser.IReportUser,
		ListItemClickCallback.OnListItemClickListener<ETriplePhotos[]> {

	private static final String				TAG							= ULogger
																				.makeTag(AFriendProfile.class);

	/**
	 * Extra key for the profile's user id. It is read with getDouble, so callers must put a
	 * double; the same key string is used again when launching the chat screen.
	 */
	public static final String				BUNDLE_USER_ID_DOUBLE		= "user_id";

	/**
	 * -1 means no usable id. It is the default when the extra is missing, and both onCreate and
	 * init test for it.
	 */
	private double							mUserId						= -1;

	private AgeAndLocationView				age_and_location;
	private TextView						user_name;
	private RoundedImageView				user_image;
	private ImageView						blured_image;

	private AnchoredPopupView				anchored_popup;

	private TintableImageButton				favorite_btn;

	private AdapterFriendProfile			mAdapter;
	private HReportUser						mReportUser;

	/**
	 * Last user loaded from the service. It is null until the first successful fetch, and every
	 * action that needs user data checks it.
	 */
	private EUser							mUser;

	/**
	 * Placeholder that is shown when the loaded user has no photos and hidden once the grid has
	 * data.
	 */
	private View							empty_list_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_friend_profile);
		ULogger.log(TAG, "navigationLog");

		// The extras bundle may be absent, in which case mUserId stays -1.
		if (getIntent().getExtras() != null)
			mUserId = getIntent().getExtras().getDouble(BUNDLE_USER_ID_DOUBLE, -1);

		// The dialog only informs. init still runs so the screen is laid out, but it skips the
		// fetch because the id is -1.
		if (mUserId == -1)
			showCouldNotLoadUserDialog();

		init();
	}

	@Override
	public void onBackPressed() {
		// The report helper handles back first, and the screen closes only when it returns false
		// or does not exist yet. If this activity is the root of its task, going back would leave
		// the app, so AHome is started and this screen is finished instead.
		if (mReportUser == null || !mReportUser.onBackPressed()) {
			if (isTaskRoot()) {
				startActivity(new Intent(this, AHome.class));
				finish();
			} else
				super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (R.id.friend_profile_start_chat_btn == id)
			onStartChatBtnClick();
		else if (R.id.friend_profile_favorite_btn == id)
			onFavoriteBtnClick();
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
		}).rightBtnIcon(R.drawable.ic_menu)
				.rightBtnListener(this);

		View top_portion_container = findViewById(R.id.friend_profile_top_portion_user_info_container);

		age_and_location = (AgeAndLocationView) findViewById(R.id.friend_profile_age_and_location);
		user_name = (TextView) findViewById(R.id.friend_profile_user_name);
		user_image = (RoundedImageView) findViewById(R.id.friend_profile_user_image);
		blured_image = (ImageView) findViewById(R.id.friend_profile_blured_image);

		TextView start_chat_btn = (TextView) findViewById(R.id.friend_profile_start_chat_btn);
		favorite_btn = (TintableImageButton) findViewById(R.id.friend_profile_favorite_btn);

		anchored_popup = (AnchoredPopupView) findViewById(R.id.friend_profile_anchored_popup);

		empty_list_tv = findViewById(R.id.friend_profile_empty_list_view_tv);

		RecyclerView grid_view = (RecyclerView) findViewById(R.id.friend_profile_image_grid);

		// Both buttons go to onClick, which dispatches by view id.
		UViews.setOnClickListenerToViews(this, new View[] {
				start_chat_btn,
				favorite_btn
		});

		// User Info Container - Height 40%
		UViews.setDimensions(top_portion_container,
				new Dimensions().height(UScreen.getHeightPercentageInPixel(this, 40)));

		// Report User
		mReportUser = new HReportUser(this,
				findViewById(R.id.drawer_container),
				getToolbar(),
				this,
				this, null, "");

		// The user is fetched only for a valid id, with the loader shown.
		if (mUserId != -1)
			prepareCallGetUser(true);

		// Create the adapter to convert the array to views
		GridLayoutManager gridLayoutManager = new GridLayoutManager(
				this, 2);
		mAdapter = new AdapterFriendProfile(this, this);
		grid_view.setLayoutManager(gridLayoutManager);
		grid_view.setAdapter(mAdapter);

		postInit();
	}

	@Override
	public void onToolbarRightBtnClicked() {
		// The menu button toggles the anchored popup open or closed.
		if (anchored_popup != null)
			anchored_popup.toggle();
	}

	@Override
	public void onBluredBitmapSuccess(final Bitmap bmp) {
		// The blur result may arrive off the UI thread, so setting the bitmap is posted to the UI
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (blured_image != null && bmp != null) {
					blured_image.setImageBitmap(bmp);
				}
			}
		});
	}

	/**
	 * On failure the blurred background keeps whatever it already showed.
	 */
	@Override
	public void onBluredBitmapFailed() {
	}

	/**
	 * REPORT USER CALLBACK
	 */
	@Override
	public void onUserReported() {
		// While the report UI is open, the toolbar shows a cancel icon with the report title and
		// no right button. onDialogClosed restores it.
		getToolbar().leftBtnIcon(R.drawable.ic_cancel).title(R.string.toolbar_title_report)
				.noRightBtn();
	}

	/**
	 * BLACK LIST USER CALLBACK
	 */
	@Override
	public void onUserBlacklisted() {
		// Confirmation is asked before blacklisting. Only the positive button calls
		// addUserToBlackList with the current id.
		new MaterialDialog.Builder(this)
				.title(R.string.a_settings_delete_alert_title)
				.content(R.string.black_list_user_content)
				.positiveText(R.string.a_settings_delete_alert_accept)
				.negativeText(R.string.a_settings_delete_alert_deny)
				.callback(new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						addUserToBlackList(mUserId);
					}
				})
				.show();
	}

	@Override
	public void onDialogClosed() {
		// Rebuilds the same toolbar that init sets up, then restores the title to the user's name
		// if a user is loaded.
		getToolbar()
				.hasLeftBackBtn()
				.leftBtnListener(new IToolbarLeftBtnClick() {
					@Override
					public void onToolbarLeftBtnClicked() {
						onBackPressed();
					}
				})
				.rightBtnIcon(R.drawable.ic_menu)
				.rightBtnListener(this);

		if (mUser != null)
			getToolbar().title(HUser.instance().getNameForUser(mUser));
	}

	@Override
	public boolean onListItemClicked(View view, ETriplePhotos[] item, int position) {
		// Opens the gallery with the large images of the tapped row, using the row's position as
		// the start index.
		Intent intent = new Intent(this, AGallery.class);
		intent.putExtra(AGallery.BUNDLE_IMAGES_ARRAY_LIST, UConverters.getAllLargeImages(item));
		intent.putExtra(AGallery.BUNDLE_SELECTED_ITEM_INDEX, position);
		startActivity(intent);
		return false;
	}

	/**
	 * Network Request
	 */

	private void prepareCallGetUser(boolean showLoader) {
		if (showLoader)
			showLoader();

		// Without a session id the request cannot be made, so the session is restored first or the
		// user is sent to log in.
		if (HUser.instance().getSessionId() == null)
			handleNullSessionId();
		else
			callUser();
	}

	private void callUser() {
		// There are three outcomes. A response carrying an error shows it, and OK leaves the
		// screen. A null response shows the invalid-user dialog. A network failure offers a retry
		// that calls callUser again.
		WsBuilder.build(this).getUser(new ResponseListener<RUser>(getSessionManager()) {

			@Override
			public void onSuccess(RUser user) {
				hideLoader();
				if (user != null) {
					if (user.getError() == null)
						populateWithUserData(user.getResult());
					else {
						new MaterialDialog.Builder(AFriendProfile.this)
								.title(R.string.ws_error_generic_title)
								.content(user.getError())
								.positiveText(R.string.dialog_ok)
								.callback(new MaterialDialog.ButtonCallback() {
									@Override
									public void onPositive(MaterialDialog dialog) {
										super.onPositive(dialog);
										onBackPressed();
									}
								}).show();
					}
				} else
					showCouldNotLoadUserDialog();
			}

			@Override
			public void onError(VolleyError e) {
				hideLoader();
				// Retry reissues callUser directly, without showing the loader again.
				HWsErrors.showWsFailedDialog(AFriendProfile.this, e,
						R.string.ws_error_user, new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								callUser();
							}
						});
			}
		}, mUserId);
	}

	/**
	 * Helper Methods
	 */

	private void handleNullSessionId() {
		// A logged-out user is sent to the splash screen and this activity finishes; no request is
		// made.
		if (!HUser.instance().isLoggedIn(this)) {
			startActivity(new Intent(this, ASplashscreen.class));
			finish();
			return;
		}

		// After reconnecting, preInit is rerun and the service is called. The success flag is not
		// consulted, so callUser runs either way.
		super.startConnectProcedure(new IConnect() {
			@Override
			public void onFinishConnectProcedure(boolean success) {
				preInit();
				callUser();
			}
		});
	}

	/**
	 * The dialog has no callback, so the screen stays open after OK.
	 */
	private void showCouldNotLoadUserDialog() {
		new MaterialDialog.Builder(this)
				.title(R.string.dialog_error)
				.content(R.string.friend_profile_invalid_user_id_message)
				.positiveText(R.string.dialog_ok)
				.show();
	}

	private void populateWithUserData(EUser user) {
		// mUser is assigned before the null check, so a null result also clears any previously
		// loaded user.
		mUser = user;

		if (user == null) {
			showCouldNotLoadUserDialog();
			return;
		}

		// Config User Profile Image
		mReportUser.setUserData(HUser.instance().getMediumProfileImage(user), "" + user.getId());
		getToolbar().title(HUser.instance().getNameForUser(user));
		// Picasso loads into mTargetProfileImage, which sets the round image and also starts the
		// blurred background.
		if (HUser.instance().hasMediumProfileImage(user))
			Picasso.with(this).load(HUser.instance().getMediumProfileImage(user))
					.into(mTargetProfileImage);

		// getAge returns a boxed number; doubleValue turns it into the primitive that the view
		// takes.
		age_and_location.setValues(user.getAge().doubleValue(), user.getZone_name());
		HUser.instance().setUserName(user_name, user, true);
		// tab_photo is a map whose values, in iteration order, become the grid rows. For example,
		// a map with 3 entries yields a 3-element array.
		if (user.getTab_photo() != null && user.getTab_photo().size() > 0) {
			mAdapter.setData(user.getTab_photo().values()
					.toArray(new ETriplePhotos[user.getTab_photo().size()]));
			UViews.makeInvisible(empty_list_tv);
		} else
			UViews.makeVisible(empty_list_tv);

		// getIsMyFriend equal to 1 means favorited; any other value shows the empty heart.
		favorite_btn.setImageResource(
				mUser.getIsMyFriend() == 1 ? R.drawable.ic_favorite_heart_filled
						: R.drawable.ic_favorite_heart);
	}

	/**
	 * ON START CHAT BTN CLICK
	 */

	private void onStartChatBtnClick() {
		// Chat needs the loaded user's nickname and photo, so it starts only once mUser is set.
		if (mUser == null)
			showCouldNotLoadUserDialog();
		else {
			Intent i = new Intent(AFriendProfile.this, AChat.class);
			i.putExtra("user_nickname", mUser.getNickname());
			i.putExtra("user_photo", HUser.instance().getMediumProfileImage(mUser));
			// mUserId is a double, so AChat receives a double under "user_id".
			i.putExtra("user_id", mUserId);
			startActivity(i);
		}
	}

	/**
	 * FAVORITE BTN CLICK
	 */

	private void onFavoriteBtnClick() {
		// Sends DELETE when the user is currently favorited and ADD otherwise. The flag is recomputed
		// on each click and on each retry.
		callFavoriteUser(isUserCurrentlyFavorited() ? TFavorites.DELETE : TFavorites.ADD);
	}

	/**
	 * addOrDelete is TFavorites.ADD or DELETE. Success requires a result of exactly 1, after which
	 * callUser reloads the user so mUser and the heart icon reflect the new state. Retry goes
	 * through onFavoriteBtnClick, which recomputes the action.
	 */
	private void callFavoriteUser(final int addOrDelete) {
		showLoader();
		WsBuilder.build(this).addOrDeleteFavorites(
				new ResponseListener<RFavorites>(getSessionManager()) {

					@Override
					public void onSuccess(RFavorites response) {
						hideLoader();
						// A null response is checked first so getResult is not called on it. Any
						// result other than 1.0 is reported as not validated.
						if (response == null || response.getResult().doubleValue() != 1.0)
							new MaterialDialog.Builder(AFriendProfile.this)
									.title(R.string.ws_error_generic_title)
									.content(R.string.friend_profile_dialog_failed_favorite_not_validated)
									.positiveText(R.string.dialog_ok)
									.show();
						else
							callUser();
					}

					@Override
					public void onError(VolleyError e) {
						hideLoader();
						HWsErrors.showWsFailedDialog(AFriendProfile.this, e,
								R.string.friend_profile_dialog_failed_favorite,
								new MaterialDialog.ButtonCallback() {

									@Override
									public void onPositive(MaterialDialog dialog) {
										onFavoriteBtnClick();
									}
								});
					}
				},
				addOrDelete, mUserId);
	}

	/**
	 * Returns false until a user is loaded, so a click before then sends ADD.
	 */
	private boolean isUserCurrentlyFavorited() {
		return mUser != null && mUser.getIsMyFriend() == 1;
	}

	/**
	 * TARGET OBJECTS
	 */
	private Target mTargetProfileImage = new Target() {
		@Override
		public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
			// Sets the sharp image, then blurs the same bitmap at HUser.PROFILE_IMAGE_BLUR_LEVEL.
			// The result comes back through onBluredBitmapSuccess.
			user_image.setImageBitmap(bitmap);
			UBitmap.fastBlur(bitmap,
					HUser.PROFILE_IMAGE_BLUR_LEVEL,
					AFriendProfile.this);
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
			/* Do Nothing */
		}

		// On failure the round image keeps its layout default.
		@Override
		public void onBitmapFailed(Drawable placeHolderDrawable) {
			/* Do Nothing */
		}
	};

}
