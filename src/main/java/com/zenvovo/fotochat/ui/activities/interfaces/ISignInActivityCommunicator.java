package com.zenvovo.fotochat.ui.activities.interfaces;

import com.zenvovo.fotochat.ws.entities.login.EFacebookLogin;

public interface ISignInActivityCommunicator {
	/**
	 * Method used to start the user forgot password procedure.
	 */
	void forgotPassword();

	/**
	 * Invoked after a successful request for getting user email and password for SignUp
	 *
	 * @param facebookLogin login wrapper: email, password
	 */
	void goToRegisterActivity(EFacebookLogin facebookLogin);

	/**
	 * Returns the session manager holder used by the sign-in screen.
	 */
	ISessionManager obtainSessionManager();

	void backPressed();

	/**
	 * Shows the loader when shouldShow is true, hides it otherwise.
	 */
	void changeLoaderVisibility(boolean shouldShow);
}
