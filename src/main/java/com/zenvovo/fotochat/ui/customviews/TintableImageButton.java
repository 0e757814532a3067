package com.zenvovo.fotochat.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton meant to be tinted by state. The tint is the framework attribute android:tint
 * (or setImageTintList) given a colour state list: the platform applies to the image the colour
 * the list holds for the button's current state (pressed, disabled...). Every constructor only
 * passes its arguments through.
 */
public class TintableImageButton extends ImageButton {

   public TintableImageButton(Context context) {
      super(context);
   }

   public TintableImageButton(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public TintableImageButton(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }
}
