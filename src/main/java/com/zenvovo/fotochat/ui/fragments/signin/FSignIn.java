/*
 * Sign-in screen with two routes, email and password or Facebook, and both end in callGetUser. On
 * success callGetUser opens the splash screen and finishes the host activity. The email route
 * checks that both fields are filled, stores the credentials and calls login. The Facebook route
 * gets an access token from UFacebook and sends it to the server. A non-empty error in that reply
 * means the account is not registered, and the user is offered the register screen. Otherwise the
 * session and user id from the reply are stored through HUser. The host must implement
 * ISignInActivityCommunicator and, on the email route, is also cast to ASignIn.
 */
package com.zenvovo.fotochat.ui.fragments.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.callbacks.FacebookLoginCallback;
import com.zenvovo.fotochat.ui.activities.ASignIn;
import com.zenvovo.fotochat.ui.activities.ASplashscreen;
import com.zenvovo.fotochat.ui.activities.interfaces.ISignInActivityCommunicator;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.UFacebook;
import com.zenvovo.fotochat.utils.UViews;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.login.EFacebookLogin;
import com.zenvovo.fotochat.ws.entities.login.ELogin;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class FSignIn extends Fragment
		implements View.OnClickListener {
	
	private TextView mForgotTextView;
	private TextView mTosConfirmationTextView;
	private TextView mSignInWithEmailTextView;
	private RelativeLayout mSignInWithFacebook;
	private EditText mUsernameEditText;
	private EditText mPasswordEditText;
	/**
	 * Cached instance returned by newInstance and cleared in onDestroy.
	 */
	private static FSignIn INSTANCE;
	/**
	 * Static so that the static onFacebookActivityResult can reach it. Each onCreateView assigns
	 * it again in initFacebook.
	 */
	private static UFacebook mUFacebook;
	private ISignInActivityCommunicator mActivityCommunicator;

	public static FSignIn newInstance() {
		if (INSTANCE == null) {
			INSTANCE = new FSignIn();
		}
		return INSTANCE;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ISignInActivityCommunicator) {
			mActivityCommunicator = (ISignInActivityCommunicator) activity;
		} else {
			throw new ClassCastException(activity.toString() + " must implement ActivityCommunicator");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_sign_in, container, false);

		mUsernameEditText = (EditText) view.findViewById(R.id.sign_in_email);
		mPasswordEditText = (EditText) view.findViewById(R.id.sign_in_password);
		mForgotTextView = (TextView) view.findViewById(R.id.sign_in_forgot);
		mSignInWithEmailTextView = (TextView) view.findViewById(R.id.sign_in_with_email);
		mSignInWithFacebook = (RelativeLayout) view.findViewById(R.id.a_sign_in_fb_container);
		mTosConfirmationTextView = (TextView) view.findViewById(R.id.tos_confirmation_tv);

		// Masks the typed characters of the password.
		mPasswordEditText.setTransformationMethod(new PasswordTransformationMethod());

		setListenerToViews();
		setLinkedText();
		initFacebook();

		return view;
	}

	/**
	 * Only these three views get the click listener, and onClick switches on exactly their ids.
	 */
	private void setListenerToViews() {
		View[] viewArray = {
				mForgotTextView,
				mSignInWithEmailTextView,
				mSignInWithFacebook
		};
		
		UViews.setOnClickListenerToViews(this, viewArray);
	}
	
	private void setLinkedText() {
		mTosConfirmationTextView.setText(Html.fromHtml(getString(R.string.confirm_tos_privacy, "http://api.app-service.example/index.php?mod=cgu", "http://api.app-service.example/index.php?mod=pcd")));
		mTosConfirmationTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	private void initFacebook() {
		// Of the callback methods, only the access-token onSuccess does anything: it passes the
		// token to callFacebookLogin.
		mUFacebook = UFacebook.getInstance(getActivity());
		mUFacebook.setFacebookLoginCallback(new FacebookLoginCallback() {

			@Override
			public void onSuccess(String name, String email, String userId) {
			}

			@Override
			public void onSuccess(String accessToken) {
				callFacebookLogin(accessToken);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onError(int errorCode) {
				switch (errorCode) {
					default:
						break;
				}
			}
		});
	}
	
	private void callFacebookLogin(final String facebookToken) {
		// Shown before the request. Both the reply and the error path hide it at once, and the
		// logged-in path then runs callGetUser.
		mActivityCommunicator.changeLoaderVisibility(true);
		WsBuilder.build(getActivity()).callFacebookLogin(new ResponseListener<EFacebookLogin>(mActivityCommunicator.obtainSessionManager().getSessionManager()) {
			@Override
			public void onSuccess(final EFacebookLogin response) {
				mActivityCommunicator.changeLoaderVisibility(false);

				// Here a non-empty error string means the user has no account yet, not that the
				// request failed. The token is put on the response so the register screen receives
				// it along with the reply.
				if (response.getError() != null && !response.getError().isEmpty()) {
					// send user to register
					
					response.setFacebookToken(facebookToken);
					
					new MaterialDialog.Builder(getActivity())
							.title(R.string.a_facebook_login_not_registered_title)
							.content(R.string.a_facebook_login_not_registered_content)
							.positiveText(R.string.a_facebook_login_not_registered_yes)
							.negativeText(R.string.a_facebook_login_not_registered_no)
							.callback(new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									mActivityCommunicator.goToRegisterActivity(response);
								}
							}).show();
				} else {
					// populate with login data
					ELogin login = new ELogin();
					// The reply's session id and user id are copied into an ELogin, so both routes
					// can use the same populateWithLoginData call.
					login.setSession_id(response.getResult().getSession_id());
					// The user id comes back as a string. Long.parseLong throws
					// NumberFormatException if it is not a whole number.
					login.setUser_id(Long.parseLong(response.getResult().getUser_id()));
					HUser.instance().populateWithLoginData(getActivity(), login);

					// Runs only after the login data is stored, so the user request uses the new
					// session.
					callGetUser();
				}
			}

			@Override
			public void onError(VolleyError error) {
				mActivityCommunicator.changeLoaderVisibility(false);
				HWsErrors.showWsFailedDialog(getActivity(), error, R.string.ws_error_login, 
							new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									// A retry sends the same Facebook token again.
									callFacebookLogin(facebookToken);
								}
							}
				);
			}
		}, facebookToken);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.sign_in_forgot:
				forgotPassword();
				break;
			case R.id.sign_in_with_email:
				signIn();
				break;
			case R.id.a_sign_in_fb_container:
				signInWithFacebook();
				break;
		}
	}
	
	private void signIn() {
		// The only checks are that both fields are non-empty. A failure shows an error dialog and
		// sends nothing.
		if (isValidData()) {
			callSignIn();
		} else {
			((ASignIn) getActivity()).showErrorDialog("Invalid Username or Password!");
		}
	}

	/**
	 * TextUtils.isEmpty checks only for null or zero length, so a field holding just spaces counts
	 * as filled.
	 */
	private boolean isValidData() {
		boolean isValid = true;

		if (TextUtils.isEmpty(mUsernameEditText.getText())) {
			isValid = false;
		}

		if (TextUtils.isEmpty(mPasswordEditText.getText())) {
			isValid = false;
		}

		return isValid;
	}
	
	private void signInWithFacebook() {
		mUFacebook.signInWithFacebook();
	}

	private void callSignIn() {
		// The credentials are stored before the request, so they are kept even when the login
		// fails.
		HUser.instance().storeCredentials(getActivity(), mUsernameEditText.getText().toString(), mPasswordEditText.getText().toString());
		((ASignIn) getActivity()).showLoader();

		WsBuilder.build(getActivity()).login(new ResponseListener<ELogin>(null) {
			@Override
			public void onSuccess(final ELogin eLogin) {
				// A reply that arrives but carries an error is treated as a failure. The loader is
				// hidden only on this branch, and the dialog's negative button triggers a back
				// press. On the other branch the loader stays up until callGetUser hides it.
				if (HWsErrors.entityHasError(eLogin)) {
					((ASignIn) getActivity()).hideLoader();

					HWsErrors.showWsFailedDialog(getActivity(), eLogin, R.string.ws_error_failed_to_connect, "",
							new MaterialDialog.ButtonCallback() {
								@Override
								public void onNegative(MaterialDialog dialog) {
									mActivityCommunicator.backPressed();
								}
							});
				} else {
					HUser.instance().populateWithLoginData(getActivity(), eLogin);
					callGetUser();
				}
			}

			@Override
			public void onError(VolleyError error) {
				((ASignIn) getActivity()).hideLoader();
				HWsErrors.showWsFailedDialog(getActivity(), error, R.string.ws_error_failed_to_connect,
						new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								// A retry reads both fields again and stores them again before
								// resending.
								callSignIn();
							}
						});
			}
		}, mUsernameEditText.getText().toString(), mPasswordEditText.getText().toString(), "30");
	}

	private void callGetUser() {
		// Used by both routes once login data is stored. Success hides the loader and hands off to
		// the home flow, while an error shows a dialog.
		HUser.instance().callUser(getActivity(), mActivityCommunicator.obtainSessionManager(), new ResponseListener<RUser>(mActivityCommunicator.obtainSessionManager().getSessionManager()) {
			@Override
			public void onSuccess(RUser user) {
				mActivityCommunicator.changeLoaderVisibility(false);
				jumpToHome();
			}

			@Override
			public void onError(VolleyError error) {
				error.printStackTrace();
				mActivityCommunicator.changeLoaderVisibility(false);
				HWsErrors.showWsFailedDialog(getActivity(), error, R.string.ws_error_user,
						new MaterialDialog.ButtonCallback() {
							@Override
							public void onPositive(MaterialDialog dialog) {
								super.onPositive(dialog);
							}
						});
			}
		});
	}
	
	private void forgotPassword() {
		mActivityCommunicator.forgotPassword();
	}

	// Hand to home
	private void jumpToHome() {
		// Starts the splash screen and finishes the host with RESULT_OK, so a caller that started
		// it for a result sees success.
		startActivity(new Intent(getActivity(), ASplashscreen.class));
		getActivity().setResult(Activity.RESULT_OK);
		getActivity().finish();
	}

	/**
	 * The host must forward its activity results here for the Facebook login to finish. mUFacebook
	 * is set only in initFacebook, so this needs a view to have been created first, or the call
	 * fails with a null pointer.
	 */
	public static void onFacebookActivityResult(int requestCode, int resultCode, Intent data) {
		mUFacebook.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cache would otherwise keep the finished activity and this page's views alive.
		INSTANCE = null;
	}
	
}
