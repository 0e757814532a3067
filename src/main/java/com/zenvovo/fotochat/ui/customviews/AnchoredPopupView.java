package com.zenvovo.fotochat.ui.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.utils.Dimensions;
import com.zenvovo.fotochat.utils.UScreen;
import com.zenvovo.fotochat.utils.UViews;

/**
 * Custom view suited for display a list of menu items.
 * This - will be anchored to the toolbar.
 */
public class AnchoredPopupView extends LinearLayout {

	/**
	 * -1 means no width percentage has been set yet.
	 */
	private float mWidthPerc = -1;
	//region local variables
	private Path mArrowPath = new Path();
	private View.OnClickListener mCallback;

	private Rect mBckgndRect = new Rect();
	private Paint mPaint = new Paint();
	/**
	 * -1 marks a value as unset, and setArrowPath builds no path until all of them are set.
	 */
	private int mArrowW = -1;
	private int mArrowH = -1;
	private int mArrowTop = -1;
	private int mArrowLeft = -1;
	private int mArrowRightMargin;
	//endregion

	public AnchoredPopupView (Context context) {
		super(context);
		init();
	}

	public AnchoredPopupView (Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AnchoredPopupView (Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The arrow's right edge sits mArrowRightMargin from the view's right edge. For example,
		// w=300, arrow width 20 and margin 10 give a left of 270.
		mArrowLeft = w - mArrowW - mArrowRightMargin;
		setArrowPath();

		// The background starts below the arrow, so the arrow sticks out above the rectangle.
		mBckgndRect.set(0, mArrowH, w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != mArrowPath && null != mPaint && null != mBckgndRect) {
			canvas.drawPath(mArrowPath, mPaint);
			// The arrow and the rectangle share one paint, so they read as a single shape.
			canvas.drawRect(mBckgndRect, mPaint);
		}
		// LinearLayout draws the dividers between the items.
		super.onDraw(canvas);
	}

	/**
	 * This is called from constructors. All local members get initialized.
	 */
	private void init () {
		setOrientation(LinearLayout.VERTICAL);
		setDividerDrawable(getResources().getDrawable(R.drawable.shape_linear_layout_semitransparent_divider_horiz));
		setShowDividers(SHOW_DIVIDER_MIDDLE);
		// This view paints its own arrow and background. A ViewGroup with no background normally
		// skips onDraw.
		UViews.enableOnDrawCalls(this);

		mArrowH = getResources().getDimensionPixelSize(R.dimen.anchored_popup_view_arrow_height);
		mArrowRightMargin = getResources().getDimensionPixelSize(R.dimen.anchored_popup_view_arrow_right_margin);
		mArrowTop = 0;
		// The arrow is twice as wide as it is tall, with its tip centered. For example, a height
		// of 8px gives a width of 16px.
		mArrowW = mArrowH * 2;
		mPaint.setColor(getResources().getColor(R.color.anchored_popup_view_bckgnd));
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);
	}

	/**
	 * Sets the listener for each element added afterwards with
	 * {@linkplain AnchoredPopupView#addListItem(int, int, boolean)}
	 *
	 * @param callback interface callback
	 * @return this, for chaining
	 */
	public AnchoredPopupView setItemClickListener (final View.OnClickListener callback) {
		// Only items added after this call get the listener; items added earlier keep what they
		// had.
		mCallback = callback;

		return this;
	}

	/**
	 * Sets width as a percentage of the screen's width.
	 *
	 * @param widthPerc percentage
	 * @return this, for chaining
	 */
	public AnchoredPopupView setWidthPercentage (float widthPerc) {
		mWidthPerc = widthPerc;

		// The width is applied at once through layout dimensions, not only stored.
		UViews.setDimensions(this, new Dimensions().width(UScreen.getWidthPercentageInPixel(getContext(), widthPerc)));
		return this;
	}

	/**
	 * Adds a new list TextView according to the given
	 * parameter. Handles click events of list items.
	 * @param resId R.string.[]
	 * @param mId this object's id, passed to the click listener's view
	 * @param useDivider true for the divider background,
	 *                   false for a selector.
	 * @return this AnchoredPopupView instance to allow chaining for faster change
	 */
	public AnchoredPopupView addListItem (int resId, int mId, boolean useDivider) {
		TextView mTv = new TextView(getContext());
		mTv.setText(getResources().getString(resId));
		mTv.setTextColor(getResources().getColor(R.color.fotochat_white));
		if (useDivider) {
			mTv.setBackgroundResource(R.drawable.test_background);
		} else {
			mTv.setBackgroundResource(R.drawable.selector_generic_transparent_to_skin);
		}
		// The click listener is shared by all items, so this id is how it tells which item was
		// clicked.
		mTv.setId(mId);
		mTv.setPadding(getResources().getDimensionPixelSize(R.dimen.anchored_popup_view_padding_horizontal),
				getResources().getDimensionPixelSize(R.dimen.anchored_popup_view_padding_vertical),
				getResources().getDimensionPixelSize(R.dimen.anchored_popup_view_padding_horizontal),
				getResources().getDimensionPixelSize(R.dimen.anchored_popup_view_padding_vertical));
		if (null != mCallback) {
			mTv.setOnClickListener(mCallback);
		}

		// FILL_PARENT is the same value as MATCH_PARENT: each item spans the popup's width.
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mTv.setLayoutParams(params);
		addView(mTv, params);

		return this;
	}

	/**
	 * Sets its visibility to on/off.
	 */
	public void toggle () {
		if (isVisible()) {
			hide();
		} else {
			show();
		}
	}

	/**
	 * Makes this view visible again if it got hidden.
	 */
	public void show () {
		setVisibility(View.VISIBLE);
	}

	/**
	 * Hides this view.
	 */
	public void hide () {
		// INVISIBLE keeps the view's layout space. isVisible is true only for VISIBLE.
		setVisibility(View.INVISIBLE);
	}

	/**
	 * Tells us if this view is visible or not.
	 *
	 * @return true if visible
	 */
	public boolean isVisible () {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * Sets the arrow path based on the width and height values.
	 */
	private void setArrowPath () {
		if (mArrowW > 0 && mArrowH > 0 && mArrowLeft != -1 && mArrowTop != -1) {
			// A new Path replaces the old one, so a size change never adds to the previous arrow.
			mArrowPath = new Path();
			// Points are bottom-left, tip and bottom-right. With left 270, top 0, W 20 and H 10
			// they are (270,10), (280,0) and (290,10).
			Point p1 = new Point(mArrowLeft, mArrowTop+mArrowH);
			Point p2 = new Point(mArrowLeft+mArrowW/2, mArrowTop);
			Point p3 = new Point(mArrowLeft+mArrowW, mArrowTop+mArrowH);
			mArrowPath.moveTo(p1.x, p1.y); //set the start for the path to p1
			mArrowPath.lineTo(p2.x, p2.y);
			mArrowPath.lineTo(p3.x, p3.y);
			mArrowPath.lineTo(p1.x, p1.y);
			mArrowPath.close();
		}
	}
}
