/*
 * Screen that shows all matches in a vertical RecyclerView fed by AdapterAllMatches, with a back
 * button and a title in the toolbar.
 */
package com.zenvovo.fotochat.ui.activities;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterAllMatches;

public class AAllMatches extends ABase {
    public static final String TAG = AAllMatches.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private AdapterAllMatches mAllMatchesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_all_matches);
        // Runs after setContentView because initViews looks up the RecyclerView in the inflated
        // layout; without that layout the lookup gives null and setAdapter fails.
        init();
    }

    @Override
    protected void init() {
        preInit();
        getToolbar().hasLeftBackBtn().title(R.string.toolbar_title_all_matches);
        initViews();
        postInit();
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.all_matches_recycle_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAllMatchesAdapter = new AdapterAllMatches(this);
        mRecyclerView.setAdapter(mAllMatchesAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
    }
}
