package com.zenvovo.fotochat.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenvovo.fotochat.BuildConfig;

/**
 * Logging and toast helpers, plus the debug-build flag. Log lines go to logcat under one tag in
 * every build.
 */
public class UDebug
{
	private static final String TAG = "FotoChat";
	
	
	/**
	 * True only for debug builds, as BuildConfig.DEBUG says. Debug builds prefill forms and poll
	 * more often.
	 */
	public static boolean isDebuggable()
	{
		return BuildConfig.DEBUG;
	}
	
	
	public static void log( String message )
	{
		Log.d( TAG, String.valueOf( message ) );
	}
	
	
	public static void printExceptionStackTrace( Exception e )
	{
		Log.e( TAG, e == null ? "null exception" : e.toString(), e );
	}
	
	
	/**
	 * Shown in every build, not only debug ones: some callers show user-facing messages with it.
	 * A null context is ignored.
	 */
	public static void toastLong( Context context, String message )
	{
		if ( context != null )
			Toast.makeText( context, message, Toast.LENGTH_LONG ).show();
	}
}
