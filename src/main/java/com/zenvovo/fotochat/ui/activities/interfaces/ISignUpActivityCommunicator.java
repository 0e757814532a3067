package com.zenvovo.fotochat.ui.activities.interfaces;

import com.zenvovo.fotochat.ws.holders.HolderLogin;

public interface ISignUpActivityCommunicator {
	/**
	 * Method used to parse user info provided by the client.
	 *
	 * @param holderLogin data wrapper
	 */
	void onSignUp(HolderLogin holderLogin);

	/**
	 * Reports a failed validation with the message to show.
	 */
	void onValidateError(String errorMsg);

	void onValidated();
}
