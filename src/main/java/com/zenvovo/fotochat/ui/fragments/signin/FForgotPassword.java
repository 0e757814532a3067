/*
 * Lets a user ask for a password reset by email. onAttach requires the host activity to implement
 * ISignInActivityCommunicator, which provides the loader toggle and the session manager for the
 * web call. onClick checks the typed address, shows the loader and sends resetPassword. A response
 * hides the loader, then shows either the server's result text as a toast or an error dialog whose
 * positive button runs onClick again. newInstance hands out one cached instance, which onDestroy
 * clears.
 */
package com.zenvovo.fotochat.ui.fragments.signin;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.interfaces.ISignInActivityCommunicator;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.user.reset.EResetPassword;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;

public class FForgotPassword extends Fragment implements View.OnClickListener {

	/**
	 * Shared by every newInstance call until onDestroy sets it back to null.
	 */
	private static FForgotPassword INSTANCE;
	private ISignInActivityCommunicator mActivityCommunicator;
	private TextView mTosConfirmationTextView;
	private TextView mResetPasswordTextView;
	private EditText mForgotEmailEditText;

	/**
	 * Once created, the same fragment instance is returned on every call until it is destroyed.
	 */
	public static FForgotPassword newInstance() {
		if (INSTANCE == null) {
			INSTANCE = new FForgotPassword();
		}
		return INSTANCE;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ISignInActivityCommunicator) {
			mActivityCommunicator = (ISignInActivityCommunicator) activity;
		} else {
			// Thrown during attach, so a host that does not implement the interface fails as soon
			// as the fragment is added.
			throw new ClassCastException(activity.toString() + " must implement ActivityCommunicator");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.f_forgot_password, container, false);

		mTosConfirmationTextView = (TextView) view.findViewById(R.id.tos_confirmation_tv);
		mForgotEmailEditText = (EditText) view.findViewById(R.id.forgot_password_email_et);
		mResetPasswordTextView = (TextView) view.findViewById(R.id.reset_password_tv);

		mResetPasswordTextView.setOnClickListener(this);
		setLinkedText();

		return view;
	}

	private void setLinkedText() {
		// The two addresses are format arguments for the string resource. Html.fromHtml turns the
		// resource's markup into link spans.
		mTosConfirmationTextView.setText(Html.fromHtml(getString(R.string.confirm_tos_privacy, "http://api.app-service.example/index.php?mod=cgu", "http://api.app-service.example/index.php?mod=pcd")));
		// Without LinkMovementMethod the spans are drawn but cannot be tapped.
		mTosConfirmationTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(final View view) {
		String email = mForgotEmailEditText.getText().toString();
		// An invalid address only shows a toast; no request is sent and the loader stays hidden.
		if (!UString.isValidEmail(email)) {
			Toast.makeText(getActivity(), R.string.invalid_mail, Toast.LENGTH_LONG).show();
		} else {
			mActivityCommunicator.changeLoaderVisibility(true);
			// The address is read from the field again as the last argument, at the moment the
			// request is sent.
			WsBuilder.build(getActivity()).resetPassword(new ResponseListener<EResetPassword>(mActivityCommunicator.obtainSessionManager().getSessionManager()) {
				@Override
				public void onSuccess(EResetPassword response) {
					// The loader is hidden before the detach check, so the communicator is told
					// even when nothing else will be shown.
					mActivityCommunicator.changeLoaderVisibility(false);
					// Nothing is shown once the user left the screen.
					if (getActivity() == null) return;
					Toast.makeText(getActivity(), response.getResult(), Toast.LENGTH_LONG).show();
				}

				@Override
				public void onError(VolleyError error) {
					mActivityCommunicator.changeLoaderVisibility(false);
					if (getActivity() == null) return;
					HWsErrors.showWsFailedDialog(getActivity(), error, R.string.messages_error_loading_messages,
							new MaterialDialog.ButtonCallback() {
								@Override
								public void onPositive(MaterialDialog dialog) {
									// A retry repeats the whole click, so the field is read and
									// validated again and an edited address is used.
									onClick(view);
								}
							});
				}
			}, mForgotEmailEditText.getText().toString());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cache would otherwise keep the finished activity and this page's views alive.
		INSTANCE = null;
	}
}
