/*
 * Shows the main screen's grid of member cards, switched through a toolbar dropdown between four
 * lists: opposite-gender members, favorites, and most popular men or women. Each switch builds a
 * new adapter on the one RecyclerView and grid layout manager, then requests data through
 * WsBuilder. The people and most-popular lists page through endless-scroll listeners, bounded by
 * the page count each response returns. Favorites load in one call and are reloaded when the
 * screen resumes after a pause. On creation the activity may show an interstitial ad, and it
 * starts GCM registration if Play Services checks out.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterFavorites;
import com.zenvovo.fotochat.adapters.AdapterHome;
import com.zenvovo.fotochat.adapters.AdapterMostPopular;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.gcm.RegistrationIntentService;
import com.zenvovo.fotochat.helpers.HNotifs;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarRightBtnClick;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarTitleClick;
import com.zenvovo.fotochat.ui.helpers.HHomeDropdown;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.EndlessRecyclerOnScrollListener;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.favorites.EFavorites;
import com.zenvovo.fotochat.ws.entities.home.RHome;
import com.zenvovo.fotochat.ws.entities.home.RTopMember;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class AHome extends ABase implements IToolbarRightBtnClick, IToolbarTitleClick, HHomeDropdown.IHomeDropdown, ListItemClickCallback.OnListItemClickListener<Double>
{
    public static final String TAG = AHome.class.getSimpleName();

    /**
     * Set true in onPause, so onResume reloads favorites only after a real pause and not on the
     * first resume after onCreate.
     */
    private boolean canResetData;
    /**
     * Read by resetData: only the favorites list is reloaded on resume, because the paged lists
     * keep their own listeners.
     */
    private boolean isFavoritesPageVisible;

    private RecyclerView mRecyclerView;
    /**
     * Shared by every list: only initHome sets it on the RecyclerView, and the scroll listeners of
     * both paged lists are built on it.
     */
    private GridLayoutManager mLayoutManager;

    /**
     * Passed to getTopMembers as the sex value; 1 and 2 are also the two values callHome sends.
     */
    private static final int TOP_MEMBERS_MALE_SEX_INDICATOR = 1;
    private static final int TOP_MEMBERS_FEMALE_SEX_INDICATOR = 2;

    private AdapterHome mHomeAdapter;
    /**
     * Page count from the last home response; 0 until the first one arrives.
     */
    private int mTotalPages;
    private EndlessRecyclerOnScrollListener recyclerViewScrollListener;

    private HHomeDropdown mDropdown;

    private AdapterFavorites mFavoritesAdapter;

    private AdapterMostPopular mPopularAdapter;
    private int mCurrentPageMostPopular = 0;
    private int mTotalPagesMostPopular;
    private int mSelectedSexIndicator;

    /**
     * Request code handed to the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_home);

        canResetData            = false;
        isFavoritesPageVisible  = false;

        ULogger.log(TAG, "navigationLog");

        init();

        if (mAdHelper.isADSENABLED())
            mAdHelper.showAdMobInterstitial(this);

        // When the check fails, GCM registration is skipped for this launch; an unrecoverable
        // result has already finished the activity.
        if (checkPlayServices())
        {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The home scroll listener is not attached in onCreate; this is where it is first added
        // and where it is re-added after onPause removed it. The bell counter is refreshed on
        // every resume.
        resetList();

        if (canResetData)
            resetData();
    }

    private void resetData()
    {
        if (isFavoritesPageVisible)
        {
            canResetData = false;
            callFavorites();
        }
    }

    private void resetList()
    {
        // Only the people list uses recyclerViewScrollListener, so it is not attached while
        // favorites or most popular are shown.
        if (mRecyclerView.getAdapter() == mHomeAdapter)
            resetMainScrollListener();
        getToolbar().acceptsRightIconCounter().setCounter(HNotifs.instance().getNotificationsCount(), Gravity.RIGHT);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        canResetData = true;
        // Removes only the home listener; resetList adds it back on resume.
        mRecyclerView.removeOnScrollListener(recyclerViewScrollListener);
    }

    @Override
    public void onBackPressed()
    {
        // The open dropdown handles back first and closes itself; only when it declines is the
        // session flag cleared and the activity closed.
        if (!(mDropdown != null && mDropdown.onBackPressed()))
        {
            HUser.instance().LOGGED_IN_THIS_SESSION = false;
            super.onBackPressed();
        }
    }

    @Override
    public boolean onListItemClicked(View v, Double content, int position)
    {
        if (content != null)
        {
            Intent i = new Intent(this, AFriendProfile.class);
            // The id travels as a double extra, so AFriendProfile must read it as a double.
            i.putExtra("user_id", content);
            startActivity(i);
        }

        return false;
    }

    @Override
    protected void init()
    {
        preInit();

        getToolbar()
                .hasLeftDrawerBtn()
                .title(getString(R.string.toolbar_title_home).toUpperCase())
                .hasTitleArrow()
                .rightBtnIcon(R.drawable.ic_bell)
                .rightBtnListener(this)
                .titleListener(this)
                .acceptsLeftIconCounter()
                .acceptsRightIconCounter();

        // initViews must come before onDefaultHomeClicked, which needs mRecyclerView and
        // mLayoutManager to exist.
        initViews();

        onDefaultHomeClicked();

        postInit();
    }

    private void initViews()
    {
        mRecyclerView = (RecyclerView) findViewById(R.id.home_recycle_view);
        // the 2 is used to set the number of cols
        mLayoutManager = new GridLayoutManager(this, 2, LinearLayoutManager.VERTICAL, false);

        // The "all users" item is passed as the dropdown's initially chosen entry, matching the
        // list that init loads.
        mDropdown = new HHomeDropdown(findViewById(R.id.home_dropdown_container), R.id.home_dropdown_all_users, this);
    }

    private void initHome()
    {
        mHomeAdapter = new AdapterHome(this, this);
        mRecyclerView.setAdapter(mHomeAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);
    }

    private void resetMainScrollListener()
    {
        // The instance is built once and re-added on every resume of the people list. Selecting
        // "all users" nulls it first, so a new listener is built for the new adapter.
        if (recyclerViewScrollListener == null)
        {
            recyclerViewScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager)
            {
                @Override
                public void onLoadMore(int currentPage)
                {
                    // Stops paging once the listener asks for the page equal to the reported
                    // count; with nb_pages 3 a request for page 3 is skipped. This assumes the
                    // listener counts pages from 0, as callHome(0) does for the first page.
                    if (mTotalPages == currentPage)
                        return;

                    callHome(currentPage);
                }
            };
        }
        mRecyclerView.addOnScrollListener(recyclerViewScrollListener);
    }

    private void callHome(final int page)
    {
        // Only the first page shows the full loader, so scrolling loads later pages in the
        // background; hideLoader is still called on every answer.
        if (page <= 0)
            showLoader();

        // request the opposite gender of the current user
        double hisSexIndicator;
        // Any gender value other than 1.0, such as 2.0 or 0.0, sends 1.
        if (HUser.instance().getUserData().getGender1() == 1.0)
            hisSexIndicator = 2.0;
        else
            hisSexIndicator = 1.0;

        WsBuilder.build(this).getHome(new ResponseListener<RHome>(getSessionManager())
        {
            @Override
            public void onSuccess(RHome rHome)
            {
                hideLoader();
                mTotalPages = (int) rHome.getNb_pages();

                // The adapter may have been replaced since the request was made; the answer is
                // applied to whatever mHomeAdapter is now.
                if (mHomeAdapter != null)
                    mHomeAdapter.setData(rHome.getResult());
            }

            @Override
            public void onError(VolleyError e)
            {
                hideLoader();
                HWsErrors.showWsFailedDialog(AHome.this, e, R.string.ws_error_home, new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        // Retrying asks for the same page again with the same gender value.
                        callHome(page);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {
                        hideLoader();
                    }
                });
            }
        }, page, (int) hisSexIndicator);
    }

    @Override
    public void onToolbarRightBtnClicked()
    {
        startActivity(new Intent(this, ANotifications.class));
    }

    @Override
    public void onToolbarTitleClicked()
    {
        mDropdown.toggle();
    }

    @Override
    public void onDropdownItemSelected(int itemId, boolean itsUs)
    {
        // A selection reported with itsUs set is ignored. The item ids differ, so at most one of
        // the blocks below runs.
        if (!itsUs)
        {
            /** =========================== PEOPLE =================================================== */
            if (R.id.home_dropdown_all_users == itemId)
            {
                // Builds a new home adapter and asks again for page 0, so the list restarts from
                // the top.
                onDefaultHomeClicked();

                isFavoritesPageVisible = false;
                // Dropping the old listeners (most popular's too) forces resetMainScrollListener
                // to build and add a fresh one for the new home adapter.
                mRecyclerView.clearOnScrollListeners();
                recyclerViewScrollListener = null;
                resetMainScrollListener();

                mDropdown.markAsChecked(R.id.home_dropdown_all_users);
                mDropdown.collapse(false);
            }

            /** =========================== FAVORITES ================================================ */
            if (R.id.home_dropdown_favorites == itemId)
            {
                // No scroll listener is added here: initFavorites clears them all and favorites
                // come in one response.
                onFavoritesClicked();

                isFavoritesPageVisible = true;

                mDropdown.markAsChecked(R.id.home_dropdown_favorites);
                mDropdown.collapse(false);
            }

            /** =========================== MOST POPULAR ============================================= */
            if (R.id.home_dropdown_most_popular_male == itemId)
            {
                // Each most-popular choice rebuilds its adapter and listener, so switching between
                // men and women restarts from page 0.
                onMostPopularClicked(TOP_MEMBERS_MALE_SEX_INDICATOR);

                isFavoritesPageVisible = false;

                mDropdown.markAsChecked(R.id.home_dropdown_most_popular_male);
                mDropdown.collapse(false);
            }

            if (R.id.home_dropdown_most_popular_female == itemId)
            {
                onMostPopularClicked(TOP_MEMBERS_FEMALE_SEX_INDICATOR);

                isFavoritesPageVisible = false;

                mDropdown.markAsChecked(R.id.home_dropdown_most_popular_female);
                mDropdown.collapse(false);
            }
        }
    }

    @Override
    public void onDropdownProgressAnimation(float progress, boolean isExpanding)
    {
        // Keeps the toolbar title arrow turning in step with the dropdown's open or close
        // animation.
        getToolbar().setTitleArrowRotation(progress, isExpanding);
    }

    /**
     * ==================================== HOME METHODS ==========================================
     */
    private void onDefaultHomeClicked()
    {
        initHome();
        callHome(0);
    }

    /**
     * ==================================== FAVORITES METHODS ==========================================
     */
    private void onFavoritesClicked()
    {
        initFavorites();
        callFavorites();
    }

    private void initFavorites()
    {
        // Clears the home or most-popular paging listener so scrolling the favorites list asks for
        // no pages.
        mRecyclerView.clearOnScrollListeners();

        mFavoritesAdapter = new AdapterFavorites(this, this);

        // The grid layout manager set in initHome stays in place for this list.
        mRecyclerView.setAdapter(mFavoritesAdapter);
    }

    private void callFavorites()
    {
        // Unlike callHome, this always shows the loader, including when onResume reloads the list.
        showLoader();
        WsBuilder.build(this).getFavorites(new ResponseListener<EFavorites>(getSessionManager())
        {
            @Override
            public void onSuccess(EFavorites favorites)
            {
                hideLoader();
                if (mFavoritesAdapter != null)
                    mFavoritesAdapter.setData(favorites.getContactsList());
            }

            @Override
            public void onError(VolleyError e)
            {
                hideLoader();
                // Only the positive button retries; closing the dialog leaves the list as it was.
                HWsErrors.showWsFailedDialog(AHome.this, e, R.string.ws_error_favorites, new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        callFavorites();
                    }
                });
            }
        });
    }

    /**
     * ==================================== MOST POPULAR METHODS ==========================================
     */
    private void onMostPopularClicked(int sexIndicator)
    {
        initMostPopular(sexIndicator);
        // mCurrentPageMostPopular was just set to 0, so this always asks for the first page; later
        // pages come from the listener's own page number.
        callTopMember(mCurrentPageMostPopular, sexIndicator);
    }

    private void initMostPopular(int sexIndicator)
    {
        mCurrentPageMostPopular = 0;
        // Stored so the listener below, built once per choice, keeps asking for the same sex.
        mSelectedSexIndicator = sexIndicator;
        mRecyclerView.clearOnScrollListeners();

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager)
        {
            @Override
            public void onLoadMore(int currentPage)
            {
                // The bound is the page count of the latest most-popular response, reset by each
                // new answer.
                if (mTotalPagesMostPopular == currentPage)
                    return;

                callTopMember(currentPage, mSelectedSexIndicator);
            }
        });

        mPopularAdapter = new AdapterMostPopular(this, this);

        mRecyclerView.setAdapter(mPopularAdapter);
    }

    private void callTopMember(final int page, int sexIndicator)
    {
        // No loader is shown and errors are dropped. A failed page leaves the list as it was, and
        // an answer for a list that was replaced meanwhile is dropped too.
        final AdapterMostPopular adapter = mPopularAdapter;
        WsBuilder.build(this).getTopMembers(new ResponseListener<RTopMember>(getSessionManager())
        {
            @Override
            public void onSuccess(RTopMember rTopMember)
            {
                if (adapter != mPopularAdapter)
                    return;
                // Stored for the listener's stop check.
                mTotalPagesMostPopular = (int) rTopMember.getNb_pages();
                mPopularAdapter.setData(rTopMember.getResult());
            }

            @Override
            public void onError(VolleyError e)
            {
                // errors are ignored here
            }
        }, page, sexIndicator);
    }

    // Check if google play service exist
    private boolean checkPlayServices()
    {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // A recoverable result shows the Play Services dialog and an unrecoverable one closes the
        // activity; both return false.
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
            {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            else
            {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
}
