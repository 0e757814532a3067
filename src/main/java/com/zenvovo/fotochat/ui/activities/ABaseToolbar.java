/*
 * Base activity that joins a custom toolbar layout with a side drawer and offers a chainable
 * builder through IToolbar. A subclass calls preInit after setting its content view, which builds
 * the HDrawer from R.id.drawer_container. It then calls getToolbar, which looks up the toolbar
 * views once and attaches three fixed click listeners that forward to whatever callbacks are set
 * later. Each builder method changes views or flags and returns this, so builder calls must follow
 * getToolbar or the view fields are still null. The drawer flag and the two counter flags decide
 * how left clicks and badge updates are handled.
 */
package com.zenvovo.fotochat.ui.activities;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.drawer.helpers.HDrawer;
import com.zenvovo.fotochat.ui.activities.interfaces.IInit;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbar;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarRightBtnClick;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarTitleClick;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.utils.UViews;

import java.util.MissingResourceException;

public abstract class ABaseToolbar extends FragmentActivity implements IToolbar,IInit {

	private RelativeLayout mToolbar;
	private ImageButton left_icon;
	private ImageButton right_icon;
	private TextView title;
    private TextView subtitle;
	private TextView right_text_icon;
	private ImageView title_arrow;
	private TextView counter_left, counter_right;

	protected HDrawer mDrawer;
	/**
	 * When true, left clicks open the drawer and the left callback is never reached.
	 */
	private boolean mLeftBtnIsDrawer = false;
	/**
	 * Gates setCounter for Gravity.LEFT and is also checked by onNewMessageCounter; it is set only
	 * by acceptsLeftIconCounter.
	 */
	private boolean mAcceptsLeftIconCounter = false;
	private boolean mAcceptsRightIconCounter = false;
	// Callbacks
	/** callback for the left button click **/
	private IToolbarLeftBtnClick mLeftBtnCallback;
	/** Callback for the title click **/
	private IToolbarTitleClick mTitleCallback;
	/** Callback for the right button click **/
	private IToolbarRightBtnClick mRightBtnCallback;

	/** Left button click listener, opens the drawer or notifies the callback */
	private View.OnClickListener mLeftClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mLeftBtnIsDrawer) {
				mDrawer.openDrawer();
			} else if (mLeftBtnCallback != null) {
				mLeftBtnCallback.onToolbarLeftBtnClicked();
			}
		}
	};

	/** Right button click listener to notify the callback */
	private View.OnClickListener mRightClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mRightBtnCallback != null) {
				mRightBtnCallback.onToolbarRightBtnClicked();
			}
		}
	};

	/** Title click listener to notify when is touched */
	private View.OnClickListener mTitleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mTitleCallback != null) {
				mTitleCallback.onToolbarTitleClicked();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// mDrawer stays null until preInit, or a subclass, assigns it, so before that both
		// refreshes are skipped.
		if (mDrawer != null) {
			mDrawer.updateNotificationsCount();
		}
		if (mDrawer != null) {
			mDrawer.refreshDrawerImages();
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open drawer; only a press with the drawer closed reaches the
		// default back handling.
		if (mDrawer != null && mDrawer.isOpen()) {
			mDrawer.closeDrawer();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void preInit() {
		// The content view must already be set, because the drawer layout is looked up by id in
		// it.
		mDrawer = new HDrawer(this, (DrawerLayout) findViewById(R.id.drawer_container));

	}

	@Override
	public void postInit() {
	}

	@Override
	public IToolbar hasLeftBackBtn() {
		left_icon.setImageResource(R.drawable.ic_left_arrow);
		// Only the field is cleared; the listener getToolbar already attached to left_icon stays
		// and still routes clicks to mLeftBtnCallback.
		mLeftClickListener = null;
		return this;
	}

	@Override
	public IToolbar hasLeftDrawerBtn() {
		left_icon.setImageResource(R.drawable.ic_menu_drawer);
		mLeftBtnIsDrawer = true;
		return this;
	}

	@Override
	public IToolbar leftBtnIcon(int resId) {
		left_icon.setImageResource(resId);
		return this;
	}

	@Override
	public IToolbar title(String str) {
		// Input that UString.stringExists rejects leaves the current title unchanged rather than
		// clearing it.
		if (UString.stringExists(str)) {
			title.setText(str);
		}
		return this;
	}
    @Override
    public IToolbar title(int resId) {
		return title(getString(resId));
	}

    @Override
    public IToolbar subtitle(String str) {
        if (UString.stringExists(str)) {
            subtitle.setText(str);
            // The subtitle is only ever made visible here; nothing in this class hides it again.
            subtitle.setVisibility(View.VISIBLE);
        }
        return this;
    }
    @Override
    public IToolbar subtitle(int resId) {
        return subtitle(getString(resId));
    }

	@Override
	public IToolbar rightBtnIcon(int resId) {
		right_icon.setImageResource(resId);
		return this;
	}

	@Override
	public IToolbar leftBtnListener(IToolbarLeftBtnClick callback) {
		mLeftBtnCallback = callback;
		return this;
	}

	@Override
	public IToolbar rightBtnListener(IToolbarRightBtnClick callback) {
		mRightBtnCallback = callback;
		return this;
	}

    @Override
	public IToolbar rightTextButton(String text) {
		if (UString.stringExists(text)) {
			right_text_icon.setText(text);
		}
		return this;
	}

	@Override
	public IToolbar rightTextButton(int resId) {
		return rightTextButton(getString(resId));
	}

	@Override
	public IToolbar setTitleArrowRotation(float percent, boolean fromStartToEnd) {
		// Rotation is a base of 0 or 180 degrees plus 180 times percent; for example, percent 0.5
		// gives 90 when fromStartToEnd is true and 270 when false.
		title_arrow.setRotation((fromStartToEnd ? 0 : 180) + (180 * percent));
		return this;
	}

	// ================
	// CUSTOM FUNCTIONS
	// ================
	@Override
	public IToolbar hasTitleArrow() {
		title_arrow.setVisibility(View.VISIBLE);
		// Re-attaches the same listener setupToolbar set, so title clicks reach mTitleCallback
		// once titleListener supplies one.
		title.setOnClickListener(mTitleClickListener);
		return this;
	}

	@Override
	public IToolbar setTitleArrowState(boolean isDown) {
		title_arrow.setRotation(isDown ? 180 : 0);
		return this;
	}

	@Override
	public IToolbar titleListener(IToolbarTitleClick callback) {
		mTitleCallback = callback;
		return this;
	}

	@Override
	public IToolbar setCounter(int counter, int gravity) {
		// Counters for a side not enabled by acceptsLeftIconCounter or acceptsRightIconCounter are
		// ignored entirely.
		if ((Gravity.LEFT == gravity && !mAcceptsLeftIconCounter) || (Gravity.RIGHT == gravity && !mAcceptsRightIconCounter)) {
			// Ignore setCounter()
		} else if (Gravity.LEFT == gravity || Gravity.RIGHT == gravity) {
			// Zero or negative counts hide the badge but keep its layout space, because INVISIBLE
			// is used, not GONE; for example, counter 3 with Gravity.LEFT shows "3".
			if (counter <= 0) {
				if (Gravity.LEFT == gravity)
					counter_left.setVisibility(View.INVISIBLE);
				if (Gravity.RIGHT == gravity)
					counter_right.setVisibility(View.INVISIBLE);
			} else {
				switch (gravity) {
					case Gravity.LEFT:
						counter_left.setVisibility(View.VISIBLE);
						counter_left.setText("" + counter);
						break;
					case Gravity.RIGHT:
						counter_right.setVisibility(View.VISIBLE);
						counter_right.setText("" + counter);
						break;
					default:
						break;
				}
			}
		} else {
			// Any gravity other than LEFT or RIGHT hides both badges, whatever the accept flags
			// say.
			counter_left.setVisibility(View.INVISIBLE);
			counter_right.setVisibility(View.INVISIBLE);
		}
		return this;
	}

	@Override
	public IToolbar acceptsLeftIconCounter() {
		mAcceptsLeftIconCounter = true;
		return this;
	}

	@Override
	public IToolbar acceptsRightIconCounter() {
		mAcceptsRightIconCounter = true;
		return this;
	}

	@Override
	public IToolbar noRightBtn() {
		right_icon.setImageResource(R.drawable.ic_toolbar_empty_icon);
		mRightClickListener = null;
		// The views keep the click listener getToolbar() set, so the callback goes too, until
		// rightBtnListener sets one again.
		mRightBtnCallback = null;
		return this;
	}

	public IToolbar getToolbar() {
		// Views are looked up only on the first call; later calls just return this builder.
		if (mToolbar == null) {
			setupToolbar();
		}
		return this;
	}

	/**
	 * Set up the toolbar. If not exists throws exception
	 */
	private void setupToolbar() {
		mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
		if (mToolbar == null) {
			// Stops at once when the layout lacks R.id.toolbar, naming the support Toolbar class
			// and the id as the missing resource.
			throw new MissingResourceException("The toolbar has not been implemented in the layout", Toolbar.class.getName(), "R.id.toolbar");
		}
		// Custom
		left_icon = (ImageButton) mToolbar.findViewById(R.id.toolbar_left_icon);
		right_icon = (ImageButton) mToolbar.findViewById(R.id.toolbar_right_icon);
		title = (TextView) mToolbar.findViewById(R.id.toolbar_title);
		subtitle = (TextView) mToolbar.findViewById(R.id.toolbar_subtitle);
		title_arrow = (ImageView) mToolbar.findViewById(R.id.toolbar_title_arrow);
		right_text_icon = (TextView) mToolbar.findViewById(R.id.toolbar_right_text_icon);
		counter_left = (TextView) mToolbar.findViewById(R.id.toolbar_counter_left);
		counter_right = (TextView) mToolbar.findViewById(R.id.toolbar_counter_right);
		// Listeners are attached from the field values at this moment, so later reassignments of
		// these fields do not change what the views call.
		left_icon.setOnClickListener(mLeftClickListener);
		title.setOnClickListener(mTitleClickListener);
		// The icon button and the text button share one listener, so both reach mRightBtnCallback.
		UViews.setOnClickListenerToViews(mRightClickListener, new View[]{right_icon, right_text_icon});
		mToolbar.setVisibility(View.VISIBLE);
		// Raises the toolbar above its sibling views in the parent.
		mToolbar.bringToFront();
	}

	protected void onNewMessageCounter(double messages) {
		if (mDrawer != null) {
			mDrawer.onNewMessageCounter(messages);
		}
		if (mAcceptsLeftIconCounter) {
			// The cast truncates toward zero, so 2.7 messages show as 2, while the drawer gets the
			// raw double.
			setCounter((int) messages, Gravity.LEFT);
		}
	}

	protected void disableDrawer() {
		if (mDrawer != null) {
			mDrawer.disable();
		}
	}

	protected void enableDrawer() {
		if (mDrawer != null) {
			mDrawer.enable();
		}
	}

	public void logout() {
		mDrawer.onLogout();
	}

}
