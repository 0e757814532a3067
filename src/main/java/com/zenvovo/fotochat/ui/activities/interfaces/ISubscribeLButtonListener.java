/*
 * Callback with one no-argument method, invoked when a subscribe button is clicked.
 */
package com.zenvovo.fotochat.ui.activities.interfaces;

public interface ISubscribeLButtonListener {
	void onSubscribeButtonClicked();
}
