package com.zenvovo.fotochat.utils;

import android.util.Log;

/**
 * Tagged logging for the screens. Each screen builds its tag once with makeTag and logs its
 * navigation with it.
 */
public class ULogger
{
	
	/**
	 * The tag is the class's simple name, for example "AHome".
	 */
	public static String makeTag( Class<?> cls )
	{
		return cls == null ? "" : cls.getSimpleName();
	}
	
	
	public static void log( String tag, String message )
	{
		Log.i( tag, String.valueOf( message ) );
	}
}
