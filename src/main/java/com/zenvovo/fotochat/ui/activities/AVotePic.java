/*
 * Runs a voting screen that shows one photo at a time. A pager with swiping turned off shows
 * photos fetched from the backend, and two buttons send a good or not-good vote for the current
 * photo. A successful vote moves the pager forward by one page. The toolbar refresh button
 * replaces the adapter and reloads, while getNewPhotos reloads into the existing adapter with
 * addUpResults set and then rewinds to page 0. Each of the three backend calls shows the loader
 * and, on error, offers a dialog whose positive button repeats the same call.
 */
package com.zenvovo.fotochat.ui.activities;

import android.os.Bundle;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterTopVote;
import com.zenvovo.fotochat.ui.activities.interfaces.IRefreshPictureList;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarRightBtnClick;
import com.zenvovo.fotochat.ui.customviews.FreezableViewPager;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.secret.garden.RSecretGarden;
import com.zenvovo.fotochat.ws.entities.secret.garden.RSetFlash;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class AVotePic extends ABase implements
        IToolbarRightBtnClick, View.OnClickListener,
        IRefreshPictureList {

    // Log tag
    private static final String TAG = AVotePic.class.getSimpleName();

    // Values sent to setFlash
    private static final int SET_FLASH_IS_NOT_GOOD = 0;
    private static final int SET_FLASH_IS_GOOD = 1;
    /**
     * Compared case-insensitively with the setFlash result; only a match moves on to the next
     * photo.
     */
    private static final String SET_FLASH_SUCCESS = "success";

    /**
     * With swiping turned off, the page changes only through moveToNext after an accepted vote, or
     * through the rewind in callSecretGarden.
     */
    private FreezableViewPager mViewPager;
    /**
     * callSecretGardenWithNewAdapter replaces this field. Callbacks read the field when they run,
     * so they always use the latest adapter.
     */
    private AdapterTopVote mAdapterTopVote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_vote_pic);
        ULogger.log(TAG, "navigationLog");
        init();
    }

    @Override
    protected void init() {
        preInit();
        getToolbar().hasLeftDrawerBtn()
                .rightBtnIcon(R.drawable.ic_refresh)
                .title(R.string.toolbar_title_vote_for_pic)
                .rightBtnListener(new IToolbarRightBtnClick() {
                    @Override
                    public void onToolbarRightBtnClicked() {
                        callSecretGardenWithNewAdapter();
                    }
                })
                .acceptsLeftIconCounter();
        initViews();
        postInit();
    }

    private void initViews() {
        mViewPager = (FreezableViewPager) findViewById(R.id.vote_pic_pager);
        // Set Listeners
        findViewById(R.id.pager_vote_pic_nah).setOnClickListener(this);
        findViewById(R.id.pager_vote_pic_not_bad).setOnClickListener(this);
        // Attach an adapter to be able to access its data.
        mAdapterTopVote = new AdapterTopVote(this, this);
        mViewPager.setAdapter(mAdapterTopVote);
        // Disable ViewPager swipe listener
        mViewPager.setPagingEnabled(false);
        // Get photos object from WS
        callSecretGarden(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pager_vote_pic_nah:
                setFlashNotGood();
                break;
            case R.id.pager_vote_pic_not_bad:
                setFlashGood();
                break;
        }
    }

    @Override
    public void onToolbarRightBtnClicked() {
        // The refresh button is handled by the listener set in init()
    }

    private void setFlashGood() {
        // Votes are sent only when the current page is not the last. For example, with 5 pages,
        // indexes 0 to 3 send a vote and index 4 does nothing.
        if (mViewPager != null &&
                mViewPager.getCurrentItem() < mAdapterTopVote.getCount() - 1) {
            // The id is read from the adapter item at the current index and passed on to
            // callSetFlash as a double.
            final double targetId = mAdapterTopVote.getItem(mViewPager.getCurrentItem()).getId();
            callSetFlash(SET_FLASH_IS_GOOD, targetId);

        }
    }

    private void setFlashNotGood() {
        if (mViewPager != null &&
                mViewPager.getCurrentItem() < mAdapterTopVote.getCount() - 1) {
            final double targetId = mAdapterTopVote.getItem(mViewPager.getCurrentItem()).getId();
            callSetFlash(SET_FLASH_IS_NOT_GOOD, targetId);
        }
    }

    /**
     * Uses the same bound as voting, so the pager never moves past the last page. The move is
     * animated.
     */
    private void moveToNext() {
        if (mViewPager != null &&
                mViewPager.getCurrentItem() < mAdapterTopVote.getCount() - 1) {
            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
        }
    }

    /**
     * WS Interactions
     */

    private void callSecretGarden(final boolean addUpResults) {
        showLoader();
        WsBuilder.build(this)
                .getSecretGarden(new ResponseListener<RSecretGarden>(getSessionManager()) {
                    @Override
                    public void onSuccess(RSecretGarden rSecretGarden) {
                        hideLoader();
                        // Set Data to adapter
                        mAdapterTopVote.setData(rSecretGarden.getProposal_flashs(), addUpResults);
                        // Set back the currentItem to 0
                        if (addUpResults)
                            mViewPager.setCurrentItem(0, false);
                    }

                    @Override
                    public void onError(VolleyError e) {
                        hideLoader();
                        HWsErrors.showWsFailedDialog(
                                AVotePic.this,
                                e,
                                R.string.a_vote_photo_error_loading,
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        // The retry keeps the same addUpResults flag, so a failed
                                        // add-up load still rewinds once it succeeds.
                                        callSecretGarden(addUpResults);
                                    }
                                });
                    }
                });
    }

    private void callSecretGardenWithNewAdapter() {
        showLoader();

        // Create a new adapter
        mAdapterTopVote = new AdapterTopVote(this, this);
        mViewPager.setAdapter(mAdapterTopVote);

        WsBuilder.build(this)
                .getSecretGarden(new ResponseListener<RSecretGarden>(getSessionManager()) {
                    @Override
                    public void onSuccess(RSecretGarden rSecretGarden) {
                        hideLoader();
                        // Set Data to adapter
                        mAdapterTopVote.setData(rSecretGarden.getProposal_flashs(), false);
                    }

                    @Override
                    public void onError(VolleyError e) {
                        hideLoader();
                        HWsErrors.showWsFailedDialog(
                                AVotePic.this,
                                e,
                                R.string.a_vote_photo_error_loading,
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        callSecretGardenWithNewAdapter();
                                    }
                                });
                    }
                });
    }

    private void callSetFlash(final int isGood, final double targetId) {
        showLoader();
        WsBuilder.build(this)
                .setFlash(new ResponseListener<RSetFlash>(getSessionManager()) {
                    @Override
                    public void onSuccess(RSetFlash rSetFlash) {
                        hideLoader();
                        // Any other result hides the loader and keeps the same photo, so the user
                        // can vote on it again.
                        if (rSetFlash.getResult().equalsIgnoreCase(SET_FLASH_SUCCESS)) {
                            moveToNext();
                        }

                    }

                    @Override
                    public void onError(VolleyError e) {
                        hideLoader();
                        HWsErrors.showWsFailedDialog(
                                AVotePic.this,
                                e,
                                R.string.a_vote_photo_error_loading,
                                new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        // The retry sends the same vote value and target id.
                                        callSetFlash(isGood, targetId);
                                    }
                                });
                    }
                }, isGood, targetId);
    }

    @Override
    public void getNewPhotos() {
        // Keeps the current adapter and passes addUpResults true, so callSecretGarden rewinds the
        // pager to page 0 after loading.
        callSecretGarden(true);
    }
}
