/*
 * Lists the user's message contacts and reloads them on every resume. Taps on a row either open
 * AChat for that contact or delete the contact through the web service, then reload. When no
 * session id exists, the activity goes to the splash screen if the user is logged out, or runs the
 * connect procedure first and loads afterwards. localData holds the last loaded list, and both the
 * chat and delete actions look contacts up in it by adapter position.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterMessages;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.ui.activities.interfaces.IConnect;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.messages.EDeleteResponse;
import com.zenvovo.fotochat.ws.entities.messages.EMessages;
import com.zenvovo.fotochat.ws.entities.messages.EMessagesContacts;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

import java.util.List;

public class AMessages extends ABase implements ListItemClickCallback.OnListItemClickListener<Integer>
{
    private static final String TAG = ULogger.makeTag(AMessages.class);

    private RecyclerView mRecyclerView;
    private AdapterMessages mAdapter;

    /**
     * Passed unchanged as the filter argument of every loadContacts call.
     */
    private final double localFilter = 1.0;
    private TextView noEntries;

    /**
     * Replaced by each successful load; positions passed to the click handlers index into this
     * list.
     */
    private List<EMessagesContacts> localData;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_messages);

        ULogger.log(TAG, "navigationLog");

        init();
    }

    @Override
    protected void init()
    {
        preInit();

        getToolbar()
                .hasLeftDrawerBtn()
                .title(R.string.toolbar_title_messages).
                acceptsLeftIconCounter();

        initViews();

        postInit();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Reloads every time the screen returns, so contacts changed in AChat or elsewhere show
        // up.
        prepareCallGetMessages(true);
    }

    private void initViews()
    {
        noEntries = (TextView) findViewById(R.id.a_messages_no_entries);

        mRecyclerView = (RecyclerView) findViewById(R.id.messages_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Two listeners go to the adapter: this anonymous one opens the chat, while the activity
        // itself, passed second, handles deletion in onListItemClicked.
        mAdapter = new AdapterMessages(this, this, new ListItemClickCallback.OnListItemClickListener<Integer>()
        {
            @Override
            public boolean onListItemClicked(View v, Integer content, int position)
            {
                onStartChatBtnClick(position);
                return false;
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private void onStartChatBtnClick(int position)
    {
        // Guards against taps before the first load or on an empty list; position must still lie
        // inside localData.
        if (localData != null && !localData.isEmpty())
        {
            Intent i = new Intent(this, AChat.class);
            i.putExtra("user_nickname",localData.get(position).getNickname());
            i.putExtra("user_photo",localData.get(position).getPhotoUrl());
            i.putExtra("user_id",localData.get(position).getId());
            startActivity(i);
        }
    }

    private void prepareCallGetMessages(boolean showLoader)
    {
        // hideLoader runs only in the request callbacks, so the loader stays up through the
        // connect procedure.
        if (showLoader)
            showLoader();

        // skip and only handle NULL SessionId
        if (HUser.instance().getSessionId() == null)
            handleNullSessionId();
        else
        {
            callGetMessages();
        }
    }

    private void callGetMessages()
    {
        WsBuilder.build(this).loadContacts(new ResponseListener<EMessages>(getSessionManager())
        {
            @Override
            public void onSuccess(EMessages object)
            {
                hideLoader();

                // The adapter and localData are given the same list, which keeps positions aligned
                // between them.
                localData = object.getContacts();
                mAdapter.setData(localData);

                // An empty response shows the empty text instead of rows.
                if (localData.size() > 0)
                {
                    noEntries.setVisibility(View.GONE);
                }
                else
                {
                    noEntries.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                hideLoader();
                HWsErrors.showWsFailedDialog(AMessages.this, error, R.string.messages_error_loading_messages, new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        callGetMessages();
                    }
                });
            }
        }, localFilter);
    }

    private void handleNullSessionId()
    {
        // A logged-out user is sent to the splash screen and this activity is closed, so no load
        // is attempted.
        if (!HUser.instance().isLoggedIn(this))
        {
            startActivity(new Intent(this, ASplashscreen.class));
            finish();
            return;
        }

        // handle session and force ui init
        super.startConnectProcedure(new IConnect()
        {
            @Override
            public void onFinishConnectProcedure(boolean success)
            {
                // Runs whatever the success value, so the list is requested even if connecting did
                // not succeed.
                preInit();
                // init needs to be behind Session handling !
                callGetMessages();
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // When this is the only activity in its task, back opens the home screen instead of
        // leaving the app.
        if (isTaskRoot())
        {
            startActivity(new Intent(this, AHome.class));
            finish();
        }
        else
            super.onBackPressed();
    }

    @Override
    public boolean onListItemClicked(View v, Integer content, int position)
    {
            // Deletes only when contacts are loaded; the tapped position picks the contact.
            if (localData.size() > 0)
                callDelContact(position);

        return false;
    }

    private void callDelContact(final int position)
    {
        WsBuilder.build(this).addOrDeleteContact(new ResponseListener<EDeleteResponse>(getSessionManager())
        {
            @Override
            public void onSuccess(EDeleteResponse object)
            {
                // Only the string result "1" counts as deleted; any other result does nothing.
                if ("1".equals(object.getResult()))
                {
                    Toast.makeText(AMessages.this, R.string.messages_delete_message_confirmation, Toast.LENGTH_LONG).show();
                    // Reloads without the loader, so the deleted row disappears when the answer
                    // arrives.
                    callGetMessages();
                }
            }

            @Override
            public void onError(VolleyError error)
            {
                hideLoader();

                HWsErrors.showWsFailedDialog(AMessages.this, error, R.string.messages_error_delete_message, new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        // Retrying reads localData at the same position again, which is the same
                        // contact only if the list has not been reloaded meanwhile.
                        callDelContact(position);
                    }
                });
            }
        }, "delete", (int) localData.get(position).getId());
    }
}
