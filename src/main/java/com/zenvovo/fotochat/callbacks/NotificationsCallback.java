package com.zenvovo.fotochat.callbacks;

/**
 * Interface allowing a Notifications Fragment to react when a user is reading
 */
public interface NotificationsCallback
{
    /**
     * Called when a notification is marked as read.
     */
    void onNewReadNotification();
}
