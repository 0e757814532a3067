/*
 * A RelativeLayout subclass that adds no behaviour; each constructor only passes its arguments to
 * the matching super constructor.
 */
package com.zenvovo.fotochat.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AllMatchesRelativLayout extends RelativeLayout {
	public AllMatchesRelativLayout(Context context) {
		super(context);
	}

	/**
	 * Layout inflation calls this two-argument constructor when the view is declared in XML.
	 */
	public AllMatchesRelativLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AllMatchesRelativLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
