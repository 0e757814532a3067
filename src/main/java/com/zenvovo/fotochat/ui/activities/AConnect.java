/*
 * Runs the login entry screen: sign in, sign up or Facebook login, above an onboarding pager whose
 * scrolling cross-fades four title blocks. Sign in and sign up open child screens for a result,
 * and an OK result from either one closes this screen. On the Facebook path, the helper's callback
 * delivers an access token to callFacebookLogin, which posts it to the web service. On success the
 * session is stored through HUser, callGetUser fetches the user, and jumpToHome opens the splash
 * screen. If the service returns an error string instead, the user is offered registration with
 * the token passed along to the sign-up screen.
 */
package com.zenvovo.fotochat.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterLoginViewPager;
import com.zenvovo.fotochat.callbacks.FacebookLoginCallback;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.UFacebook;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.login.EFacebookLogin;
import com.zenvovo.fotochat.ws.entities.login.ELogin;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.viewpagerindicator.CirclePageIndicator;

public class AConnect extends ABase implements View.OnClickListener {
  private static final String TAG = AConnect.class.getSimpleName();

  /**
   * Request codes that onActivityResult uses to tell the child screens apart; Facebook-started
   * registration reuses the sign-up code, so an OK result from it also closes this screen.
   */
  private final int REQ_CODE_OPEN_SIGN_IN = 1233;
  private final int REQ_CODE_OPEN_SIGN_UP = 1234;
  /**
   * Pager positions that fadeInOutText maps onto the four title blocks.
   */
  private final int POSITION_TITLE_1 = 0;
  private final int POSITION_TITLE_2 = 1;
  private final int POSITION_TITLE_3 = 2;
  private final int POSITION_TITLE_4 = 3;

  private TextView mSignInButton;
  private TextView mSignUpButton;
  private RelativeLayout mSignInWithFacebookLayout;
  private ViewPager mViewPager;
  private AdapterLoginViewPager mAdapter;
  private LinearLayout mLinearLayoutTitle1;
  private LinearLayout mLinearLayoutTitle2;
  private LinearLayout mLinearLayoutTitle3;
  private LinearLayout mLinearLayoutTitle4;
  private TextView mSubTitle1;
  private TextView mSubTitle2;

  /**
   * Assigned in initFacebook during init; onActivityResult forwards every result to it, so init
   * must run before any result can arrive.
   */
  private UFacebook mUFacebook;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Setup activity
    setContentView(R.layout.a_connect);
    ULogger.log(TAG, "navigationLog");

    // Init layout
    init();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result from the sign-in or sign-up screen finishes this activity; cancelled
    // results and other request codes leave it open.
    if (resultCode == Activity.RESULT_OK
        && (requestCode == REQ_CODE_OPEN_SIGN_IN || requestCode == REQ_CODE_OPEN_SIGN_UP)) {
      finish();
    }
    // Forwarded whatever the request code, even after finish() above, so the Facebook helper sees
    // every result.
    mUFacebook.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected void init() {

    mSignInButton = (TextView) findViewById(R.id.a_connect_sign_in_button);
    mSignInButton.setOnClickListener(this);

    mSignUpButton = (TextView) findViewById(R.id.a_connect_sign_up_button);
    mSignUpButton.setOnClickListener(this);

    mSignInWithFacebookLayout = (RelativeLayout) findViewById(R.id.a_connect_fb_container);
    mSignInWithFacebookLayout.setOnClickListener(this);

    mViewPager = (ViewPager) findViewById(R.id.a_connect_view_pager);
    mAdapter = new AdapterLoginViewPager(this);
    mViewPager.setAdapter(mAdapter);
    // Keeps up to five pages on each side of the current one alive, so swiping back and forth does
    // not recreate them.
    mViewPager.setOffscreenPageLimit(5);

    // Animated titles
    mLinearLayoutTitle1 = (LinearLayout) findViewById(R.id.linear_title_1);
    mLinearLayoutTitle2 = (LinearLayout) findViewById(R.id.linear_title_2);
    mLinearLayoutTitle3 = (LinearLayout) findViewById(R.id.linear_title_3);
    mLinearLayoutTitle4 = (LinearLayout) findViewById(R.id.linear_title_4);

    mSubTitle1 = (TextView) findViewById(R.id.a_connect_subtitle1);
    mSubTitle2 = (TextView) findViewById(R.id.a_connect_subtitle2);

    CirclePageIndicator circleIndicator =
        (CirclePageIndicator) findViewById(R.id.a_connect_view_pager_indicator);
    circleIndicator.setSnap(true);
    circleIndicator.setFillColor(getResources().getColor(R.color.fotochat_skin));
    circleIndicator
        .setStrokeColor(getResources().getColor(R.color.a_connect_view_pager_indicator_stroke_color));
    // The listener goes on the indicator rather than the pager because setViewPager below makes
    // the indicator the pager's listener, and the indicator relays the events here.
    circleIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Every scroll step recomputes the title alphas, so the titles track the finger rather
        // than switching on page selection.
        fadeInOutText(position, positionOffset);
      }

      @Override
      public void onPageSelected(int position) {
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    circleIndicator.setViewPager(mViewPager);
    // The first subtitle's string resource is parsed as HTML, so its markup is rendered as styled
    // text.
    mSubTitle1.setText(Html.fromHtml(getString(R.string.a_connect_subtitle_1)));
    initFacebook();
  }

  /**
   * Position is the page at the left edge of the viewport and positionOffset runs from 0 toward 1
   * as the next page slides in. For example, position 1 with offset 0.25 gives title 2 an alpha of
   * 0.75, title 3 an alpha of 0.25 and the rest 0. On the last page the offset stays 0 once
   * settled, so title 4 is fully shown. Positions above 3 match no case and leave the alphas
   * unchanged.
   */
  private void fadeInOutText(int position, float positionOffset) {
    switch (position) {
      case POSITION_TITLE_1:
        mLinearLayoutTitle1.setAlpha(1 - positionOffset);
        mLinearLayoutTitle2.setAlpha(positionOffset);
        mLinearLayoutTitle3.setAlpha(0);
        mLinearLayoutTitle4.setAlpha(0);
        break;

      case POSITION_TITLE_2:
        mLinearLayoutTitle1.setAlpha(0);
        mLinearLayoutTitle2.setAlpha(1 - positionOffset);
        mLinearLayoutTitle3.setAlpha(positionOffset);
        mLinearLayoutTitle4.setAlpha(0);
        break;
      case POSITION_TITLE_3:
        mLinearLayoutTitle1.setAlpha(0);
        mLinearLayoutTitle2.setAlpha(0);
        mLinearLayoutTitle3.setAlpha(1 - positionOffset);
        mLinearLayoutTitle4.setAlpha(positionOffset);
        break;
      case POSITION_TITLE_4:
        mLinearLayoutTitle1.setAlpha(0);
        mLinearLayoutTitle2.setAlpha(0);
        mLinearLayoutTitle3.setAlpha(positionOffset);
        mLinearLayoutTitle4.setAlpha(1 - positionOffset);
        break;
    }
  }

  private void initFacebook() {
    mUFacebook = UFacebook.getInstance(this);
    // Only the access-token callback acts; the name/email/id variant, errors and cancel all leave
    // the screen unchanged.
    mUFacebook.setFacebookLoginCallback(new FacebookLoginCallback() {
      @Override
      public void onSuccess(String name, String email, String id) {
      }

      @Override
      public void onSuccess(String accessToken) {
        callFacebookLogin(accessToken);
      }

      @Override
      public void onError(int errorCode) {
        switch (errorCode) {

          default:
            break;
        }
      }

      @Override
      public void onCancel() {
      }
    });
  }

  private void callFacebookLogin(final String facebookToken) {
    // The loader shown here is hidden at the start of both the success and the error callback.
    showLoader();
    WsBuilder.build(this).callFacebookLogin(new ResponseListener<EFacebookLogin>(getSessionManager()) {
      @Override
      public void onSuccess(final EFacebookLogin facebookLogin) {
        hideLoader();
        // A null or empty error string means the token belongs to a registered account. In that
        // case the returned session id and the user id are stored; the user id arrives as a
        // string, and Long.parseLong throws NumberFormatException if it is not numeric.
        if (facebookLogin.getError() == null || facebookLogin.getError().isEmpty()) {
          ELogin model = new ELogin();
          model.setSession_id(facebookLogin.getResult().getSession_id());
          model.setUser_id(Long.parseLong(facebookLogin.getResult().getUser_id()));
          HUser.instance().populateWithLoginData(AConnect.this, model);
          callGetUser();
        } else {
          // The token is stored on the response object so that it travels with it into the sign-up
          // screen as the serialized extra.
          facebookLogin.setFacebookToken(facebookToken);

          new MaterialDialog.Builder(AConnect.this)
              .title(R.string.a_facebook_login_not_registered_title)
              .content(R.string.a_facebook_login_not_registered_content)
              .positiveText(R.string.a_facebook_login_not_registered_yes)
              .negativeText(R.string.a_facebook_login_not_registered_no)
              .callback(new MaterialDialog.ButtonCallback() {
                @Override
                public void onPositive(MaterialDialog dialog) {
                  // Only the positive button has an action: it opens registration.
                  startRegisterActivity(facebookLogin);
                }
              }).show();
        }
      }

      @Override
      public void onError(VolleyError e) {
        hideLoader();
        HWsErrors.showWsFailedDialog(AConnect.this, e, R.string.ws_error_login,
            new MaterialDialog.ButtonCallback() {
              @Override public void onPositive(MaterialDialog dialog) {
                // Retry resends the same token as a brand-new request, with its own loader and
                // listener.
                callFacebookLogin(facebookToken);
              }
            });
      }
    }, facebookToken);
  }

  /**
   * Second step of the Facebook login, run once HUser holds the session. Success leads to
   * jumpToHome; on an error the dialog's positive button does only the superclass default, so the
   * user stays on this screen.
   */
  private void callGetUser() {
    showLoader();
    HUser.instance().callUser(AConnect.this, AConnect.this,
        new ResponseListener<RUser>(getSessionManager()) {
          @Override
          public void onSuccess(RUser response) {
            hideLoader();
            jumpToHome();
          }

          @Override
          public void onError(VolleyError e) {
            hideLoader();
            HWsErrors.showWsFailedDialog(AConnect.this, e, R.string.ws_error_user,
                new MaterialDialog.ButtonCallback() {
                  @Override
                  public void onPositive(MaterialDialog dialog) {
                    super.onPositive(dialog);
                  }
                });
          }
        });
  }

  /**
   * When login is successful
   */
  private void jumpToHome() {
    // The splash screen is started before this activity finishes, and RESULT_OK is set so that a
    // caller that started this screen for a result sees a successful login.
    startActivity(new Intent(AConnect.this, ASplashscreen.class));
    AConnect.this.setResult(Activity.RESULT_OK);
    AConnect.this.finish();
  }

  private void startRegisterActivity(EFacebookLogin facebookLogin) {
    Intent i = new Intent(AConnect.this, ASignUpNew.class);
    Bundle bundle = new Bundle();
    // The login response is stored under this literal key, so the receiving screen must read the
    // same string.
    bundle.putSerializable("facebook_register_key", facebookLogin);
    i.putExtras(bundle);
    // Started with the sign-up request code, so an OK result closes this screen just like a normal
    // sign-up.
    startActivityForResult(i, REQ_CODE_OPEN_SIGN_UP);
  }

  @Override
  public void onClick(View v) {
    // Dispatches on the view id; the Facebook branch only starts the helper's login, and its token
    // comes back through the callback set in initFacebook.
    switch (v.getId()) {
      case R.id.a_connect_sign_in_button:
        startActivityForResult(new Intent(this, ASignIn.class), REQ_CODE_OPEN_SIGN_IN);
        break;
      case R.id.a_connect_sign_up_button:
        startActivityForResult(new Intent(this, ASignUpNew.class), REQ_CODE_OPEN_SIGN_UP);
        break;
      case R.id.a_connect_fb_container:
        mUFacebook.signInWithFacebook();
        break;
    }
  }
}
