/*
 * Null-tolerant string helpers: checks for non-empty strings, case-insensitive equality, defaults
 * in place of null, conversion of an ISO currency code to its symbol, and an email pattern check.
 */
package com.zenvovo.fotochat.utils;

import android.text.TextUtils;
import android.util.Patterns;

import java.util.Currency;

public class UString
{

	public static boolean stringExists(String txt)
	{
		return txt != null && !txt.isEmpty();
	}

	public static boolean stringsExist( String... txts )
	{
		boolean allExists = true;

		// The loop stops at the first null or empty string; with no arguments it never runs and
		// the result is true.
		for( String someTxt : txts )
		{
			if (someTxt == null || someTxt.isEmpty()) {
                allExists = false;
                break;
            }
		}

		return allExists;
	}
	
	
	
	
	public static boolean stringsEqual( String str1, String str2 )
	{
		boolean equal;
		
		// Two nulls count as equal and a single null as unequal; otherwise case is ignored, so
		// "Abc" equals "aBC".
		if( str1 == null && str2 == null )
			equal = true;
		else if( str1 == null || str2 == null )
			equal = false;
		else
			equal = str1.compareToIgnoreCase( str2 ) == 0;
		
		return equal;
	}


	public static String getString(String str)
	{
		return str == null ? "" : str;
	}

	public static String getString(String str, String defaultString)
	{
		return str != null ? str : defaultString;
	}


	
	
	// EUR -> €
	public static String getCurrencySymbol( String isoCurrencyCode )
	{
		if( isoCurrencyCode != null )
		{
			// Currency.getInstance throws IllegalArgumentException for a code it does not know,
			// and the input is then returned unchanged; the symbol comes from the default locale,
			// so "EUR" can also come back as a code rather than €.
			try
			{
				Currency currency = Currency.getInstance( isoCurrencyCode );
				isoCurrencyCode = currency.getSymbol();
			}
			catch( IllegalArgumentException e ) {}
		}

		return isoCurrencyCode;
	}
	
	
	
	
	
	public final static boolean isValidEmail(CharSequence target) 
	{
	    // TextUtils.isEmpty treats null the same as an empty sequence, so neither reaches the
	    // pattern matcher.
	    if (TextUtils.isEmpty(target)) 
	    {
	        return false;
	    } 
	    else 
	    {
	        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
	    }
	}
	
}
