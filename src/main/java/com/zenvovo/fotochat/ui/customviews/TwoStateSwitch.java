/*
 * Draws a switch with two labels: a thin outlined rectangle over its full size, plus a filled
 * slider over the left half when off or the right half when on. A click, if the switch is
 * interactive and not already animating, runs a ValueAnimator from 0 to 1. Its fractions reshape
 * the slider toward the other half and change its colour at the midpoint. At the last frame it
 * flips the state through setSwitchEnabled, clears the animating flag and notifies the callback.
 * Texts, colours, the starting side and interactivity come from XML attributes; the one-argument
 * constructor skips them, so both colours stay 0 and the left side is selected.
 */
package com.zenvovo.fotochat.ui.customviews;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.utils.UScreen;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.utils.UViews;

/**
 * A class that represents a switch that provides two states.
 */
public class TwoStateSwitch extends RelativeLayout {

    /**
     * This interface provides a callback for notifying the caller that the switch state has changed.
     */
    public interface ITWoStateSwitch {
        /**
         * isEnabled is true when the right side is selected.
         */
        void onSwitchStateChanged(TwoStateSwitch twoStateSwitch, boolean isEnabled);
    }

    private TextView left_text;
    private TextView right_text;

    /**
     * These values match the enum values of the tss5DefaultSelected attribute.
     */
    private final int LEFT = 0;
    private final int RIGHT = 1;

    private int mDefaultSelected = LEFT;

    private boolean mIsInterractible = true;
    /**
     * The field initializer runs before the constructor body; getAttributes recomputes this value
     * from the XML default.
     */
    private boolean mIsEnabled = (mDefaultSelected == RIGHT);
    /**
     * This flag blocks clicks mid-animation; updateSwitchPosition clears it only when the
     * animation reaches its final fraction.
     */
    private boolean mIsDuringAnimation = false;

    private String mLeftText;
    private String mRightText;

    private int mOnColor;
    private int mOffColor;

    private Paint mPaintBckgnd;
    private Paint mPaintSwitch;
    private Rect mRectBckgnd = new Rect();
    private Rect mRectSwitch = new Rect();

    private ValueAnimator mValueAnimator;

    private ITWoStateSwitch mStateChangedCallback;

    private int SWITCH_ANIMATION_DURATION_MS = 300;

    private ValueAnimator.AnimatorUpdateListener mValueAnimatorListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            updateSwitchPosition(valueAnimator.getAnimatedFraction());
        }

    };

    private View.OnClickListener mSelfClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (mIsInterractible && !mIsDuringAnimation) {
                startValueAnimator(0, 1, mValueAnimatorListener, SWITCH_ANIMATION_DURATION_MS);
            }
        }
    };

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both rectangles are rebuilt from the new size, because setupSwitchRect reads getWidth,
        // which is only valid once the view has been sized.
        mRectBckgnd.set(0, 0, getWidth(), getHeight());
        setupSwitchRect();
    }

    /**
     * No super call is needed; the ViewGroup draws its children after onDraw, so the label texts
     * appear above both rectangles.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //draw bckgnd
        canvas.drawRect(mRectBckgnd, mPaintBckgnd);
        //draw slider
        canvas.drawRect(mRectSwitch, mPaintSwitch);

    }

    public TwoStateSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getAttributes(context, attrs);
        init();
    }

    public TwoStateSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        getAttributes(context, attrs);
        init();
    }

    public TwoStateSwitch(Context context) {
        super(context);
        init();
    }

    private void init() {
        UViews.enableOnDrawCalls(this);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without attaching and then added, so it becomes the single child
        // of this layout.
        View root = inflater.inflate(R.layout.view_two_state_switch, this, false);
        addView(root);

        left_text = ((TextView) root.findViewById(R.id.two_state_switch_left_text));
        right_text = ((TextView) root.findViewById(R.id.two_state_switch_right_text));

        left_text.setText(UString.getString(mLeftText, " "));
        right_text.setText(UString.getString(mRightText, " "));

        setupBckgndPaint();
        setupSwitchPaint();
        setOnClickListener(mSelfClickListener);

        // This must run after the text views are looked up, because it sets their colours.
        setInterractibility();
    }

    private void getAttributes(Context ctx, AttributeSet attrs) {
        final TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TwoStateSwitch);
        try {
            mLeftText = a.getString(R.styleable.TwoStateSwitch_tss1LeftText);
            mRightText = a.getString(R.styleable.TwoStateSwitch_tss2RightText);
            mOnColor = a.getColor(R.styleable.TwoStateSwitch_tss4OnColor, Color.WHITE);
            mOffColor = a.getColor(R.styleable.TwoStateSwitch_tss3OffColor, Color.WHITE);
            mDefaultSelected = a.getInt(R.styleable.TwoStateSwitch_tss5DefaultSelected, LEFT);
            mIsInterractible = a.getBoolean(R.styleable.TwoStateSwitch_tss6Interactive, true);

            mIsEnabled = (mDefaultSelected == RIGHT);
        } finally {
            a.recycle();
        }
    }

    @Override
    public boolean isEnabled(){
        return mIsEnabled;
    }

    /**
     * This snaps the slider to the given side with no animation and does not call the
     * state-changed callback.
     */
    public void setSwitchEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
        setupSwitchRect();
        setupSwitchPaint();
        invalidate();
    }

    public void setStateChangedListener(ITWoStateSwitch listener) {
        mStateChangedCallback = listener;
    }

    private void setupSwitchRect() {
        if (mIsEnabled) {
            mRectSwitch.set((getWidth() / 2), 0, getWidth(), getHeight());
        } else {
            mRectSwitch.set(0, 0, (getWidth() / 2), getHeight());
        }
    }

    private void setupBckgndPaint() {
        mPaintBckgnd = new Paint();
        mPaintBckgnd.setStyle(Paint.Style.STROKE);
        mPaintBckgnd.setStrokeWidth(UScreen.convertDpToPixel(1f, getContext()));
        mPaintBckgnd.setColor(Color.parseColor("#31ffffff"));
    }

    /**
     * A new Paint is created on each call, with its colour picked from the current state.
     */
    private void setupSwitchPaint() {
        mPaintSwitch = new Paint();
        mPaintSwitch.setStyle(Paint.Style.FILL);

        setSwitchPaintColor(mIsEnabled ? mOnColor : mOffColor);
    }

    private void setSwitchPaintColor(int color) {
        mPaintSwitch.setColor(color);
    }

    private void startValueAnimator(float start, float end, ValueAnimator.AnimatorUpdateListener listener,
                                    int duration) {
        mIsDuringAnimation = true;
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator.removeAllListeners();
        }

        mValueAnimator = ValueAnimator.ofFloat(start, end);
        mValueAnimator.addUpdateListener(listener);
        mValueAnimator.setDuration(duration);
        mValueAnimator.start();
    }

    /**
     * When the switch is on, the fraction is mirrored so the slider always travels from the
     * current side to the other. For example, off at 0.3 gives a slider from 0.3w to 0.5w,
     * shrinking toward the centre, and at 0.7 one from 0.5w to 0.7w, growing rightward.
     */
    private void updateSwitchPosition(float fraction) {
        if (isEnabled()) {
            fraction = 1 - fraction;
        }

        if (fraction < 0.5f) {
            mRectSwitch.set((int) (getWidth() * fraction), 0, (int) (getWidth() * 0.5), getHeight());
        } else if (fraction > 0.5f) {
            mRectSwitch.set((int) (getWidth() * 0.5), 0, (int) (getWidth() * fraction), getHeight());
        } else if (fraction == 0.5f) {
            mRectSwitch.set(getWidth() / 2, 0, getWidth() / 2, getHeight());
        }

        // Once the slider passes the midpoint, it takes the colour of the state it is moving to.
        if ((isEnabled() && fraction < 0.5f)
                || (!isEnabled() && fraction > 0.5f)) {
            setSwitchPaintColor(mIsEnabled ? mOffColor : mOnColor);
        }

        // The end is detected by the exact fraction 0 when on (1 mirrored) or 1 when off, which
        // getAnimatedFraction returns on the final frame. setSwitchEnabled then flips the state
        // and resets the slider to a full half.
        if ((isEnabled() && fraction == 0f)
                || (!isEnabled() && fraction == 1f)) {
            setSwitchEnabled(!isEnabled());
            mIsDuringAnimation = false;

            if (mStateChangedCallback != null) {
                mStateChangedCallback.onSwitchStateChanged(this, isEnabled());
            }
        }

        invalidate();
    }

    public void setIsInterractible(boolean isInterractible) {
        mIsInterractible = isInterractible;
        setInterractibility();
        invalidate();
    }

    /**
     * This only sets the label colours; mIsInterractible separately gates clicks in
     * mSelfClickListener.
     */
    private void setInterractibility() {
        left_text.setTextColor(mIsInterractible ? getResources().getColor(R.color.two_state_switch_text_enabled) :
                getResources().getColor(R.color.two_state_switch_text_disabled));
        right_text.setTextColor(mIsInterractible ? getResources().getColor(R.color.two_state_switch_text_enabled) :
                getResources().getColor(R.color.two_state_switch_text_disabled));
    }

}
