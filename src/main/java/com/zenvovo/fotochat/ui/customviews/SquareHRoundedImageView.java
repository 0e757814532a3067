/*
 * Passes each of the three constructors straight to RoundedImageView and adds no measuring,
 * drawing or other behaviour of its own.
 */
package com.zenvovo.fotochat.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class SquareHRoundedImageView extends RoundedImageView {

   public SquareHRoundedImageView(Context context) {
      super(context);
   }

   public SquareHRoundedImageView(Context context, AttributeSet attrs) {
      super(context,attrs);
   }

   public SquareHRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }
}
