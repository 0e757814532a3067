/*
 * Lets the user filter other members by age range, the with-photo and online switches, and the
 * country from the location view, then shows matching profiles in a two-column grid. The find
 * button resets paging and requests page 0, replacing the grid. The endless scroll listener then
 * requests later pages, which are passed to the adapter as follow-ups rather than a fresh search.
 * The age bounds live in mMinAge and mMaxAge and change only through the number-picker dialog.
 * Every request is refused with an error dialog while min exceeds max, and mTotalPages from the
 * latest response stops further paging. Tapping a result opens that user's profile.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterSearch;
import com.zenvovo.fotochat.callbacks.ListItemClickCallback;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarRightBtnClick;
import com.zenvovo.fotochat.ui.customviews.LocationView;
import com.zenvovo.fotochat.ui.customviews.TwoStateSwitch;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.EndlessRecyclerOnScrollListener;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.home.RHome;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class ASearch extends ABase implements IToolbarRightBtnClick, View.OnClickListener, ListItemClickCallback.OnListItemClickListener<Double> {

    private final static String TAG = ASearch.class.getSimpleName();

    /**
     * Bounds of the age picker; MIN_AGE also seeds the initial lower filter.
     */
    private final static int MIN_AGE = 18;
    private final static int MAX_AGE = 99;
    /**
     * Integer flags sent to the search service for the photo filter, chosen from the with-photo
     * switch.
     */
    private final static int NOT_WITH_PHOTO = 0;
    private final static int WITH_PHOTO = 1;

    private TwoStateSwitch mWithPhotoSwitch, mOnlineSwitch;
    private TextView mMinAgeTextView, mMaxAgeTextView, mFindTextView, mNoResultsTextView;
    private RecyclerView mRecyclerView;
    private GridLayoutManager mLayoutManager;
    private AdapterSearch mAdapter;
    private EndlessRecyclerOnScrollListener mRecyclerViewScrollListener;
    private LocationView mLocationView;

    /**
     * mTotalPages is overwritten by every successful response and read by the scroll listener to
     * decide whether another page is requested.
     */
    private int mMinAge, mMaxAge, mTotalPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_search);
        ULogger.log(TAG, "navigationLog");
        init();
    }

    @Override
    protected void init() {
        preInit();

        getToolbar()
                .hasLeftDrawerBtn()
                .title(R.string.toolbar_title_search)
                .acceptsLeftIconCounter();

        initViews();

        postInit();
    }

    @Override
    public void onBackPressed() {
        // While results are showing, back returns to the filter form instead of closing; a second
        // back press then finishes the activity.
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
            mNoResultsTextView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    private void initViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.search_recycle_view);
        mLocationView = (LocationView) findViewById(R.id.search_location_tv);
        mWithPhotoSwitch = (TwoStateSwitch) findViewById(R.id.search_with_photo_switch);
        mOnlineSwitch = (TwoStateSwitch) findViewById(R.id.search_online_switch);
        mMinAgeTextView = (TextView) findViewById(R.id.search_age_min_tv);
        mMaxAgeTextView = (TextView) findViewById(R.id.search_age_max_tv);
        mFindTextView = (TextView) findViewById(R.id.search_find_now_tv);
        mNoResultsTextView = (TextView) findViewById(R.id.search_no_results_found);

        mLocationView.clearFocus();

        mMinAge = MIN_AGE;
        mMinAgeTextView.setText(String.valueOf(mMinAge));
        // A default upper bound of 30 gives an initial range of 18 to 30, which passes the min <=
        // max check in callFindNow.
        mMaxAge = 30;
        mMaxAgeTextView.setText(String.valueOf(mMaxAge));

        // Two columns, scrolling vertically, not reversed; the same manager is handed to the
        // scroll listener so it can track position.
        mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mAdapter = new AdapterSearch(this, this);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerViewScrollListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // No request is made when the listener's page number equals the count from the
                // last response; e.g. with 3 pages reported, a call with current_page 3 is
                // skipped.
                if (mTotalPages != current_page) {
                    // Passing true marks the call as a follow-up page, so the no-results label is
                    // left as it was.
                    callFindNow(current_page, true);
                }
            }
        };
        mRecyclerView.addOnScrollListener(mRecyclerViewScrollListener);

        // All three views route their clicks to onClick below.
        UViews.setOnClickListenerToViews(this, new View[]{mMinAgeTextView, mMaxAgeTextView, mFindTextView});
    }

    @Override
    public void onToolbarRightBtnClicked() {
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other id are ignored.
        switch (view.getId()) {
            case R.id.search_age_min_tv:
                setMinAge();
                break;
            case R.id.search_age_max_tv:
                setMaxAge();
                break;
            case R.id.search_find_now_tv:
                findNow();
                break;
        }
    }

    private void setMinAge() {
        createAgeNumberPickerDialog(false);
    }

    private void setMaxAge() {
        createAgeNumberPickerDialog(true);
    }

    private void findNow() {
        // The scroll listener is reset before the new page-0 request so its paging restarts for
        // the new filters rather than continuing from the previous search.
        mRecyclerViewScrollListener.reset();
        mRecyclerView.setVisibility(View.VISIBLE);
        // Page 0 with requestMoreResults false is a fresh search, so the no-results label is
        // updated from its result.
        callFindNow(0, false);
    }

    private double getSearchedSex() {
        return HUser.instance().getUserData().getSearchingFor1();
    }

    private void callFindNow(final int pageNb, final boolean requestMoreResults) {
        // The range is checked here, so both the find button and infinite scroll are guarded;
        // equal bounds such as 25 to 25 pass.
        if (mMinAge <= mMaxAge) {
            showLoader();
            // The online filter is sent as 0 or 1, taken from the online switch.
            int online = 0;
            if (mOnlineSwitch.isEnabled()) {
                online = 1;
            }
            // The searched sex comes from the logged-in user's stored data and is truncated to
            // int.
            int searchingFor = (int) HUser.instance().getUserData().getSearchingFor1();
            WsBuilder.build(this)
                    .findNow(new ResponseListener<RHome>(getSessionManager()) {
                                 @Override
                                 public void onSuccess(RHome response) {
                                     hideLoader();
                                     mTotalPages = (int) response.getNb_pages();
                                     // The second argument tells the adapter whether these results
                                     // are an extra page or a fresh search.
                                     mAdapter.setData(response.getResult(), requestMoreResults);
                                     // Only a fresh search touches the no-results label, so an
                                     // empty extra page leaves earlier results and the label
                                     // unchanged.
                                     if (!requestMoreResults) {
                                         if (response.getResult().size() <= 0) {
                                             mNoResultsTextView.setVisibility(View.VISIBLE);
                                         } else {
                                             mNoResultsTextView.setVisibility(View.GONE);
                                         }
                                     }
                                 }

                                 @Override
                                 public void onError(VolleyError error) {
                                     hideLoader();
                                     // The failure dialog's positive button repeats the request
                                     // with the same page number and mode.
                                     HWsErrors.showWsFailedDialog(ASearch.this, error, R.string.a_vote_photo_error_loading,
                                             new MaterialDialog.ButtonCallback() {
                                                 @Override
                                                 public void onPositive(MaterialDialog dialog) {
                                                     callFindNow(pageNb, requestMoreResults);
                                                 }
                                             });
                                 }
                             }, pageNb,
                            mWithPhotoSwitch.isEnabled() ? WITH_PHOTO : NOT_WITH_PHOTO,
                            mMinAge,
                            mMaxAge,
                            mLocationView.getECountry(),
                            online,
                            searchingFor);
        } else {
            // An inverted range sends no request; it hides the grid and shows a validation error.
            mRecyclerView.setVisibility(View.GONE);
            showErrorDialog(getString(R.string.error_age_validation));
        }
    }

    /**
     * @param isMaxAge this means we are setting the maximum age
     */
    private void createAgeNumberPickerDialog(final boolean isMaxAge) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.customView(R.layout.dialog_number_picker, false);
        builder.positiveText(R.string.dialog_set);
        builder.negativeText(R.string.dialog_cancel);
        builder.positiveColor(getResources().getColor(R.color.fotochat_white));
        builder.negativeColor(getResources().getColor(R.color.fotochat_white));

        MaterialDialog dialog = builder.build();

        // The picker always spans 18 to 99 for either bound and starts at the current value, so
        // min can be set above max here; that is only caught when searching.
        final NumberPicker numberPicker = (NumberPicker) dialog.getCustomView().findViewById(R.id.number_picker);
        numberPicker.setMinValue(MIN_AGE);
        numberPicker.setMaxValue(MAX_AGE);
        if (isMaxAge) {
            numberPicker.setValue(mMaxAge);
        } else {
            numberPicker.setValue(mMinAge);
        }

        builder.callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                // Setting writes the picked value to the chosen field and its label, without
                // comparing it to the other bound.
                if (isMaxAge) {
                    mMaxAge = numberPicker.getValue();
                    mMaxAgeTextView.setText("" + mMaxAge);
                } else {
                    mMinAge = numberPicker.getValue();
                    mMinAgeTextView.setText("" + mMinAge);
                }
            }

            @Override
            public void onNegative(MaterialDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public boolean onListItemClicked(View view, Double item, int pos) {
        // The item is the clicked user's id as a Double; a null id opens nothing, and false is
        // returned in both cases.
        if (item != null){
            Intent i = new Intent(ASearch.this, AFriendProfile.class);
            // The id is passed to the profile activity as a Double under the key "user_id".
            i.putExtra("user_id", item);
            startActivity(i);
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates from the location view are stopped once the activity is destroyed.
        mLocationView.stopLocation();
    }
}
