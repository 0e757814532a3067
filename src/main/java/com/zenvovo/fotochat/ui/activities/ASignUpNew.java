/*
 * A multi-step sign-up flow that pages through four fragments in a ViewPager the user cannot
 * swipe. Each fragment reports through the communicator interface. onValidated moves one page
 * forward, onValidateError shows a message, and onSignUp passes the finished HolderLogin to the
 * subscribe request. Back steps to the previous page first and leaves the screen only from the
 * first page. When the activity is opened with a Facebook login extra, the pages start filled from
 * its suggestions. That extra is also sent with the request. After an accepted sign-up, an
 * optional profile image is uploaded before the splash screen is started.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.adapters.AdapterSignUpViewPager;
import com.zenvovo.fotochat.ui.activities.interfaces.IInViewListener;
import com.zenvovo.fotochat.ui.activities.interfaces.ISignUpActivityCommunicator;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarLeftBtnClick;
import com.zenvovo.fotochat.ui.customviews.FreezableViewPager;
import com.zenvovo.fotochat.ui.fragments.singup.FSignUpCredentials;
import com.zenvovo.fotochat.ui.fragments.singup.FSignUpDetails;
import com.zenvovo.fotochat.ui.fragments.singup.FSignUpInterests;
import com.zenvovo.fotochat.ui.fragments.singup.FSignUpName;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.ULogger;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.login.EFacebookLogin;
import com.zenvovo.fotochat.ws.entities.register.RSubscribe;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.holders.HolderLogin;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.zenvovo.fotochat.ws.uploadfile.RUploadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ASignUpNew extends ABase implements ISignUpActivityCommunicator {

	private static final String TAG = ULogger.makeTag(ASignUpNew.class);
	/**
	 * The intent extra key under which a serialized EFacebookLogin is passed in.
	 */
	public static final String FACEBOOK_REGISTER_KEY = "facebook_register_key";

	/*
			 * ===========================================================================
			 * Attributes
			 * ===========================================================================
			 */

	private FreezableViewPager mViewPager;
	/**
	 * Stays null for a plain email sign-up.
	 */
	private EFacebookLogin facebookContent;
	/**
	 * Kept in step with the pager by onPageSelected. jumpBack, onValidated and onActivityResult
	 * all index from it.
	 */
	private int mCurrentPage = 0;

	/*
	 * Cgus
	 */

	private TextView mTosConfirmationTextView;

	private AdapterSignUpViewPager mAdapterSignUpViewPager;
	private List<Fragment> mItems;

	/*
			 * ===========================================================================
			 * Life cycle / EVENTS
			 * ===========================================================================
			 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_sign_up_new);
		ULogger.log(TAG, "navigationLog");
		// The extra is optional. Without it the plain form is used.
		if (getIntent().getExtras() != null) {
			Object buffer = getIntent().getExtras().getSerializable(FACEBOOK_REGISTER_KEY);
			if (buffer != null) {
				facebookContent = (EFacebookLogin) buffer;
			}
		}
		init();
	}

	@Override
	public void onBackPressed() {
		// The system back key and the toolbar back button share the same rule.
		if (!jumpBack()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the page currently showing receives the result. A page that starts another activity
		// must still be current when it returns.
		mItems.get(mCurrentPage).onActivityResult(requestCode, resultCode, data);
	}

	/*
			 * ===========================================================================
			 * Init / Setup
			 * ===========================================================================
			 */

	@Override
	protected void init() {
		preInit();
		getToolbar()
				.hasLeftBackBtn()
				.title(R.string.toolbar_title_sign_up)
				.leftBtnListener(new IToolbarLeftBtnClick() {

					@Override
					public void onToolbarLeftBtnClicked() {
						if (!jumpBack()) {
							// Calls the superclass directly, since calling this class's
							// onBackPressed would run jumpBack a second time.
							ASignUpNew.super.onBackPressed();
						}
					}
				});
		initViews();
		setLinkedText();
	}

	/**
	 * Returns true when it moved back a page and false on the first page. For example, on page 2
	 * it shows page 1 and returns true; on page 0 it returns false.
	 */
	private boolean jumpBack() {
		boolean canGoBack = true;
		if (mCurrentPage != 0) {
			mViewPager.setCurrentItem(mCurrentPage - 1, true);
		} else {
			canGoBack = false;
		}
		return canGoBack;
	}

	private void initViews() {
		mItems = new ArrayList<Fragment>();
		if (facebookContent != null) {
			// In the Facebook case, the credentials page gets the suggested email and the
			// interests page gets the suggested birth date.
			mItems.add(FSignUpCredentials.newInstance(facebookContent.getSuggestion().getEmail()));
			mItems.add(FSignUpName.newInstance());
			mItems.add(FSignUpInterests.newInstance(facebookContent.getSuggestion().getYear(), facebookContent
					.getSuggestion().getMonth(), facebookContent.getSuggestion().getDay()));
			mItems.add(FSignUpDetails.newInstance());
		} else {
			mItems.add(FSignUpCredentials.newInstance());
			mItems.add(FSignUpName.newInstance());
			mItems.add(FSignUpInterests.newInstance());
			mItems.add(FSignUpDetails.newInstance());
		}

		mTosConfirmationTextView = (TextView) findViewById(R.id.tos_confirmation_tv);

		mViewPager = (FreezableViewPager) findViewById(R.id.sign_up_view_pager);
		mAdapterSignUpViewPager = new AdapterSignUpViewPager(getSupportFragmentManager());
		mAdapterSignUpViewPager.setData(mItems);
		mViewPager.setAdapter(mAdapterSignUpViewPager);
		// Paging is turned off here, so pages change only through onValidated and jumpBack.
		mViewPager.setPagingEnabled(false);
		// A limit above the page count keeps all four fragments alive, so entered data survives
		// moving back and forth.
		mViewPager.setOffscreenPageLimit(5);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				mCurrentPage = position;
				// The last page must implement IInViewListener, or the cast fails. It is told when
				// it comes into view.
				if (mCurrentPage == mItems.size() - 1) {
					((IInViewListener) mAdapterSignUpViewPager.getItem(mCurrentPage)).isInView();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private void setLinkedText() {
		mTosConfirmationTextView.setText(Html.fromHtml(getString(R.string.confirm_tos_privacy,
				"http://api.signup.example/index.php?mod=cgu", "http://api.signup.example/index.php?mod=pcd")));
		mTosConfirmationTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/*
			 * ===========================================================================
			 * Web Service Calls
			 * ===========================================================================
			 */

	private void callSubscribe(final HolderLogin holderLogin) {
		// The username and password are stored before the request is sent.
		if (holderLogin != null) {
			HUser.instance().storeCredentials(this, holderLogin.getUsername(), holderLogin.getPassword());
		}

		showLoader();
		WsBuilder.build(this).subscribe(new ResponseListener<RSubscribe>(null) {
			@Override
			public void onSuccess(RSubscribe response) {
				hideLoader();
				// A refused sign-up shows a dialog with no retry, unlike the network error below.
				if (HWsErrors.entityHasError(response) || response.getAccepted() != 1) {
					HWsErrors.showSignUpFailedDialog(ASignUpNew.this, response, R.string.ws_error_register, "");
					return;
				}

				HUser.instance().populateWithRegisterData(ASignUpNew.this, response);
				// An image is uploaded only when a path was chosen and the file still exists.
				// Otherwise the user goes straight on.
				final String path = holderLogin.getImagePath();
				if (path != null && new File(path).exists()) {
					callUploadFile(new File(path));
				} else {
					jumpToHome();
				}
			}

			@Override
			public void onError(VolleyError errors) {
				hideLoader();
				HWsErrors.showWsFailedDialog(ASignUpNew.this, errors, R.string.ws_error_register,
						new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								// The retry sends the same holder again, which stores its
								// credentials once more.
								callSubscribe(holderLogin);
							}
						});
			}
		}, holderLogin, facebookContent, "30");
	}

	/*
			 * ===========================================================================
			 * Helpers
			 * ===========================================================================
			 */

	private void jumpToHome() {
		// Goes to the splash screen, which routes by login state, instead of opening home
		// directly.
		startActivity(new Intent(ASignUpNew.this, ASplashscreen.class));
		setResult(RESULT_OK);
		finish();
	}

	/*
			 * ===========================================================================
			 * Interfaces
			 * ===========================================================================
			 */

	@Override
	public void onSignUp(HolderLogin holderLogin) {
		callSubscribe(holderLogin);
	}

	@Override
	public void onValidated() {
		// Advances one page unless already on the last one. With four pages, validating on index 3
		// does nothing.
		if (mCurrentPage != mItems.size() - 1) {
			mViewPager.setCurrentItem(mCurrentPage + 1, true);
		}
	}

	@Override
	public void onValidateError(String errorMessage) {
		showErrorDialog(errorMessage);
	}

	private void callUploadFile(final File imageFile) {
		// Unlike the subscribe call, this listener gets the session manager, since the user is
		// already registered at this point.
		WsBuilder.build(this).uploadFile(new ResponseListener<RUploadFile>(getSessionManager()) {
			@Override
			public void onSuccess(RUploadFile response) {
				jumpToHome();
			}

			@Override
			public void onError(VolleyError e) {
				// The upload dialog offers a retry with the same file or going on without the
				// image. Both choices end at the splash screen once they succeed or are declined.
				HWsErrors.showWsFailedDialog(ASignUpNew.this, e, R.string.image_upload_failed,
						new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								if (ASignUpNew.this != null) {
									callUploadFile(imageFile);
								}
							}

							@Override
							public void onNegative(MaterialDialog dialog) {
								if (ASignUpNew.this != null) {
									jumpToHome();
								}
							}
						});
			}
		}, imageFile, false);
	}

}
