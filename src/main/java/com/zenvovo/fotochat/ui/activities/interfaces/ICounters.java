package com.zenvovo.fotochat.ui.activities.interfaces;

/**
 * Defines the methods for notification and messages counter.
 */
public interface ICounters {
	/**
	 * Lets the listener know that the messages counter has changed.
	 *
	 * @param messagesCounter message counter to show
	 */
	void onMessagesCounterChanged(int messagesCounter);

	/**
	 * Lets the listener know that the notifications counter has changed.
	 *
	 * @param notificationsCounter notification counter to show
	 */
	void onNotificationsCounterChanged(int notificationsCounter);
}
