package com.zenvovo.fotochat.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/**
 * A RoundedImageView that is always square: its height is set to its measured width.
 */
public class SquareWRoundedImageView extends RoundedImageView {

   public SquareWRoundedImageView(Context context) {
      super(context);
   }

   public SquareWRoundedImageView(Context context, AttributeSet attrs) {
      super(context,attrs);
   }

   public SquareWRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      // The width wins whatever the height spec says, e.g. 200 wide gives 200x200.
      int width = getMeasuredWidth();
      setMeasuredDimension(width, width);
   }
}
