package com.zenvovo.fotochat.utils;

import android.content.Context;

import java.io.File;

/**
 * File helpers for the app's own working files (captured and cropped photos).
 */
public class UFile
{
	
	/**
	 * The app's private external files folder, or its internal files folder when external storage
	 * is not available. The folder is created if missing. Neither needs a storage permission.
	 */
	public static File getStorage( Context context )
	{
		File dir = context.getExternalFilesDir( null );
		if ( dir == null )
			dir = context.getFilesDir();
		
		if ( !dir.exists() )
			dir.mkdirs();
		
		return dir;
	}
	
	
	/**
	 * Returns true only when a file existed and was deleted. A null or missing file gives false.
	 */
	public static boolean deleteFile( File file )
	{
		return file != null && file.exists() && file.delete();
	}
}
