/*
 * Static helpers that read the current display metrics and configuration from a Context's
 * Resources to report pixel size, aspect ratio, orientation and size class, and to convert between
 * dp, sp and pixels; others adjust an Activity's window or sum a view's offsets up its parent
 * chain. No state is kept, so each call reads the metrics afresh and its values follow the current
 * orientation.
 */
package com.zenvovo.fotochat.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class UScreen
{
	
	/**
	 * Index 0 holds the width and index 1 the height, both in pixels as DisplayMetrics reports
	 * them for the current orientation, so they swap when the device rotates.
	 */
	public static int[] getScreenDimensions( Context context )
	{
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();		
		
		return new int[] { dm.widthPixels, dm.heightPixels };
	}
	
	public static int getScreenWidth( Context context )
	{
		return getScreenDimensions( context )[0];
	}
	
	public static int getScreenHeight( Context context )
	{
		return getScreenDimensions( context )[1];
	}
	
	public static int getScreenWidthInPortrait( Context context )
	{
		int[] screenDimension = getScreenDimensions( context );
		// The smaller side is taken as the portrait width whatever the current orientation, e.g. a
		// 1920x1080 landscape reading gives 1080.
		return screenDimension[0] < screenDimension[1] ? screenDimension[0] : screenDimension[1];
	}
			
	public static float getScreenAspectRatio( Context context )
	{
		Resources res = context.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		
		// The cast to float happens before the division so it is not an integer division: 1080 /
		// 1920 gives 0.5625 rather than 0, and a zero height gives Infinity instead of an
		// exception.
		return (float)dm.widthPixels/dm.heightPixels;
	}

	
	
	public static boolean isInPortraitMode( Context context )
	{
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}


	
	
	public static float convertDpToPixel( float dp, Context context )
	{
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // densityDpi / 160 is the pixels-per-dp scale, with 160f forcing float division; at 480
	    // dpi, 10 dp becomes 10 * 3 = 30 px.
	    return dp * ( metrics.densityDpi / 160f );
	}
	
	public static float convertPixelsToDp( float px, Context context )
	{
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // Inverse of convertDpToPixel with the same scale, so at 480 dpi 30 px gives back 10 dp.
	    return px / ( metrics.densityDpi / 160f );
	}
	
	public static float convertSpToPixel( float sp, Context context )
	{
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    // scaledDensity also carries the user's font size setting, so unlike the dp conversion the
	    // result changes when that setting changes.
	    return sp * metrics.scaledDensity;
	}
	
	public static float convertPixelsToSp( float px, Context context )
	{
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    return px / metrics.scaledDensity;
	}
	
	
	// whichPosition: 0 = left, 2 = top, 3 = right, 4 = bottom
	public static int getPositionRelativeToRootView( View myView, int whichPosition )
	{
        // A whichPosition other than 0, 2, 3 or 4 leaves the offset at 0 at every level, so the
        // result is 0.
        if ( myView == null )
                return 0;
        
        int position = 0;
        
        switch ( whichPosition )
        {
        case 0:
        		position = myView.getLeft();
        		break;
        		
        case 2:
        		position = myView.getTop();
        		break;
        		
        case 3:
        		position = myView.getRight();
        		break;
        		
        case 4:
        		position = myView.getBottom();
        		break;
        }

        // getLeft and the other edge getters are measured from the parent, so each ancestor's
        // offset is added until the parent is the root; e.g. left 10 inside a parent at left 30
        // that sits in the root gives 40. The root's own offset is not added, and the parent is
        // cast to View.
        if ( myView.getParent() == myView.getRootView() )
                return position;
        else
                return position + getPositionRelativeToRootView( (View) myView.getParent(), whichPosition );
	}
	
	
	
	
	/**
	 * Android accepts requestWindowFeature only before the content view is set, so this has to run
	 * before setContentView; a null activity is ignored.
	 */
	public static void removeTitleBar( Activity activity ) 
	{
		if ( activity != null )
			activity.requestWindowFeature( Window.FEATURE_NO_TITLE );
	}
	
	
	/**
	 * FLAG_FULLSCREEN is passed as both the value and the mask, so only that flag changes and the
	 * other window flags stay as they are.
	 */
	public static void removeNotificationBar( Activity activity ) 
	{
		if ( activity != null )
			activity.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
	}
	
	
	/**
	 * The flag holds only while this activity's window is visible and is not cleared here.
	 */
	public static void keepScreenAlwaysOn( Activity activity ) 
	{
		if ( activity != null )
			activity.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON ); 
	}

	
	
	
	
	
	
	
	
	
	
	public static boolean isScreenSmall( Resources res )
	{
		// The mask keeps only the size bits of screenLayout, which the size constant is then
		// compared against; the three methods below do the same.
		return ( res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}
	
	public static boolean isScreenNormal( Resources res )
	{
		return ( res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_NORMAL;
	}
	
	public static boolean isScreenLarge( Resources res )
	{
		return ( res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
	
	public static boolean isScreenXLarge( Resources res )
	{
		return ( res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK ) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
	
	
	public static boolean isPhone( Resources res )
	{
		return isScreenSmall( res ) || isScreenNormal( res );
	}

	public static boolean isTablet( Resources res )
	{
		// This is not simply the opposite of isPhone: a size class that is neither small nor
		// normal, including an undefined one, counts as a tablet.
		return !isScreenSmall( res ) && !isScreenNormal( res );
	}
	
	
	
	
	
	
	
	

	public static int getWidthPercentageInPixel( Context ctx, float percents )
	{
		// percents is on a 0 to 100 scale and the cast truncates toward zero; 25 percent of 1080
		// gives 270, and 33.3 percent of 1080 gives 359.
		return (int) ( getScreenWidth( ctx ) * percents / 100 );
	}
	
	
	public static int getHeightPercentageInPixel( Context ctx, float percents )
	{
		return (int) ( getScreenHeight( ctx ) * percents / 100 );
	}
}
