/*
 * Sets up a navigation drawer inside a DrawerLayout. It fills the header with the current user's
 * name, age, zone and profile images, and lists menu rows through AdapterDrawerMenu. The row list
 * is built once from MENU_ITEMS into a static field and reused by later HDrawer objects. For each
 * row, the string and icons are found by resource name and the target activity by type. Row clicks
 * arrive in onListItemClicked, which closes the drawer and either starts the row's activity or
 * asks the user to confirm logout. Logout calls the server and then clears local state, whether
 * the call succeeds or fails. The notifications and messages counters are written into the shared
 * items, and the adapter is then told to redraw.
 */
package com.zenvovo.fotochat.drawer.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.camera.ui.activities.ACamera;
import com.zenvovo.fotochat.drawer.MenuItem;
import com.zenvovo.fotochat.drawer.adapter.AdapterDrawerMenu;
import com.zenvovo.fotochat.drawer.types.TMenu;
import com.zenvovo.fotochat.helpers.HNotifs;
import com.zenvovo.fotochat.ui.activities.AConnect;
import com.zenvovo.fotochat.ui.activities.AFindLove;
import com.zenvovo.fotochat.ui.activities.AHome;
import com.zenvovo.fotochat.ui.activities.AMessages;
import com.zenvovo.fotochat.ui.activities.AMyProfile;
import com.zenvovo.fotochat.ui.activities.ANotifications;
import com.zenvovo.fotochat.ui.activities.ASearch;
import com.zenvovo.fotochat.ui.activities.ASettingsMain;
import com.zenvovo.fotochat.ui.activities.ASubscriptionHistory;
import com.zenvovo.fotochat.ui.activities.AVotePic;
import com.zenvovo.fotochat.ui.customviews.AgeAndLocationView;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.Dimensions;
import com.zenvovo.fotochat.utils.UFacebook;
import com.zenvovo.fotochat.utils.UScreen;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.RBase;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

import java.util.ArrayList;
import java.util.List;

public class HDrawer implements ListItemClickCallback.OnListItemClickListener<MenuItem> {
	/**
	 * Static, so every HDrawer in the process shares these items and the counters written into
	 * them.
	 */
	private static List<MenuItem> mMenuItems;
    private DrawerLayout drawer_layout;
    private View user_profile_pic_container;
    private RecyclerView list_view;
    private ImageView user_profile_pic, large_bckgnd_image;
    private TextView user_name;
    private AgeAndLocationView age_and_location;
    private AdapterDrawerMenu mAdapter;
    /**
     * Resource names are built as PREFIX_RES + suffix for the label and normal icon, and
     * PREFIX_RES + PREFIX_HIGHLIGHT + suffix for the highlighted icon.
     */
    private final String
        PREFIX_RES = "drawer_menu_",
        PREFIX_HIGHLIGHT = "highlight_";
    /**
     * This order is the display order. Every code must have a case in getResSuffixByType and
     * getActivityClassByType, or configureMenuItems throws IllegalArgumentException. The
     * NOTIFICATIONS row carries the notifications count and the MESSAGES row the messages count.
     */
    private final int[] MENU_ITEMS = {
    	TMenu.HOME,
    	TMenu.MESSAGES,
    	TMenu.NOTIFICATIONS,
    	TMenu.VOTE_FOR_PIC,
    	TMenu.FIND_LOVE,
    	TMenu.SEARCH,
    	TMenu.MY_PROFILE,
    	TMenu.BILLING_HISTORY,
    	TMenu.SETTINGS,
    	TMenu.EMPTY, // separator
    	TMenu.LOGOUT,
    };
    private Context mCtx;
    private Resources mRes;

	@Override
	public boolean onListItemClicked(View view, MenuItem clicked_item, int position) {
		// The drawer is closed before any activity starts or the logout dialog opens.
		closeDrawer();
		// LOGOUT has no activity class, so it gets its own confirmation path instead of
		// jumpToActivity.
		if(TMenu.LOGOUT == clicked_item.type)
			onLogoutClicked();
		else jumpToActivity(clicked_item.activityClass);
		return true;
	}
	
	// CONSTRUCTOR
	public HDrawer(Context ctx, DrawerLayout drawer) {
		mCtx = ctx;
		mRes = ctx.getResources();
		drawer_layout = drawer;
		init();
	}
	
	private void init() {
		// Only the first instance in the process builds the list. Later instances reuse it as it
		// is.
		if(mMenuItems == null) configureMenuItems();
		// Without a layout, only the menu list is prepared. openDrawer, closeDrawer, disable and
		// enable use drawer_layout without a null check, so they need a non-null layout.
		if(drawer_layout != null) {
			user_profile_pic = (ImageView) drawer_layout.findViewById(R.id.drawer_user_profile_pic);
			user_profile_pic_container = drawer_layout.findViewById(R.id.drawer_user_profile_pic_container);
			user_name = (TextView) drawer_layout.findViewById(R.id.drawer_user_name);
			list_view = (RecyclerView) drawer_layout.findViewById(R.id.drawer_menu_items_list);
			large_bckgnd_image = (ImageView) drawer_layout.findViewById(R.id.drawer_user_large_bckgnd_image);
			age_and_location = (AgeAndLocationView) drawer_layout.findViewById(R.id.age_and_location_container);
			// Sets the header's height to 20 percent of the screen height.
			UViews.setDimensions(user_profile_pic_container, new Dimensions().height(UScreen.getHeightPercentageInPixel(mCtx, 20)));
			// A transparent scrim leaves the content behind the open drawer undimmed.
			drawer_layout.setScrimColor(Color.TRANSPARENT);
			
			// Set Views' values
			HUser.instance().setUserName(user_name, true);
			// Age is passed as a double, together with the user's zone name.
			age_and_location.setValues(HUser.instance().getUserData().getAge().doubleValue(), HUser.instance().getUserData().getZone_name());
			HUser.instance().setMediumProfileImage(mCtx, user_profile_pic);
			HUser.instance().setMediumProfileImage(mCtx, large_bckgnd_image);
			
			// Set Adapter for Recycler View
			mAdapter = new AdapterDrawerMenu(mCtx, this);
			// The adapter shows the shared static list, so counter changes made here appear once
			// it is notified.
			mAdapter.setData(mMenuItems);
			list_view.setLayoutManager(new LinearLayoutManager(mCtx, LinearLayoutManager.VERTICAL, false));
			list_view.setAdapter(mAdapter);
			
			// Set color scheme and number of new notifications
			age_and_location.setColorScheme(AgeAndLocationView.TAgeAndLocationSchemes.LIGHT);
			// Must run after mAdapter is assigned, because setNotificationsCount returns early
			// while mAdapter is null.
			setNotificationsCount();
			
			// Set click listeners
			user_profile_pic.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDrawer();
					// Create an intent to open camera automatically
					Intent photoIntent = new Intent(mCtx, ACamera.class);
					// Tells ACamera to start in quick-photo mode.
					photoIntent.putExtra(ACamera.BUNDLE_QUICK_PHOTO, true);
					mCtx.startActivity(photoIntent);
				}
			});
			user_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					closeDrawer();
					mCtx.startActivity(new Intent(mCtx, AMyProfile.class));
				}
			});
		}
	}
	
	/**
	 * Reloads both header images, for example after the user's profile picture changes.
	 */
	public void refreshDrawerImages() {
		HUser.instance().setMediumProfileImage(mCtx, user_profile_pic);
		HUser.instance().setMediumProfileImage(mCtx, large_bckgnd_image);
	}
	
	public boolean isOpen() {
		// Returns false when there is no layout, instead of failing.
		return (drawer_layout != null && drawer_layout.isDrawerOpen(Gravity.LEFT));
	}
	
	public void openDrawer() {
		drawer_layout.openDrawer(Gravity.LEFT);
	}
	
	public void closeDrawer() {
		drawer_layout.closeDrawer(Gravity.LEFT);
	}
	
	/**
	 * Public entry point for refreshing the notifications badge from outside.
	 */
	public void updateNotificationsCount() {
		setNotificationsCount();
	}

	
	// Utility methods
	private void configureMenuItems() {
		// One MenuItem is added per MENU_ITEMS entry, in the same order, so separators and LOGOUT
		// are rows too.
		mMenuItems = new ArrayList<MenuItem>();
		for(int type : MENU_ITEMS) {
			// For example, VOTE_FOR_PIC looks up string and drawable "drawer_menu_vote_for_pic" and the
			// highlighted drawable "drawer_menu_highlight_vote_for_pic". getIdentifier gives 0
			// when a name is missing.
			mMenuItems.add(new MenuItem(type,
					mRes.getIdentifier(PREFIX_RES + getResSuffixByType(type), "string", mCtx.getPackageName()),
					mRes.getIdentifier(PREFIX_RES + getResSuffixByType(type), "drawable", mCtx.getPackageName()),
					mRes.getIdentifier(PREFIX_RES + PREFIX_HIGHLIGHT + getResSuffixByType(type), "drawable", mCtx.getPackageName()),
					getActivityClassByType(type)
				));
		}
	}
	
	private String getResSuffixByType(int type) {
		// EMPTY keeps "", so its lookups use the bare names "drawer_menu_" and
		// "drawer_menu_highlight_".
		String res_suffix = "";
		switch(type) {
			case TMenu.HOME:
				res_suffix = "home";
				break;
			case TMenu.MESSAGES:
				res_suffix = "messages";
				break;
			case TMenu.NOTIFICATIONS:
				res_suffix = "notifications";
				break;
			case TMenu.VOTE_FOR_PIC:
				res_suffix = "vote_for_pic";
				break;
			case TMenu.FIND_LOVE:
				res_suffix = "find_love";
				break;
			case TMenu.SEARCH:
				res_suffix = "search";
				break;
			case TMenu.MY_PROFILE:
				res_suffix = "my_profile";
				break;
			case TMenu.BILLING_HISTORY:
				res_suffix = "billing_history";
				break;
			case TMenu.SETTINGS:
				res_suffix = "settings";
				break;
			case TMenu.EMPTY:
				break;
			case TMenu.LOGOUT:
				res_suffix = "logout";
				break;
			default:
				// Reached for any code missing from this switch. configureMenuItems then fails on
				// the first drawer built.
				throw new IllegalArgumentException("Unknown type of drawer menu: " + type);
		}
		return res_suffix;
	}
	
	private Class getActivityClassByType(int type) {
		// EMPTY and LOGOUT keep null. Neither ever reaches jumpToActivity.
		Class clazz = null;
		switch(type) {
			case TMenu.HOME:
				clazz = AHome.class;
				break;
			case TMenu.MESSAGES:
				clazz = AMessages.class;
				break;
			case TMenu.NOTIFICATIONS:
				clazz = ANotifications.class;
				break;
			case TMenu.VOTE_FOR_PIC:
				clazz = AVotePic.class;
				break;
			case TMenu.FIND_LOVE:
				clazz = AFindLove.class;
				break;
			case TMenu.SEARCH:
				clazz = ASearch.class;
				break;
			case TMenu.MY_PROFILE:
				clazz = AMyProfile.class;
				break;
			case TMenu.BILLING_HISTORY:
				clazz = ASubscriptionHistory.class;
				break;
			case TMenu.SETTINGS:
				clazz = ASettingsMain.class;
				break;
			case TMenu.EMPTY: case TMenu.LOGOUT:
				break;
			default:
				throw new IllegalArgumentException("Unknown type of drawer menu: " + type);
		}
		return clazz;
	}
	
	private void setNotificationsCount() {
		// Returns early until the list and the adapter both exist.
		if(mMenuItems == null || mMenuItems.size() == 0 || mAdapter == null) return;
		for(MenuItem item : mMenuItems) {
			if(item != null && TMenu.NOTIFICATIONS == item.type) {
				// Only the first NOTIFICATIONS item is updated. notifyDataSetChanged rebinds every row.
				item.counter = HNotifs.instance().getNotificationsCount();
				if(mAdapter != null) mAdapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	private void jumpToActivity(Class clazz) {
		Intent i = new Intent(mCtx, clazz);
		// CLEAR_TOP: if the target activity is already in the task, the activities above it are
		// finished instead of stacking a new copy.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mCtx.startActivity(i);
	}
	
    private void onLogoutClicked() {
    	// Only the positive button logs out. Cancel just closes the dialog.
    	new MaterialDialog.Builder(mCtx)
			.title(R.string.logout_message_title)
			.content(R.string.logout_message_content)
			.positiveText(R.string.dialog_yes)
			.negativeText(R.string.dialog_cancel)
			.callback(new MaterialDialog.ButtonCallback() {
				@Override
				public void onPositive(MaterialDialog dialog) {
					onLogout();
				}
			})
			.show();
    }
    
    /**
     * Logs out without the confirmation dialog.
     */
    public void onLogout() {
    	callLogout();
    }
    
    /** Logs out on the server; the local logout is performed on both SUCCESS and FAILURE */
    private void callLogout() {
    	WsBuilder.build(mCtx).logout(new ResponseListener<RBase>(null) {
			@Override
			public void onSuccess(RBase response) {
				performLogout();
			}
			@Override
			public void onError(VolleyError error) {
				// In case of FAILURE -> perform logout manually on device
				performLogout();
			}
		});
    }
    
    private void performLogout() {
    	// The cast requires mCtx to be an Activity, or a ClassCastException is thrown here.
    	UFacebook.getInstance((Activity) mCtx).singOutOfFacebook();
    	HUser.instance().onLogout(mCtx);
    	Intent i = new Intent(mCtx, AConnect.class);
        // NEW_TASK together with CLEAR_TASK clears the back stack, so Back cannot return to
        // screens that were open before logout.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mCtx.startActivity(i);
    }

	/**
	 * Works like setNotificationsCount but for the MESSAGES row, with the count passed in. The
	 * cast to int truncates, so 4.9 becomes 4.
	 */
	public void onNewMessageCounter(double data) {
		if(mMenuItems == null || mMenuItems.size() == 0 || mAdapter == null) return;
		for(MenuItem item : mMenuItems) {
			if(item != null && TMenu.MESSAGES == item.type) {
				item.counter = (int) data;
				if(mAdapter != null) mAdapter.notifyDataSetChanged();
				break;
			}
		}
		
	}

	/**
	 * LOCKED_CLOSED keeps the drawer closed and stops the user from swiping it open.
	 */
	public void disable() {
		drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		
	}

	/**
	 * Lets the drawer be opened by swipe again.
	 */
	public void enable() {
		drawer_layout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
	}
}
