package com.zenvovo.fotochat.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * List helpers. Every method accepts null and answers null-safe.
 */
public class UArray
{
	
	public static int listSize( List<?> list )
	{
		return list == null ? 0 : list.size();
	}
	
	
	/**
	 * Null gives null. An entry that is null or not a number is skipped, so ["1.0", "x", "3"]
	 * gives [1.0, 3.0].
	 */
	public static ArrayList<Double> convertStringArrayToDoubleArray( List<String> strings )
	{
		if ( strings == null )
			return null;
		
		ArrayList<Double> doubles = new ArrayList<>( strings.size() );
		for ( String str : strings )
		{
			if ( str == null )
				continue;
			
			try
			{
				doubles.add( Double.valueOf( str ) );
			}
			catch( NumberFormatException e ) {}
		}
		
		return doubles;
	}
	
	
	/**
	 * Null gives null, and a null entry is skipped. Values are written with Double.toString, so
	 * 12 becomes "12.0", which convertStringArrayToDoubleArray reads back unchanged.
	 */
	public static ArrayList<String> convertDoubleArrayToStringArray( List<Double> doubles )
	{
		if ( doubles == null )
			return null;
		
		ArrayList<String> strings = new ArrayList<>( doubles.size() );
		for ( Double d : doubles )
		{
			if ( d != null )
				strings.add( d.toString() );
		}
		
		return strings;
	}
}
