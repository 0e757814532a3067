/*
 * A screen that forwards to ASubscriptionsExpired and closes when that screen returns. onResume
 * starts the forward, and onActivityResult finishes this activity for its own request code. The
 * isFinishing check in onResume stops a second launch while the screen is closing.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.ui.activities.interfaces.toolbar.IToolbarRightBtnClick;
import com.zenvovo.fotochat.utils.ULogger;

/**
 * this is actually a dummy activity, and it does nothing than redirect the user to the ASubscriptionsExpired page.
 */
public class ASubscriptionHistory extends ABase implements IToolbarRightBtnClick{
	private static final String TAG = ULogger.makeTag(ASubscriptionHistory.class);
	/**
	 * Links the launch in onResume to the check in onActivityResult.
	 */
	private final int REQ_CODE_START_SELECT_SUBSCRIPTION = 112;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_subscription_history);
		ULogger.log(TAG, "navigationLog");

		init();
	}

    /**
     * Starts ASubscriptionsExpired on every resume, passing on this activity's own extras
     * unchanged, unless the return from it already finished this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isFinishing())
            return;
        Intent intent = new Intent(this, ASubscriptionsExpired.class);
        Bundle extras =  getIntent().getExtras();
        if(extras != null){
            intent.putExtras(extras);
        }

		this.startActivityForResult(intent, REQ_CODE_START_SELECT_SUBSCRIPTION);
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code for this request closes the screen, including a cancel.
		if(requestCode == REQ_CODE_START_SELECT_SUBSCRIPTION){
			finish();
		}
	}





	/**************************************************************************************************************/
	/*																											  */
	/*									Initialization															  */
	/*																											  */
	/**************************************************************************************************************/

	@Override
	protected void init() {
		preInit();
		// Sets up the toolbar with a drawer button, a credit-card icon on the right and a counter
		// on the left icon. postInit runs once this setup is done.
		getToolbar().hasLeftDrawerBtn().
		rightBtnIcon(R.drawable.ic_creditcard).title(R.string.toolbar_title_subscriptions_history).
		rightBtnListener(this).
		acceptsLeftIconCounter();

		postInit();
	}

	/**************************************************************************************************************/
	/*																											  */
	/*									Listeners																  */
	/*																											  */
	/**************************************************************************************************************/

	@Override
	public void onToolbarRightBtnClicked() {

	}

}
