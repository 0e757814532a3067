/*
 * Shows a heart image with a spinner image stacked over it, and spins the spinner forever while
 * the view is visible. Each constructor runs addImages, which adds both images and then calls
 * initAnimation; the animation starts right away if the view is already visible. After that,
 * setVisibility starts or stops the spin, and the running flag records the last call. addImages
 * must create mLoaderCircle before initAnimation, because startAnimation uses it.
 */
package com.zenvovo.fotochat.ui.customviews.loaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvovo.fotochat.R;

public class HeartLoader extends RelativeLayout {
	
	/**
	 * Set only by startAnimation and stopAnimation, so it shows the last call made, not whether
	 * frames are being drawn.
	 */
	private boolean animationRunning;
	private ImageView mLoaderCircle;
	private RotateAnimation mRotateAnimation;
	
	/**
	 * One full turn every 700 ms, which is about 1.4 turns per second.
	 */
	public final int ANIMATION_DURATION = 700;
	public final int FROM_ANGLE = 0;
	public final int TO_ANGLE = 360;
	/**
	 * With RELATIVE_TO_SELF, a value of 0.5 puts the pivot at the spinner's own center, so it
	 * turns in place.
	 */
	public final float PIVOT_X_Y = .5f;

	public HeartLoader(Context context) {
		super(context);
		addImages();
	}

	public HeartLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		addImages();
	}
	
	public HeartLoader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		addImages();
	}
	
	private void addImages() {
		// Added first, so the spinner added next is drawn on top of it.
		ImageView centerHeart = new ImageView(getContext());
		centerHeart.setImageResource(R.drawable.loader_heart);
		addView(centerHeart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		mLoaderCircle = new ImageView(getContext());
		mLoaderCircle.setImageResource(R.drawable.loader_spinner);
		addView(mLoaderCircle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		
		initAnimation();
	}

	private void initAnimation() {
		mRotateAnimation = new RotateAnimation(
				FROM_ANGLE, TO_ANGLE, Animation.RELATIVE_TO_SELF, PIVOT_X_Y, Animation.RELATIVE_TO_SELF, PIVOT_X_Y);
		mRotateAnimation.setDuration(ANIMATION_DURATION);
		// INFINITE with RESTART makes each 0 to 360 turn jump back to 0. LinearInterpolator keeps
		// the speed even, so there is no visible pause at the seam.
		mRotateAnimation.setRepeatCount(Animation.INFINITE);
		mRotateAnimation.setRepeatMode(Animation.RESTART);
		mRotateAnimation.setInterpolator(new LinearInterpolator());
		
		if (getVisibility() == View.VISIBLE) {
			startAnimation();
		}
	}
	
	public void startAnimation() {
		// Clearing first makes a repeated start begin again from angle 0.
		mLoaderCircle.clearAnimation();
		mLoaderCircle.startAnimation(mRotateAnimation);
		animationRunning = true;
	}
	
	public void stopAnimation() {
		mRotateAnimation.cancel();
		mRotateAnimation.reset();
		animationRunning = false;
	}
	
	public boolean isAnimationRunning() {
		return this.animationRunning;
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		
		// Any value other than the three visibility constants leaves the animation as it is.
		if (visibility == View.VISIBLE) {
			startAnimation();
		} else if (visibility == View.GONE || visibility == View.INVISIBLE) {
			stopAnimation();
		}
	}
	
}
