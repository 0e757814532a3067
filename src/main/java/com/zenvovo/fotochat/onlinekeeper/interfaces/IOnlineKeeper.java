package com.zenvovo.fotochat.onlinekeeper.interfaces;

public interface IOnlineKeeper {
    /**
     * Method that catches and informs about the messages/notifications counter change
     * @param counter Number of unread messages/requests by this user
     */
    void onNewMessagesCounter(double counter);
}
