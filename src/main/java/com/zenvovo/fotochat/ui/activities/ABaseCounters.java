/*
 * Base activity layer that starts, pauses, resumes and destroys an HOnlineKeeper in step with the
 * activity lifecycle and turns its unread counter callbacks into onMessagesCounterChanged calls. A
 * static flag shared by every activity records whether the app is in the background.
 */
package com.zenvovo.fotochat.ui.activities;

import android.os.Bundle;

import com.zenvovo.fotochat.onlinekeeper.helpers.HOnlineKeeper;
import com.zenvovo.fotochat.onlinekeeper.interfaces.IOnlineKeeper;
import com.zenvovo.fotochat.ui.activities.interfaces.ICounters;

public abstract class ABaseCounters extends ABaseToolbar implements IOnlineKeeper, ICounters {
    private HOnlineKeeper mOnlineKeeper;

    /**
     * Set true on pause and false on create and resume; when one activity opens another, the first
     * one's onPause runs before the second one's onResume, so the flag ends false.
     */
    public static boolean isAppInBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isAppInBackground = false;

        mOnlineKeeper = new HOnlineKeeper(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        isAppInBackground = false;

        if (mOnlineKeeper != null) {
            mOnlineKeeper.onResume();
        }

        // Resets the displayed count to zero on every resume.
        onMessagesCounterChanged(0);
    }

    @Override
    protected void onPause() {
        super.onPause();

        isAppInBackground = true;

        if (mOnlineKeeper != null) {
            mOnlineKeeper.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mOnlineKeeper != null) {
            mOnlineKeeper.onDestroy();
        }
    }

    @Override
    public void onNewMessagesCounter(double messagesNumber) {
        super.onNewMessageCounter(messagesNumber);

        // The double counter is cast to int, which drops any fraction; for example 4.0 gives 4.
        onMessagesCounterChanged((int)messagesNumber);
    }
}
