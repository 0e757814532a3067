/*
 * A sign-in screen that hosts a pager of sign-in pages which cannot be swiped, so pages change
 * only through setCurrentItem. Its fragments reach it through ISignInActivityCommunicator to show
 * or hide the loader, go back, open the forgot-password page or start sign-up with Facebook data.
 * The toolbar back button returns to page 0 from any other page and otherwise leaves the screen.
 * Activity results are passed on to FSignIn for the Facebook login flow.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterSignInViewPager;
import com.zenvovo.fotochat.ui.activities.interfaces.ISessionManager;
import com.zenvovo.fotochat.ui.activities.interfaces.ISignInActivityCommunicator;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.ui.customviews.FreezableViewPager;
import com.zenvovo.fotochat.ui.fragments.signin.FSignIn;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.ws.entities.login.EFacebookLogin;

public class ASignIn extends ABase implements ISignInActivityCommunicator {

    public static final String TAG = ASignIn.class.getSimpleName();
    /**
     * Request code used when opening the sign-up screen.
     */
    private final int REQ_CODE_OPEN_SIGN_UP = 1234;
    private FreezableViewPager mViewPager;
    private AdapterSignInViewPager mAdapterSignInViewPager;

    /**
     * Kept up to date by the page listener; jumpBack reads it to decide between going to page 0
     * and leaving.
     */
    private int mCurrentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sign_in);
        ULogger.log(TAG, "navigationLog");
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is forwarded to FSignIn's Facebook handler.
        FSignIn.onFacebookActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void init() {
        preInit();
        getToolbar()
                .hasLeftBackBtn()
                .title(R.string.toolbar_title_sign_in)
                .leftBtnListener(new IToolbarLeftBtnClick() {
                    @Override
                    public void onToolbarLeftBtnClicked() {
                        jumpBack();
                    }
                });
        initViews();
        postInit();
    }

    @Override
    public ISessionManager obtainSessionManager() {
        // The activity is itself the session manager handed to the fragments.
        return this;
    }

    @Override
    public void changeLoaderVisibility(boolean visible) {
        if (visible) {
            showLoader();
        } else {
            hideLoader();
        }
    }

    @Override
    public void goToRegisterActivity(EFacebookLogin facebookData) {
        startRegisterActivity(facebookData);
    }

    @Override
    public void backPressed() {
        onBackPressed();
    }

    private void jumpBack() {
        if (mCurrentPage != 0) {
            mViewPager.setCurrentItem(0, true);
        } else {
            onBackPressed();
        }
    }

    private void startRegisterActivity(EFacebookLogin facebookData) {
        Intent intent = new Intent(this, ASignUpNew.class);
        Bundle bundle = new Bundle();
        // The sign-up screen receives the Facebook data under this key, so the data must be
        // Serializable.
        bundle.putSerializable("facebook_register_key", facebookData);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQ_CODE_OPEN_SIGN_UP);
    }

    //------------------------//
    //   INITIALIZATION METHODS   //
    //------------------------//
    private void initViews() {
        mViewPager = (FreezableViewPager) findViewById(R.id.sign_in_view_pager);
        mAdapterSignInViewPager = new AdapterSignInViewPager(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapterSignInViewPager);
        // With paging disabled, only forgotPassword and jumpBack move between pages.
        mViewPager.setPagingEnabled(false);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int currentPage) {
                mCurrentPage = currentPage;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void forgotPassword() {
        // Moves to page 1 with an animation; onPageSelected then records it, so the toolbar back
        // button returns to page 0.
        mViewPager.setCurrentItem(1, true);
    }
}
