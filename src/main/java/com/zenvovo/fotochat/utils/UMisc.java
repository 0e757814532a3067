package com.zenvovo.fotochat.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Small helpers that fit nowhere else.
 */
public class UMisc
{
	
	/**
	 * True when no argument is null. Called with no arguments it returns true.
	 */
	public static boolean allObjectsExist( Object... objects )
	{
		if ( objects == null )
			return false;
		
		for ( Object obj : objects )
		{
			if ( obj == null )
				return false;
		}
		
		return true;
	}
	
	
	/**
	 * Hides the soft keyboard that the given view's window shows. A null context or view does
	 * nothing.
	 */
	public static void hideSoftKeyboard( Context context, View view )
	{
		if ( context == null || view == null )
			return;
		
		InputMethodManager imm = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
		if ( imm != null )
			imm.hideSoftInputFromWindow( view.getWindowToken(), 0 );
	}
}
