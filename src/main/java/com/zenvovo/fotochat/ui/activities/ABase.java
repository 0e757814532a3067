/*
 * Base activity that gives every screen a loader dialog, error and no-network dialogs, an ad
 * banner and the login connect sequence. startConnectProcedure chains five calls in a fixed order
 * (params, user, notifications, the P2S check and the Google Play in-app setup), each started from
 * the previous one's callback, and finishes by passing true to the IConnect listener. MSession is
 * handed to session-aware ResponseListeners. When a session has expired, it logs in again with the
 * stored credentials and replays the request with the new session id. Subclasses implement init to
 * build their UI.
 */
package com.zenvovo.fotochat.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zenvovo.fotochat.R;
import com.zenvovo.fotochat.helpers.HAds;
import com.zenvovo.fotochat.helpers.HNotifs;
import com.zenvovo.fotochat.helpers.HParams;
import com.zenvovo.fotochat.purchases.helpers.HPurchases;
import com.zenvovo.fotochat.ui.activities.interfaces.IConnect;
import com.zenvovo.fotochat.ui.activities.interfaces.IInit;
import com.zenvovo.fotochat.ui.activities.interfaces.ISessionManager;
import com.zenvovo.fotochat.user.helpers.HUser;
import com.zenvovo.fotochat.utils.UDebug;
import com.zenvovo.fotochat.utils.UMisc;
import com.zenvovo.fotochat.utils.UNetwork;
import com.zenvovo.fotochat.utils.UString;
import com.zenvovo.fotochat.ws.WsBuilder;
import com.zenvovo.fotochat.ws.entities.blacklist.RBlacklistAddRemove;
import com.zenvovo.fotochat.ws.entities.login.ELogin;
import com.zenvovo.fotochat.ws.entities.notifications.monmur.RNotificationsMonMur;
import com.zenvovo.fotochat.ws.entities.params.RParams;
import com.zenvovo.fotochat.ws.entities.user.RUser;
import com.zenvovo.fotochat.ws.errorhandling.helpers.HWsErrors;
import com.zenvovo.fotochat.ws.interfaces.ResponseListener;
import com.zenvovo.fotochat.ws.subscriptionconfirm.RP2SSubscription;

public abstract class ABase extends ABaseCounters implements IInit, ISessionManager {
	private static final String TAG = ABase.class.getSimpleName();

	/**
	 * Only one loader exists at a time: showLoader reuses it while it is not cancelled and
	 * hideLoader cancels it, so a show that follows a hide builds a new dialog.
	 */
	private MaterialDialog mLoader;
	/**
	 * Created in onCreate, which the lifecycle runs before the onResume and onDestroy methods that
	 * use it.
	 */
	protected HAds mAdHelper;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void preInit() {
		super.preInit();
	}

	@Override
	public void postInit() {
		//nothing :)
	}

	/**
	 * Responsible for initializing the UI of this activity, by calling relevant methods
	 */
	protected abstract void init();

	/**
	 * Empty by default; ABaseCounters calls this on each resume and on each counter change, so
	 * subclasses override it to react.
	 */
	@Override
	public void onMessagesCounterChanged(int messagesNumber) {

	}

	@Override
	public void onNotificationsCounterChanged(int newNotificationsNumber) {

	}

	/**
	 * Returns a new MSession on every call, each one bound to this activity.
	 */
	@Override
	public MSession getSessionManager() {
		return new MSession(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mAdHelper = new HAds();
	}

	@Override
	protected void onResume() {
		super.onResume();

		mAdHelper.prepareBanner(findViewById(R.id.h_ad_banner_container));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mAdHelper.destroyInterstitial();
	}

	public void showErrorDialog(String errorMsg) {
		new MaterialDialog.Builder(this)
				.content(errorMsg)
				.positiveText(R.string.dialog_ok)
				.show();
	}

	/**
	 * The dialog is indeterminate and cannot be cancelled by the user; a second call while one is
	 * active does nothing.
	 */
	public void showLoader() {
		if (mLoader == null || mLoader.isCancelled()) {
			mLoader = new MaterialDialog.Builder(this)
					.progress(true, 0)
					.content(getString(R.string.main_loader))
					.cancelable(false)
					.show();
		}
	}

	/**
	 * An IllegalArgumentException from cancel is swallowed, so hiding cannot fail with that
	 * exception.
	 */
	public void hideLoader() {
		if (mLoader != null && !mLoader.isCancelled()) {
			try {
				mLoader.cancel();
			} catch (IllegalArgumentException e) {
			}
		}
	}

	/**
	 * Unlike the cancelled checks above, this asks whether the dialog is actually on screen.
	 */
	protected boolean isLoaderShowing() {
		return mLoader != null && mLoader.isShowing();
	}

	//region NO_NETWORK_DIALOG
	/**
	 * Checks if a network is available (no WS here) with a dialog
	 */
	protected boolean noNetwork(MaterialDialog.ButtonCallback callback) {
		// Returns true when offline, after showing the retry dialog, so callers can stop early
		// when it returns true.
		boolean isConnected = UNetwork.isNetworkAvailable(this);

		if (!isConnected) {
			showNoNetworkDialog(callback);
		}

		return !isConnected;
	}

	/**
	 * Shows the No Network alert dialog
	 */
	protected void showNoNetworkDialog(MaterialDialog.ButtonCallback callback) {
		new MaterialDialog.Builder(this)
				.title(R.string.ws_error_generic_title)
				.content(R.string.no_network_available)
				.positiveText(R.string.ws_error_retry)
				.negativeText(R.string.dialog_cancel)
				.callback(callback)
				.show();
	}

	//region ADD_USER_TO_BLACKLIST
	protected void addUserToBlackList(double targetId) {
		// Shows the loader for the call and hides it on both success and error; the result is only
		// logged.
		showLoader();
    	WsBuilder.build(this).addUserToBlackList(new ResponseListener<RBlacklistAddRemove>(getSessionManager()) {
			@Override
			public void onSuccess(RBlacklistAddRemove rBlacklistAddRemove) {
				hideLoader();

				Log.d(TAG, "rBlacklistAddRemove: " + rBlacklistAddRemove.getResult());
			}
			
			@Override
			public void onError(VolleyError volleyError) {
				hideLoader();
				Log.e(TAG, "volleyError: " + volleyError.getMessage());
			}			
		}, targetId);
	}
	//endregion
	//endregion

	/**
	 * Starts the connect procedure: params, user, notifications, P2S check and Google Play in-apps
	 */
	protected void startConnectProcedure(final IConnect connectListener) {
		callParams(connectListener);
	}

	/**
	 * Params are stored only for a non-null response, but the user call follows either way. On
	 * failure the dialog's positive button repeats this step; otherwise the chain stays stopped.
	 */
	private void callParams(final IConnect connectListener) {
		WsBuilder.build(this).getParams(new ResponseListener<RParams>(null) {
			@Override
			public void onSuccess(RParams arg) {
				if (arg != null) {
					HParams.instance().setParams(arg.getResult());
				}

				callUser(connectListener);
			}

			@Override
			public void onError(VolleyError e) {
				HWsErrors.showWsFailedDialog(ABase.this, e, R.string.ws_error_generic, new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						callParams(connectListener);
					}
				});
			}
		});
	}

	/**
	 * Follows the same retry rule as params: the chain moves on only after a successful user call.
	 */
	private void callUser(final IConnect connectListener)  {
		HUser.instance().callUser(this, ABase.this, new ResponseListener<RUser>(getSessionManager()) {
			@Override
			public void onSuccess(RUser user) {
				callNotifiactions(connectListener);
			}

			@Override
			public void onError(VolleyError e) {
				HWsErrors.showWsFailedDialog(ABase.this, e, R.string.ws_error_user, new MaterialDialog.ButtonCallback() {
					@Override
					public void onPositive(MaterialDialog dialog) {
						callUser(connectListener);
					}
				});
			}
		});
	}

	/**
	 * Notifications are optional, so success and failure both continue to the P2S check.
	 */
	private void callNotifiactions(final IConnect connectListener) {

		HNotifs.instance().callNotificationsMonMur(this, ABase.this, new ResponseListener<RNotificationsMonMur>(getSessionManager()) {
			@Override
			public void onSuccess(RNotificationsMonMur arg) {
				callCheckP2S(connectListener);
			}

			@Override
			public void onError(VolleyError e) {
				callCheckP2S(connectListener);
			}
		});
	}

	/**
	 * Both outcomes move on, since HPurchases.callCheckP2S already marks the P2S item as not owned
	 * when the call fails.
	 */
	private void callCheckP2S(final IConnect connectListener) {
		HPurchases.instance().callCheckP2S(this, ABase.this, new ResponseListener<RP2SSubscription>(getSessionManager()) {
			@Override
			public void onSuccess(RP2SSubscription arg) {
				callCheckGooglePlayInApp(connectListener);
			}

			@Override
			public void onError(VolleyError e) {
				callCheckGooglePlayInApp(connectListener);
			}
		});
	}

	/**
	 * This is the last step: success ends the procedure with true whatever Boolean the billing
	 * setup reported, and an error repeats this step.
	 */
	private void callCheckGooglePlayInApp(final IConnect connectListener) {
		HPurchases.instance().callSetupGooglePlayInApps(this, new ResponseListener<Boolean>(null) {
			@Override
			public void onSuccess(Boolean arg) {
				connectListener.onFinishConnectProcedure(true);
			}

			@Override
			public void onError(VolleyError e) {
				callCheckGooglePlayInApp(connectListener);
			}
		});
	}

	public class MSession {
		private Context mCtx;
		private JsonObjectRequest mRequest;

		private MSession() {
			//nothing :)
		}

		MSession(Context ctx) {
			mCtx = ctx;
		}

		/**
		 * Returns whether the request will be handled again. It returns false when the
		 * credentials, request or listener are missing. With blank stored credentials it returns
		 * true only if mDrawer exists to log out, and false otherwise. With stored credentials it
		 * returns true as soon as a new login starts.
		 */
		public boolean onSessionExpired(final Response.ErrorListener responseListener, final JsonObjectRequest request) {
			Context ctx = ABase.this;
			boolean needToRemakeRequest = false;

			if (ctx != null) {
				Pair<String, String> auth = HUser.instance().getStoredCredentials(ctx);
				if (!UMisc.allObjectsExist(auth, request, responseListener)) {
					needToRemakeRequest = false;
				} else if (!UString.stringsExist(auth.first, auth.second)) {
					if (mDrawer != null) {
						mDrawer.onLogout();
						needToRemakeRequest = true;
					}
				} else {
					UDebug.toastLong(ABase.this, "SESSION EXPIRED - REMAKING CALL !");
					UDebug.log("SESSION EXPIRED - REMAKING CALL ! :: " + request.getUrl());

					// logs in again with the stored credentials, then remakes the expired request
					WsBuilder.build(ABase.this).login(new ResponseListener<ELogin>(null) {
						@Override
						public void onSuccess(ELogin arg) {
							Context ct = ABase.this;

							if (ct != null) {
								// Read before populateWithLoginData replaces the stored session
								// id, because the old value is needed to find it in the URL. For
								// example, ...session_id=abc&x=1 with new id def becomes
								// ...session_id=def&x=1; a URL without the old id stays unchanged.
								String expiredSessionId = HUser.instance().getSessionId();
								HUser.instance().populateWithLoginData(ct, arg);
								// the request was built with the expired session id
								request.setRedirectUrl(request.getUrl().replace("session_id=" + expiredSessionId, "session_id=" + arg.getSession_id()));

								WsBuilder.build(ct).remakeCall(ct, request);
							}
						}

						@Override
						public void onError(VolleyError e) {
							// A failed re-login is reported to the original request's error
							// listener, so the caller sees the login error.
							if (responseListener != null) {
								responseListener.onErrorResponse(e);
							}
						}
					}, auth.first, auth.second, "30");

					// Set before the asynchronous login finishes, so true means a retry is under
					// way, not that it succeeded.
					needToRemakeRequest = true;
				}
			}

			return needToRemakeRequest;
		}
	}
}
