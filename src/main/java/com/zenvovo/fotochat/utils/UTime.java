/*
 * Parses date strings with SimpleDateFormat in the device's default time zone and turns them into
 * epoch milliseconds or a relative span text such as "5 minutes ago". Parse failures are
 * swallowed, and the methods then return "0" or 0 instead of throwing.
 */
package com.zenvovo.fotochat.utils;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UTime
{

	public static CharSequence getRelativeTime( String dateToParse )
	{
		CharSequence relativeTime = "0";
		
		try
		{
			SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			Date date = df.parse( dateToParse );
			long epoch = date.getTime(); 
			
			// SECOND_IN_MILLIS sets the finest unit reported, so a date 30 seconds old is shown in
			// seconds rather than as 0 minutes.
			relativeTime = DateUtils.getRelativeTimeSpanString( epoch, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS );
		}
		catch( Exception e )
		{
		}
		
		return relativeTime;
	}
	
	
	public static CharSequence getRelativeTime( String dateToParse, String dateFormat )
	{
		CharSequence relativeTime = "0";
		
		try
		{
			// An invalid pattern makes the SimpleDateFormat constructor throw
			// IllegalArgumentException, which the catch also handles, returning "0".
			SimpleDateFormat df = new SimpleDateFormat( dateFormat );
			Date date = df.parse( dateToParse );
			long epoch = date.getTime(); 
			
			relativeTime = DateUtils.getRelativeTimeSpanString( epoch, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS );
		}
		catch( Exception e )
		{
		}
		
		return relativeTime;
	}
	
	
	public static long getMillisFromDate( String dateToParse )
	{
		// The 0 returned on failure is the same value a date at the epoch itself gives, so callers
		// cannot tell the two apart.
		long epoch = 0;
		
		try 
		{
			SimpleDateFormat df = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
			Date date = df.parse( dateToParse );
			epoch = date.getTime();
		} 
		catch ( Exception e ) {}
		
		
		return epoch;
	}
	
	

}
