package com.zenvovo.fotochat.ui.activities.interfaces;

/**
 * The callback {@linkplain IMostPopularItemClick#onMemberClicked(double)} tells the caller activity
 * that an item has been clicked and the business logic needs to be executed.
 */
public interface IMostPopularItemClick {

	/**
	 * Callback called when an item is clicked.
	 *
	 * @param idMember the selected member's id
	 */
	void onMemberClicked (double idMember);
}
