package com.zenvovo.fotochat.utils;

import com.google.gson.Gson;

/**
 * One shared, plain Gson for every web-service answer. It reads every field, whether or not it
 * carries @Expose, because most entity fields have only @SerializedName or no annotation at all.
 */
public class UGson
{
	// Gson instances are thread-safe, so one instance serves all requests.
	private static final Gson GSON = new Gson();
	
	
	/**
	 * Returns null for null or empty input. Malformed JSON throws JsonSyntaxException, which the
	 * callers catch.
	 */
	public static <T> T fromJson( String json, Class<T> classOfT )
	{
		return GSON.fromJson( json, classOfT );
	}
}
