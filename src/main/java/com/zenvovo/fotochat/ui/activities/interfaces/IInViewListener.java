package com.zenvovo.fotochat.ui.activities.interfaces;

/**
 * Listener for when the fragment is shown to the user.
 */
public interface IInViewListener {
	/**
	 * Called when the fragment is shown to the user.
	 */
	void isInView();
}
