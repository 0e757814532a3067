package com.zenvovo.fotochat.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: size lookup without decoding, JPEG storage and a background blur.
 */
public class UBitmap
{
	
	/**
	 * Receives the result of {@link UBitmap#fastBlur}. Both methods are called on a worker thread,
	 * not on the UI thread.
	 */
	public interface IBlurBitmapListener
	{
		void onBluredBitmapSuccess( Bitmap bmp );
		
		void onBluredBitmapFailed();
	}
	
	
	/**
	 * Reads only the image header, so no pixels are decoded. A missing or unreadable file gives
	 * 0x0.
	 */
	public static Vector2 getBmpDimensions( String filePath )
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile( filePath, options );
		
		// The decoder reports -1 for a file it cannot read.
		return new Vector2( Math.max( 0, options.outWidth ), Math.max( 0, options.outHeight ) );
	}
	
	
	/**
	 * Writes the bitmap as a JPEG at quality 90, replacing any existing file.
	 *
	 * @return true when the file was written, false for a null bitmap or file, or a write error
	 */
	public static boolean storeBitmapToFileJPG( Bitmap bmp, File file )
	{
		if ( bmp == null || file == null )
			return false;
		
		FileOutputStream out = null;
		try
		{
			out = new FileOutputStream( file );
			return bmp.compress( Bitmap.CompressFormat.JPEG, 90, out );
		}
		catch( IOException e )
		{
			return false;
		}
		finally
		{
			if ( out != null )
			{
				try
				{
					out.close();
				}
				catch( IOException e ) {}
			}
		}
	}
	
	
	/**
	 * Blurs a copy of the bitmap on a new thread and hands the copy to the listener; the source
	 * bitmap is left untouched. Two box-blur passes over rows and columns approximate a Gaussian
	 * blur, at a cost that does not grow with the radius. A null bitmap, a radius below 1 or a
	 * failure (for example running out of memory) ends in onBluredBitmapFailed.
	 *
	 * @param radius blur radius in pixels, for example 15
	 */
	public static void fastBlur( final Bitmap source, final int radius, final IBlurBitmapListener listener )
	{
		if ( listener == null )
			return;
		
		new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				Bitmap blurred = null;
				try
				{
					if ( source != null && radius >= 1 )
						blurred = blur( source, radius );
				}
				catch( Throwable t )
				{
					blurred = null;
				}
				
				if ( blurred != null )
					listener.onBluredBitmapSuccess( blurred );
				else
					listener.onBluredBitmapFailed();
			}
		} ).start();
	}
	
	
	private static Bitmap blur( Bitmap source, int radius )
	{
		int w = source.getWidth();
		int h = source.getHeight();
		if ( w <= 0 || h <= 0 )
			return null;
		
		int[] pixels = new int[w * h];
		source.getPixels( pixels, 0, w, 0, 0, w, h );
		int[] buffer = new int[w * h];
		
		for ( int pass = 0; pass < 2; pass++ )
		{
			boxBlur( pixels, buffer, w, h, radius, true );
			boxBlur( buffer, pixels, w, h, radius, false );
		}
		
		Bitmap result = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
		result.setPixels( pixels, 0, w, 0, 0, w, h );
		return result;
	}
	
	
	/**
	 * One box-blur pass along rows (horizontal) or columns. Each output pixel is the mean of the
	 * 2 * radius + 1 pixels around it in that direction, with edge pixels repeated past the border.
	 * A running sum keeps the cost at one add and one subtract per pixel.
	 */
	private static void boxBlur( int[] in, int[] out, int w, int h, int radius, boolean horizontal )
	{
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		int step = horizontal ? 1 : w;
		int window = radius * 2 + 1;
		
		for ( int line = 0; line < lines; line++ )
		{
			int start = horizontal ? line * w : line;
			int last = length - 1;
			long sa = 0, sr = 0, sg = 0, sb = 0;
			
			// Fill the window centered on index 0, clamping indices to the line.
			for ( int i = -radius; i <= radius; i++ )
			{
				int p = in[start + clamp( i, last ) * step];
				sa += ( p >>> 24 ) & 0xff;
				sr += ( p >> 16 ) & 0xff;
				sg += ( p >> 8 ) & 0xff;
				sb += p & 0xff;
			}
			
			for ( int i = 0; i < length; i++ )
			{
				out[start + i * step] = (int) ( ( sa / window ) << 24 | ( sr / window ) << 16 | ( sg / window ) << 8 | ( sb / window ) );
				
				// Slide the window by one: drop the leftmost pixel, add the next one.
				int pOut = in[start + clamp( i - radius, last ) * step];
				int pIn = in[start + clamp( i + radius + 1, last ) * step];
				sa += ( ( pIn >>> 24 ) & 0xff ) - ( ( pOut >>> 24 ) & 0xff );
				sr += ( ( pIn >> 16 ) & 0xff ) - ( ( pOut >> 16 ) & 0xff );
				sg += ( ( pIn >> 8 ) & 0xff ) - ( ( pOut >> 8 ) & 0xff );
				sb += ( pIn & 0xff ) - ( pOut & 0xff );
			}
		}
	}
	
	
	private static int clamp( int index, int last )
	{
		return index < 0 ? 0 : ( index > last ? last : index );
	}
}
