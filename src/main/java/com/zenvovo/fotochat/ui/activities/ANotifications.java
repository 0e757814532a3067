/*
 * Lists the user's notifications, newest first, in a RecyclerView, and opens a friend's profile
 * when an item carrying a user id is tapped. init sets up the toolbar and adapter, then fetches
 * the notifications. If no session id exists, it either runs the connect procedure first or, for a
 * logged-out user, goes to the splash screen. Fetched items are held by HNotifs, which the screen
 * reads back, sorts in place and hands to the adapter. Seen notifications are persisted on pause,
 * and reading a notification triggers a recount shown in the drawer.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterNotifications;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.callbacks.NotificationsCallback;
import com.zenvovo.fotochat.helpers.HNotifs;
import com.zenvovo.fotochat.ui.activities.interfaces.IConnect;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.utils.UTime;
import com.zenvovo.fotochat.ws.entities.notifications.monmur.ENotification;
import com.zenvovo.fotochat.ws.entities.notifications.monmur.RNotificationsMonMur;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ANotifications extends ABase implements ListItemClickCallback.OnListItemClickListener<Double>, NotificationsCallback {

    private static final String TAG = ULogger.makeTag(ANotifications.class);

    private RecyclerView mRecyclerView;
    private AdapterNotifications mAdapter;
    private TextView noNotifications;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_notifications);
        ULogger.log(TAG, "navigationLog");
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves which notifications have been seen each time the screen leaves the foreground.
        HNotifs.instance().persistAlreadySeenNotifiations(this);
    }

    @Override
    protected void init() {

        preInit();
        getToolbar()
                .hasLeftDrawerBtn()
                .title(R.string.toolbar_title_notifications)
                .acceptsLeftIconCounter();

        noNotifications = (TextView) findViewById(R.id.a_notifications_no_entries);
        mRecyclerView = (RecyclerView) findViewById(R.id.notifications_recycle_view);
        // The activity serves as context, as the item click listener and as the read-notification
        // callback.
        mAdapter = new AdapterNotifications(this, this, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        // The loader is shown for this first fetch; the same loader is hidden in both outcomes of
        // callNotif.
        prepareCallGetNotif(true);

        postInit();
    }

    private void prepareCallGetNotif(boolean showloader) {
        if (showloader) {
            showLoader();
        }
        // Without a session id, a connect procedure runs before the fetch. A user who is not
        // logged in is sent to the splash screen instead.
        if (HUser.instance().getSessionId() == null) {
            handleNullSessionId();
        } else {
            callNotif();
        }
    }

    private void handleNullSessionId() {
        if (!HUser.instance().isLoggedIn(this)) {
            startActivity(new Intent(this, ASplashscreen.class));
            finish();
            return;
        }
        // Whatever success value the connect procedure reports, the callback re-runs preInit and
        // then fetches the notifications.
        super.startConnectProcedure(new IConnect() {
            @Override
            public void onFinishConnectProcedure(boolean success) {
                preInit();
                callNotif();
            }
        });
    }

    private void callNotif() {
        HNotifs.instance().callNotificationsMonMur(
                this,
                this,
                new ResponseListener<RNotificationsMonMur>(getSessionManager()) {
                    @Override
                    public void onSuccess(RNotificationsMonMur response) {
                        hideLoader();
                        sortNotifications();
                    }

                    @Override
                    public void onError(VolleyError error) {
                        hideLoader();
                        HWsErrors.showWsFailedDialog(
                                ANotifications.this,
                                error,
                                R.string.a_notifications_dialog_error_msg,
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        // The dialog's positive button repeats the fetch; the
                                        // loader is not shown again for the retry.
                                        callNotif();
                                    }
                                });
                    }
                });
    }

    private void sortNotifications() {
        // The list obtained from HNotifs is sorted in place before being given to the adapter.
        List<ENotification> items = HNotifs.instance().getItems();
        if (items.size() > 0) {
            Collections.sort(items, new Comparator<ENotification>() {
                @Override
                public int compare(ENotification lhs, ENotification rhs) {
                    long timeLhs = UTime.getMillisFromDate(lhs.getDate_Action());
                    long timeRhs = UTime.getMillisFromDate(rhs.getDate_Action());
                    // Orders by descending time: with lhs at 1000 ms and rhs at 2000 ms the
                    // comparator returns 1, so the newer rhs comes first.
                    return timeLhs > timeRhs ? -1 : (timeLhs < timeRhs) ? 1 : 0;
                }
            });
            mAdapter.setData(items);
            noNotifications.setVisibility(View.GONE);
        } else {
            // With an empty list the adapter is not updated; only the empty-state label is shown.
            noNotifications.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onListItemClicked(View view, Double item, int position) {
        if (item != null) {
            // The tapped item is the user id, passed as a Double extra under "user_id"; a null
            // item opens nothing.
            Intent i = new Intent(this, AFriendProfile.class);
            i.putExtra("user_id", item);
            startActivity(i);
        }
        return false;
    }

    @Override
    public void onNewReadNotification() {
        // The unread count is recalculated first, so the drawer badge shows the new value.
        HNotifs.instance().countUnreadNotifications();
        mDrawer.updateNotificationsCount();
    }
}
