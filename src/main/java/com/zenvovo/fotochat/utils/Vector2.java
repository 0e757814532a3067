package com.zenvovo.fotochat.utils;

/**
 * A pair of ints, used for a width and a height in pixels. Both are 0 when the size is unknown.
 */
public class Vector2
{
	public int nWidth;
	public int nHeight;
	
	
	public Vector2( int width, int height )
	{
		nWidth = width;
		nHeight = height;
	}
	
	
	@Override
	public String toString()
	{
		return nWidth + "x" + nHeight;
	}
}
