package com.zenvovo.fotochat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Key-value storage in the app's default SharedPreferences file
 * ("&lt;package name&gt;_preferences"). Setters take the value before the key. Writes use apply(),
 * so they are visible at once in this process and reach the disk in the background.
 */
public class UPersistent
{
	
	private static SharedPreferences getPrefs( Context context )
	{
		// The same file PreferenceManager.getDefaultSharedPreferences opens.
		return context.getSharedPreferences( context.getPackageName() + "_preferences", Context.MODE_PRIVATE );
	}
	
	
	public static boolean contains( Context context, String key )
	{
		return getPrefs( context ).contains( key );
	}
	
	public static void removeKeyValuePair( Context context, String key )
	{
		getPrefs( context ).edit().remove( key ).apply();
	}
	
	
	
	
	public static void setBoolean( Context context, boolean value, String key )
	{
		getPrefs( context ).edit().putBoolean( key, value ).apply();
	}
	
	/**
	 * A missing key gives false. Check contains first when false and missing must differ.
	 */
	public static boolean getBoolean( Context context, String key )
	{
		return getBoolean( context, key, false );
	}
	
	public static boolean getBoolean( Context context, String key, boolean defaultValue )
	{
		return getPrefs( context ).getBoolean( key, defaultValue );
	}
	
	
	public static void setInt( Context context, int value, String key )
	{
		getPrefs( context ).edit().putInt( key, value ).apply();
	}
	
	public static int getInt( Context context, String key, int defaultValue )
	{
		return getPrefs( context ).getInt( key, defaultValue );
	}
	
	
	public static void setLong( Context context, long value, String key )
	{
		getPrefs( context ).edit().putLong( key, value ).apply();
	}
	
	public static long getLong( Context context, String key, long defaultValue )
	{
		return getPrefs( context ).getLong( key, defaultValue );
	}
	
	
	public static void setString( Context context, String value, String key )
	{
		getPrefs( context ).edit().putString( key, value ).apply();
	}
	
	/**
	 * A missing key gives null.
	 */
	public static String getString( Context context, String key )
	{
		return getString( context, key, null );
	}
	
	public static String getString( Context context, String key, String defaultValue )
	{
		return getPrefs( context ).getString( key, defaultValue );
	}
	
	
	
	
	/**
	 * The list is stored in order as one JSON array string, for example ["1.0","2.0"]. A null
	 * list removes the key.
	 */
	public static void setStringArrayList( Context context, ArrayList<String> list, String key )
	{
		if ( list == null )
		{
			removeKeyValuePair( context, key );
			return;
		}
		
		setString( context, new JSONArray( list ).toString(), key );
	}
	
	/**
	 * A missing key gives an empty list, and so does a stored value that is not a JSON array.
	 * Null entries come back as the string "null".
	 */
	public static ArrayList<String> getStringArrayList( Context context, String key )
	{
		ArrayList<String> list = new ArrayList<>();
		String stored = getString( context, key );
		
		if ( stored != null )
		{
			try
			{
				JSONArray array = new JSONArray( stored );
				for ( int i = 0; i < array.length(); i++ )
					list.add( array.getString( i ) );
			}
			catch( JSONException e ) {}
		}
		
		return list;
	}
}
