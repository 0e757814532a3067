package com.zenvovo.fotochat.utils;

/**
 * Width and height to apply to a view through {@link UViews#setDimensions}. Each side is optional:
 * a side that was never set is left as the view's layout parameters have it.
 */
public class Dimensions
{
	private boolean mHasWidth = false;
	private boolean mHasHeight = false;
	private int mWidth;
	private int mHeight;
	
	
	/**
	 * @param width in pixels, or a LayoutParams constant such as MATCH_PARENT
	 * @return this, for chaining
	 */
	public Dimensions width( int width )
	{
		mWidth = width;
		mHasWidth = true;
		return this;
	}
	
	/**
	 * @param height in pixels, or a LayoutParams constant such as MATCH_PARENT
	 * @return this, for chaining
	 */
	public Dimensions height( int height )
	{
		mHeight = height;
		mHasHeight = true;
		return this;
	}
	
	
	public boolean hasWidth()
	{
		return mHasWidth;
	}
	
	public boolean hasHeight()
	{
		return mHasHeight;
	}
	
	public int getWidth()
	{
		return mWidth;
	}
	
	public int getHeight()
	{
		return mHeight;
	}
}
