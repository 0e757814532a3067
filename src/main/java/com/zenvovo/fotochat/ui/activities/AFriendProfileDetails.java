/*
 * Shows the friend-profile details layout with a toolbar that has a cancel button and a save
 * button; the cancel button acts as back.
 */
package com.zenvovo.fotochat.ui.activities;

import android.os.Bundle;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarRightBtnClick;
import com.zenvovo.fotochat.utils.ULogger;

public class AFriendProfileDetails extends ABase
		implements IToolbarLeftBtnClick, IToolbarRightBtnClick {

	private static final String TAG = ULogger.makeTag(AFriendProfileDetails.class);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_friend_profile_details);
		ULogger.log(TAG, "navigationLog");

		init();
	}

	@Override
	protected void init() {
		preInit();

		// The activity registers itself as both toolbar listeners, so the two callbacks below
		// receive the clicks.
		getToolbar()
				.leftBtnIcon(R.drawable.ic_cancel)
				.rightBtnIcon(R.drawable.ic_save)
				.leftBtnListener(this)
				.rightBtnListener(this);

		postInit();
	}

	@Override
	public void onToolbarLeftBtnClicked() {
		onBackPressed();
	}

	@Override
	public void onToolbarRightBtnClicked() {

	}

}
