/*
 * Polls the web service's online-status endpoint on a Handler loop while the user is logged in,
 * passing the returned new-messages count to HUser and the IOnlineKeeper callback. init or
 * onResume schedules the first call after 5 seconds, and each finished call, success or error,
 * schedules the next. onPause and onDestroy cancel the pending run. Counter values live in static
 * fields, so they outlive an instance and are replayed by the next one.
 */
package com.zenvovo.fotochat.onlinekeeper.helpers;

import android.content.Context;
import android.os.Handler;

import com.android.volley.VolleyError;
import com.zenvovo.fotochat.helpers.HParams;
import com.zenvovo.fotochat.onlinekeeper.interfaces.IOnlineKeeper;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.UDebug;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.online.ROnline;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class HOnlineKeeper {
    private static final long TRIGGER_INTERVAL_MILLIS_SHORT    = 5000;
    private static final long TRIGGER_INTERVAL_MILLIS          = 29000;
    /**
     * The value -1 means no value for these static fields, which all instances in the process
     * share.
     */
    private static double     mTempNewMessagesCounter          = -1;
    private static long       mTimestampOfLastCall             = -1;
    private static double     mLastKnownCounterValue           = -1;

    private Context           mCtx;
    private IOnlineKeeper     mCallback;
    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, and the runnable
     * runs on that thread.
     */
    private Handler           mCallHandler                     = new Handler();
    private Runnable          mCallRunnable                    = new Runnable() {
        @Override
        public void run() {
            callOnline();
        }
    };

    public HOnlineKeeper(Context ctx, IOnlineKeeper callback) {
        super();

        mCtx = ctx;
        mCallback = callback;
    }

    public void init() {
        if(mTempNewMessagesCounter != -1) {
            onSetNewMessagesCounter(mCtx, mTempNewMessagesCounter);
            // The reset must follow the call, because onSetNewMessagesCounter writes the same
            // count back into this field.
            mTempNewMessagesCounter = -1;
        }

        mCallHandler.postDelayed(mCallRunnable, TRIGGER_INTERVAL_MILLIS_SHORT);
    }

    public void onResume() {
        if(mLastKnownCounterValue != -1) {
            // Shows the last known count at once instead of waiting for the first poll.
            onSetNewMessagesCounter(mCtx, mLastKnownCounterValue);
        }

        init();
    }

    public void onPause() {
        mCallHandler.removeCallbacks(mCallRunnable);
    }

    public void onDestroy() {
        mCallHandler.removeCallbacks(mCallRunnable);
        // A request still in flight posts one more run, which then finds no context and stops.
        mCtx = null;
        mCallback = null;
    }

    private void callOnline() {
        // With no context or no logged-in user, no request is made and nothing reschedules, so
        // polling stops until init or onResume runs again.
        if (mCtx != null && HUser.instance().isLoggedIn(mCtx)) {
            setTimestampOfLastCall(System.currentTimeMillis());
            WsBuilder.build(mCtx).notifyOnlineStatus(new ResponseListener<ROnline>(null) {
                @Override
                public void onSuccess(ROnline response) {
                    if(response!=null){
                        // A count of -1 from the server leaves the stored count unchanged, but the
                        // next call is still scheduled.
                        if(response.getNew_messages_count()!=-1){
                            onSetNewMessagesCounter(mCtx, response.getNew_messages_count());
                        }
                    }
                    onFinishedOnlineCall();
                }

                @Override
                public void onError(VolleyError error) {
                    onFinishedOnlineCall();
                }
            });
        }
    }

    private void onFinishedOnlineCall() {
        mTimestampOfLastCall = System.currentTimeMillis();
        // Removing first leaves at most one pending run, even if init posted another in the
        // meantime.
        mCallHandler.removeCallbacks(mCallRunnable);
        mCallHandler.postDelayed(mCallRunnable, getTriggerIntervalMillis());
    }

    /**
     * A null context skips storing the count in HUser, and a null callback skips the notification.
     * The static temp and last-known values are updated in every case.
     */
    private synchronized void onSetNewMessagesCounter(final Context ctx, double count) {
        setNewTempMessagesCount(count);

        if (ctx != null)
            HUser.instance().setMessagesCount(ctx, count);

        if (mCallback != null)
            mCallback.onNewMessagesCounter(count);

        setLastKnownCounterValue(count);
    }


    private static synchronized void setNewTempMessagesCount(double count){
        mTempNewMessagesCounter = count;
    }

    private static synchronized void setTimestampOfLastCall(long time){
        mTimestampOfLastCall = time;
    }

    private static synchronized void setLastKnownCounterValue(double count){
        mLastKnownCounterValue = count;
    }

    private long getTriggerIntervalMillis() {
        // Debuggable builds poll every 5000 ms; other builds use the interval from HParams.
        return UDebug.isDebuggable() ? TRIGGER_INTERVAL_MILLIS_SHORT : HParams.instance().delayInterval();
    }
}
