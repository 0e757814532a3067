/*
 * Shows the user's fans as a vertical list under a toolbar with a back button. The activity itself
 * makes no web-service call; it only builds an AdapterMyFans with this context and attaches it to
 * the RecyclerView.
 */
package com.zenvovo.fotochat.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterMyFans;
import com.zenvovo.fotochat.utils.ULogger;

public class AMyFans extends ABase
{
    public static final String TAG = AMyFans.class.getSimpleName();

    private RecyclerView mRecyclerView;
    private AdapterMyFans myFansAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_my_fans);

        ULogger.log(TAG, "navigationLog");

        init();
    }

    @Override
    protected void init()
    {
        // preInit must run before the toolbar is configured, and postInit after the views are
        // built, as in the other activities.
        preInit();

        getToolbar()
                .hasLeftBackBtn()
                .title(R.string.toolbar_title_my_fans);

        initViews();

        postInit();
    }

    private void initViews()
    {
        mRecyclerView = (RecyclerView) findViewById(R.id.my_fans_recycle_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        // Unlike the other lists, this adapter gets no click listener, so the activity handles no
        // row taps.
        myFansAdapter = new AdapterMyFans(this);

        mRecyclerView.setAdapter(myFansAdapter);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }
}
