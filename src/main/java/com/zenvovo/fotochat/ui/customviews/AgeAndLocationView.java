package com.zenvovo.fotochat.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvovo.fotochat.R;

/**
 * Layout used in various places throughout the app where we
 * have to show the age and location contained in the
 * Member profile.
 */
public class AgeAndLocationView  extends LinearLayout {

	private TextView age_view;
	private TextView location_view;

	public AgeAndLocationView(Context context) {
		super(context);
		init();
	}

	public AgeAndLocationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AgeAndLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		getChildViewReferences();
	}

	/**
	 * Gets references to the views inside the view.
	 */
	private void getChildViewReferences () {
		// From a constructor these can still be null, because XML children are added after the
		// constructor runs. The setters look them up again.
		age_view = (TextView) findViewById(R.id.age_and_location_age);
		location_view = (TextView) findViewById(R.id.age_and_location_location);
	}

	/**
	 * Sets the given values to the corresponding fields. If value =
	 * null or empty (or age is "0"), a dash "-" is set in its place.
	 *
	 * @param age age to show
	 * @param location location to show
	 */
	public void setValues(String age, String location) {
		// Null is checked first so isEmpty is never called on null. An age of "0" counts as
		// unknown and shows a dash.
		if (null == age || age.contentEquals("0") || age.isEmpty()) {
			setAge("-");
		} else {
			setAge(age);
		}

		if (null == location || location.isEmpty()) {
			setLocation("-");
		} else {
			setLocation(location);
		}
	}

	/**
	 * Sets the values using a numeric age, truncated to an integer.
	 *
	 * @param age age to show
	 * @param location location to show
	 */
	public void setValues(double age, String location) {
		// The int cast truncates toward zero: 27.9 becomes "27", and 0.4 becomes "0", which shows
		// a dash.
		setValues((int) age + "", location);
	}

	/**
	 * Sets the age to the age_view and sets padding (with resources).
	 * @param age age to show
	 */
	private void setAge(String age) {
		if (null != age) {
			if (null == age_view) {
				// try and reinitialize the views
				getChildViewReferences();
			}
			age_view.setText(age);

			// Padding is read from resources and applied again on every call, so the text and
			// padding always change together.
			int padVertical = getResources().getDimensionPixelSize(R.dimen.age_and_location_padding_vertical);
			int padHorizontal = getResources().getDimensionPixelSize(R.dimen.age_and_location_padding_horizontal);

			age_view.setPadding(padHorizontal, padVertical, padHorizontal, padVertical);
		}
	}

	/**
	 * Sets the given age.
	 *
	 * @param age age to show
	 */
	public void setAge(int age) {
		// Unlike setValues, this shows 0 as "0" rather than a dash.
		setAge(age + "");
	}

	/**
	 * Sets the location to the location_view and sets padding (with resources).
	 * @param location location to show
	 */
	public void setLocation(String location) {
		if (null != location) {
			if (null == location_view) {
				// try and reinitialize the views
				getChildViewReferences();
			}
			// The location is always shown upper-cased, whatever case it arrives in.
			location_view.setText(location.toUpperCase());

			int padVertical = getResources().getDimensionPixelSize(R.dimen.age_and_location_padding_vertical);
			int padHorizontal = getResources().getDimensionPixelSize(R.dimen.age_and_location_padding_horizontal);

			location_view.setPadding(padHorizontal, padVertical, padHorizontal, padVertical);
		}
	}

	/**
	 * TextView.setTextSize(float) takes scaled pixels (sp), and both views get the same size.
	 */
	public void setTextDimensions(float dimens) {
		if (null == age_view || null == location_view) {
			getChildViewReferences();
		}

		age_view.setTextSize(dimens);
		location_view.setTextSize(dimens);
	}

	/**
	 * Self explanatory method. Used to set either a light scheme
	 * or a dark one. Check {@link TAgeAndLocationSchemes}.
	 *
	 * @param scheme scheme to apply
	 */
	public void setColorScheme(int scheme) {
		if (null == age_view || null == location_view) {
			getChildViewReferences();
		}
		// Any value other than LIGHT, not only DARK, selects the dark background.
		if (scheme == TAgeAndLocationSchemes.LIGHT) {
			age_view.setBackgroundColor(getResources().getColor(R.color.age_and_location_background_light));
			location_view.setBackgroundColor(getResources().getColor(R.color.age_and_location_background_light));
		} else {
			age_view.setBackgroundColor(getResources().getColor(R.color.age_and_location_background_dark));
			location_view.setBackgroundColor(getResources().getColor(R.color.age_and_location_background_dark));
		}
	}

	/**
	 * Schemes for the layout. Check {@link AgeAndLocationView#setColorScheme(int)}
	 */
	public static class TAgeAndLocationSchemes {
		public static final int LIGHT = 0;
		public static final int DARK = 1;
	}
}
