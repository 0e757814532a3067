package com.zenvovo.fotochat.utils;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Static helpers for views: size, visibility, enabled state, click listeners, a pre-draw hook and
 * a slide animation. Every method that takes views skips the null ones.
 */
public class UViews
{
	
	/**
	 * Duration of {@link #createSlideAnimation}, in milliseconds.
	 */
	private static final long SLIDE_ANIMATION_DURATION = 400;
	
	
	/**
	 * Called once, just before the view is first drawn, when its size is known.
	 */
	public interface IOnPreDawListener
	{
		void onPreDraw( View v );
	}
	
	
	
	
	/**
	 * Applies the sides set in dimensions to the view's layout parameters; an unset side keeps its
	 * value. A view without layout parameters gets new ones, with WRAP_CONTENT for an unset side.
	 */
	public static void setDimensions( View view, Dimensions dimensions )
	{
		if ( view == null || dimensions == null )
			return;
		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if ( params == null )
			params = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		
		if ( dimensions.hasWidth() )
			params.width = dimensions.getWidth();
		if ( dimensions.hasHeight() )
			params.height = dimensions.getHeight();
		
		// setLayoutParams also requests a new layout.
		view.setLayoutParams( params );
	}
	
	
	
	
	/**
	 * true makes the views VISIBLE, false makes them GONE. Use makeInvisible to keep their space.
	 */
	public static void setVisibility( boolean visible, View... views )
	{
		setVisibility( visible ? View.VISIBLE : View.GONE, views );
	}
	
	public static void makeVisible( View... views )
	{
		setVisibility( View.VISIBLE, views );
	}
	
	public static void makeInvisible( View... views )
	{
		setVisibility( View.INVISIBLE, views );
	}
	
	private static void setVisibility( int visibility, View... views )
	{
		if ( views == null )
			return;
		
		for ( View view : views )
		{
			if ( view != null )
				view.setVisibility( visibility );
		}
	}
	
	
	public static void setViewEnabledState( boolean enabled, View... views )
	{
		if ( views == null )
			return;
		
		for ( View view : views )
		{
			if ( view != null )
				view.setEnabled( enabled );
		}
	}
	
	
	/**
	 * Gives every view the same listener. A null listener removes the views' listeners, but
	 * setOnClickListener still leaves them clickable.
	 */
	public static void setOnClickListenerToViews( View.OnClickListener listener, View... views )
	{
		if ( views == null )
			return;
		
		for ( View view : views )
		{
			if ( view != null )
				view.setOnClickListener( listener );
		}
	}
	
	
	
	
	/**
	 * A ViewGroup with no background skips onDraw. This turns drawing back on for views that paint
	 * themselves.
	 */
	public static void enableOnDrawCalls( View view )
	{
		if ( view != null )
			view.setWillNotDraw( false );
	}
	
	
	/**
	 * Calls the listener once, on the view's next pre-draw pass, then unregisters itself. The draw
	 * goes ahead as usual.
	 */
	public static void waitForOnPreDraw( final View view, final IOnPreDawListener listener )
	{
		if ( view == null || listener == null )
			return;
		
		view.getViewTreeObserver().addOnPreDrawListener( new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				// The observer read at this time is the live one; the one read when registering
				// may have been merged into it since.
				view.getViewTreeObserver().removeOnPreDrawListener( this );
				listener.onPreDraw( view );
				return true;
			}
		} );
	}
	
	
	/**
	 * Moves the view so its left/top edge ends at (x, y) in its parent's coordinates, animating
	 * View.X and View.Y together. The listener, if any, gets the animation's start and end.
	 */
	public static void createSlideAnimation( View view, float x, float y, Animator.AnimatorListener listener )
	{
		if ( view == null )
			return;
		
		AnimatorSet slide = new AnimatorSet();
		slide.playTogether(
				ObjectAnimator.ofFloat( view, View.X, x ),
				ObjectAnimator.ofFloat( view, View.Y, y ) );
		slide.setDuration( SLIDE_ANIMATION_DURATION );
		
		if ( listener != null )
			slide.addListener( listener );
		
		slide.start();
	}
}
