package com.zenvovo.fotochat.ui.activities.interfaces;

/**
 * Tells the listener that we need to see new photos.
 */
public interface IRefreshPictureList {
	/**
	 * Lets the listener know that we need to make a new request in order to get the new photos album.
	 */
	void getNewPhotos();
}
