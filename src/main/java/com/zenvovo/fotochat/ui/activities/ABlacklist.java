/*
 * Activity that lists blocked users, loaded from the web service into a RecyclerView through
 * AdapterBlacklist. onCreate sets the layout before init, because preInit and the view lookups
 * need it. init then gives the toolbar a back button, wires the adapter callbacks and requests the
 * list. Tapping remove on a row opens a confirmation dialog whose positive button calls the remove
 * endpoint, and a successful removal reloads the whole list; tapping a user opens their profile.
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
import com.zenvovo.fotochat.adapters.AdapterBlacklist;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.utils.UDebug;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.blacklist.RBlacklist;
import com.zenvovo.fotochat.ws.entities.blacklist.RBlacklistAddRemove;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class ABlacklist extends ABase {
    private static final String TAG = ULogger.makeTag(ABlacklist.class);
    private TextView noEntries;
    private RecyclerView mRecyclerView;
    private AdapterBlacklist mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_blacklist);
        ULogger.log(TAG, "navigationLog");
        init();
    }

    @Override
    protected void init() {
        preInit();
        getToolbar().hasLeftBackBtn().leftBtnListener(new IToolbarLeftBtnClick() {
            @Override
            public void onToolbarLeftBtnClicked() {
                onBackPressed();
            }
        }).title(R.string.toolbar_title_blacklist);

        // Views must exist before callBlacklist, because its success callback writes to mAdapter
        // and noEntries.
        initViews();

        callBlacklist();

        postInit();
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.blacklist_recycle_view);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAdapter = new AdapterBlacklist(this, new AdapterBlacklist.IBlackListClickListener() {
            @Override
            public void onRemoveButtonClicked(String userName, double userId) {
                showRemoveDialog(userName, userId);
            }

            @Override
            public void onUserClicked(double userId) {
                goToBlackListUserProfile(userId);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        noEntries = (TextView) findViewById(R.id.a_blacklist_no_entries);
    }

    private void callBlacklist() {
        WsBuilder.build(this).getBlackList(new ResponseListener<RBlacklist>(getSessionManager()) {
            @Override
            public void onSuccess(RBlacklist rBlacklist) {
                // The adapter gets the full response; the empty-state label is shown only when the
                // contacts list is empty.
                mAdapter.setData(rBlacklist);

                if(rBlacklist.getContacts().size()>0){
                    noEntries.setVisibility(View.GONE);
                }else{
                    noEntries.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(VolleyError error) {
                // Errors are only logged; the list and the empty-state label keep their previous
                // state.
                UDebug.log("onError: " + error.getMessage());
            }
        });
    }

    private void showRemoveDialog(String name, final double id) {
        // The localized message holds a literal [user] placeholder, and each occurrence is
        // replaced with the user's name.
        String message = getString(R.string.dialog_remove_message).replace("[user]", name);

        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .content(message)
                .positiveText(R.string.dialog_yes)
                .negativeText(R.string.dialog_cancel)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Only the positive button removes the user; cancel just dismisses the
                        // dialog.
                        removeUserFromBlackList(id);
                    }
                });
        builder.show();
    }

    private void goToBlackListUserProfile(double targetUserId) {
        // Navigate to the user's profile
        Intent navigationIntent = new Intent(this, AFriendProfile.class);
        // The id is stored as a double extra, not a long, under the key "user_id".
        navigationIntent.putExtra("user_id", targetUserId);
        startActivity(navigationIntent);
    }

    protected void removeUserFromBlackList(double targetId) {
        // The loader is hidden on both success and error, so it does not stay up after the request
        // returns.
        showLoader();
        WsBuilder.build(this).removeUserFromBlackList(new ResponseListener<RBlacklistAddRemove>(getSessionManager()) {
            @Override
            public void onSuccess(RBlacklistAddRemove resp) {
                hideLoader();
                // The whole list is fetched again instead of dropping the row locally, so the view
                // reflects the server's current list.
                callBlacklist();
            }

            @Override
            public void onError(VolleyError error) {
                hideLoader();
            }
        }, targetId);
    }
}
