package com.zenvovo.fotochat.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Form field checks.
 */
public class UForm
{
	
	/**
	 * Null or empty text is not a valid e-mail. Otherwise it must match the platform's e-mail
	 * pattern, for example "name@example.com".
	 */
	public static boolean isValidEmail( CharSequence email )
	{
		if ( TextUtils.isEmpty( email ) )
			return false;
		
		return Patterns.EMAIL_ADDRESS.matcher( email ).matches();
	}
}
