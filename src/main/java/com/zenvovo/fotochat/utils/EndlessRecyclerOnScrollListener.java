package com.zenvovo.fotochat.utils;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Scroll listener for paged lists. Pages are 0-based, and the screen requests page 0 itself; this
 * listener then asks for page 1, 2, ... through {@link #onLoadMore(int)} each time the user scrolls
 * within VISIBLE_THRESHOLD items of the end.
 *
 * <br/><br/>After a request, no other page is asked for until the list grows. A page that is never
 * loaded (the screen skips it, or the request fails and is not retried) therefore stops the
 * paging. {@link #reset()} starts the count again for a new list; a list that shrinks also
 * restarts it.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener
{
	/**
	 * How many items may remain below the last visible one before the next page is requested.
	 */
	private static final int VISIBLE_THRESHOLD = 5;
	
	private final LinearLayoutManager mLayoutManager;
	
	private int mPreviousTotal = 0;
	// True until page 0 arrives, then while a requested page is awaited.
	private boolean mLoading = true;
	private int mCurrentPage = 0;
	
	
	/**
	 * @param layoutManager the list's LinearLayoutManager or GridLayoutManager
	 */
	public EndlessRecyclerOnScrollListener( LinearLayoutManager layoutManager )
	{
		mLayoutManager = layoutManager;
	}
	
	
	/**
	 * Also runs after each layout pass with dx = dy = 0, so a first page too short to fill the
	 * screen asks for the next one without any scrolling.
	 */
	@Override
	public void onScrolled( RecyclerView recyclerView, int dx, int dy )
	{
		super.onScrolled( recyclerView, dx, dy );
		
		int visibleItemCount = recyclerView.getChildCount();
		int totalItemCount = mLayoutManager.getItemCount();
		int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();
		
		// The list was replaced with a shorter one: start over as if page 0 had just arrived.
		if ( totalItemCount < mPreviousTotal )
		{
			mCurrentPage = 0;
			mPreviousTotal = totalItemCount;
			mLoading = totalItemCount == 0;
		}
		
		// The awaited page has arrived.
		if ( mLoading && totalItemCount > mPreviousTotal )
		{
			mLoading = false;
			mPreviousTotal = totalItemCount;
		}
		
		if ( !mLoading && totalItemCount - visibleItemCount <= firstVisibleItem + VISIBLE_THRESHOLD )
		{
			mCurrentPage++;
			mLoading = true;
			onLoadMore( mCurrentPage );
		}
	}
	
	
	/**
	 * Call before the screen requests page 0 of a new list (for example a new search): the next
	 * requests then start again from page 1.
	 */
	public void reset()
	{
		mCurrentPage = 0;
		mPreviousTotal = 0;
		mLoading = true;
	}
	
	
	/**
	 * Asks for the given page, 1 for the first call. Called on the UI thread.
	 */
	public abstract void onLoadMore( int currentPage );
}
