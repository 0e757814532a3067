package com.zenvovo.fotochat.ui.customviews;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off. While paging is disabled, touches neither change
 * the page nor get intercepted from the pages' own views, and the page changes only through
 * setCurrentItem.
 */
public class FreezableViewPager extends ViewPager {

   private boolean mPagingEnabled = true;

   public FreezableViewPager(Context context) {
      super(context);
   }

   public FreezableViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Paging is enabled by default.
    */
   public void setPagingEnabled(boolean enabled) {
      mPagingEnabled = enabled;
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      return mPagingEnabled && super.onInterceptTouchEvent(event);
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      return mPagingEnabled && super.onTouchEvent(event);
   }
}
