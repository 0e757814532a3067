/*
 * Slides a four-item menu view in and out with translate animations, reports each animation frame
 * and each item tap to an IHomeDropdown callback, and shows a check icon on one marked item. The
 * animations can only be built once the view has been measured, so expand and collapse do nothing
 * until the first pre-draw has passed. The nullable isExpanding flag tracks a running animation
 * (true while sliding down, false while sliding up, null when idle), and the shared listener turns
 * it into the settled isExpanded state when an animation ends.
 */
package com.zenvovo.fotochat.ui.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.utils.UViews;

public class HHomeDropdown implements View.OnClickListener {
    //region INTERFACE
    public interface IHomeDropdown {
        void onDropdownProgressAnimation(float progress, boolean isExpanding);
        void onDropdownItemSelected(int resId, boolean isMarked);
    }
    //endregion

    //region MEMBERS
    private Context mCtx;

    private View dropdown;
    private TextView tv_all_users, tv_most_popular_male, tv_most_popular_female, tv_favorites;

    private IHomeDropdown mCallback;
    private int DROPDOWN_ANIMATION_DURATION = 300;
    private DropdownAnimation mAnimSlideDown, mAnimSlideUp;
    /**
     * -1 means no item is marked, and markAsChecked then skips clearing a previous check.
     */
    private int mMarkedItemId = -1;

    private Boolean isExpanding;
    private boolean isExpanded = false;
    //endregion

    //region CONSTRUCTORS
    public HHomeDropdown(View dropdown, int checkedId, IHomeDropdown callback) {
        this.dropdown = dropdown;
        this.mCtx = dropdown.getContext();

        this.mMarkedItemId = checkedId;
        this.mCallback = callback;

        this.init();
    }
    //endregion

    //region ON CLICK LISTENER ...............................................
    @Override
    public void onClick(View v) {
        // Taps are ignored while the menu slides down; when idle or already sliding up, the tap is
        // reported and a collapse is started, which restarts any slide-up in progress. Only the
        // callback learns of the selection here; the check mark moves only through markAsChecked.
        if (mCallback!=null && (isExpanding == null || (isExpanding != null && !isExpanding))) {
            mCallback.onDropdownItemSelected(v.getId(), v.getId() == mMarkedItemId);
            collapse(true);
        }
    }
    //endregion

    //region METHODS
    private void init() {
        this.tv_all_users = (TextView) dropdown.findViewById(R.id.home_dropdown_all_users);
        this.tv_most_popular_male = (TextView) dropdown.findViewById(R.id.home_dropdown_most_popular_male);
        this.tv_most_popular_female = (TextView) dropdown.findViewById(R.id.home_dropdown_most_popular_female);
        this.tv_favorites = (TextView) dropdown.findViewById(R.id.home_dropdown_favorites);

        UViews.setOnClickListenerToViews(this, tv_all_users, tv_most_popular_male, tv_most_popular_female, tv_favorites);

        // Heights are zero before layout, so the animations are created here; with a measured
        // height of 240 px the slide-down moves Y from -240 to 0 and the slide-up from 0 to -240,
        // each over 300 ms.
        UViews.waitForOnPreDraw(dropdown, new UViews.IOnPreDawListener() {
            @Override
            public void onPreDraw(View v) {
                // now we can compute the dropdown height
                mAnimSlideDown = new DropdownAnimation(0, 0, -1 * dropdown.getHeight(), 0); // FROM -height TO 0
                mAnimSlideDown.setDuration(DROPDOWN_ANIMATION_DURATION);
                // Fill-after keeps the final translation once the animation stops, so a collapsed
                // dropdown stays shifted above its layout position.
                mAnimSlideDown.setFillAfter(true);
                mAnimSlideDown.setAnimationListener(mAnimListener);

                mAnimSlideUp = new DropdownAnimation(0, 0, 0, -1 * dropdown.getHeight()); // FROM 0 TO -height
                mAnimSlideUp.setDuration(DROPDOWN_ANIMATION_DURATION);
                mAnimSlideUp.setFillAfter(true);
                mAnimSlideUp.setAnimationListener(mAnimListener);
            }
        });

        // mark default selected
        markAsChecked(mMarkedItemId);
    }

    /**
     * Returns true when the back press is consumed: always while sliding down, or when the menu is
     * open and a collapse is started; it returns false when the menu is closed and either idle or
     * sliding up.
     */
    public boolean onBackPressed() {
        boolean ret = true;
        if (isExpanding == null || !isExpanding) {
            if (isExpanded) {
                collapse(true);
            } else {
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Any running animation, in either direction, makes the toggle a no-op, so repeated taps
     * cannot start competing slides.
     */
    public void toggle() {
        if (isExpanding != null)
            return;

        if (isExpanded) collapse(true);
        else            expand(true);
    }

    public void expand(boolean allowAnimation) {
        if (mAnimSlideDown != null) {
            // The dropdown is translated up when collapsed, we will be animating down to its layout position
            dropdown.setVisibility(View.VISIBLE);
            dropdown.clearAnimation();
            dropdown.startAnimation(mAnimSlideDown);
            isExpanding = true;
        }
    }

    public void collapse(boolean allowAnimation) {
        if (mAnimSlideUp != null) {
            dropdown.clearAnimation();
            dropdown.startAnimation(mAnimSlideUp);
            isExpanding = false;
        }
    }

    private Animation.AnimationListener mAnimListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // isExpanding still holds the direction of the animation that just finished; it
            // becomes the settled state and is then reset to null so that toggle and item taps are
            // accepted again.
            isExpanded = isExpanding;

            if (isExpanded) {
                dropdown.setVisibility(View.VISIBLE);
                dropdown.layout(dropdown.getLeft(), dropdown.getTop(), dropdown.getRight(), dropdown.getBottom());
            } else {
                dropdown.setVisibility(View.GONE);
                dropdown.layout(0, 0, 0, 0);
            }
            isExpanding = null;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    };

    /**
     * Removes the right-hand check drawable from the previously marked view, if there is one, and
     * puts it on the view with toCheckedId; both ids must match views inside the dropdown, because
     * the lookups are cast and used without checks.
     */
    public void markAsChecked(int toCheckedId) {
        if (mMarkedItemId != -1) {
            TextView previouslyChecked = ((TextView) dropdown.findViewById(mMarkedItemId));
            previouslyChecked.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        ((TextView)dropdown.findViewById(toCheckedId)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_check_transparent, 0);
        mMarkedItemId = toCheckedId;
    }
    //endregion

    //region DROPDOWN ANIMATION .................................................
    private class DropdownAnimation extends TranslateAnimation {
        public DropdownAnimation(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public DropdownAnimation(float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
            super(fromXDelta, toXDelta, fromYDelta, toYDelta);
        }

        public DropdownAnimation(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
            super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // Runs once per animation frame; the owner receives interpolatedTime from 0 to 1
            // together with the direction, for example 0.5 and true halfway through an expand.
            if (isExpanding != null && mCallback != null)
                mCallback.onDropdownProgressAnimation(interpolatedTime, isExpanding);
        }
    }
    //endregion
}
