/*
 * Application object that sets up crash reporting, swaps four system typeface names for one
 * bundled font, and binds to the Play in-app billing service. It is also the ServiceConnection for
 * that binding. Once connected, the binder is wrapped as IInAppBillingService and handed to
 * callers. A caller gets it at once if the connection already exists; otherwise it is delivered
 * later through a single pending callback.
 */
package com.zenvovo.fotochat.globals;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.Crashlytics;
import com.zenvovo.fotochat.ui.helpers.FontOverride;

import io.fabric.sdk.android.Fabric;

public class App extends Application implements ServiceConnection {


    public IInAppBillingService mGooglePlayConnection;
    private IGooglePlayInAppService mCallbackGooglePlayService;

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());


        FontOverride.setDefaultFont(this, "DEFAULT", "HelveticaNeuetest.ttf");
        FontOverride.setDefaultFont(this, "MONOSPACE", "HelveticaNeuetest.ttf");
        FontOverride.setDefaultFont(this, "SERIF", "HelveticaNeuetest.ttf");
        FontOverride.setDefaultFont(this, "SANS_SERIF", "HelveticaNeuetest.ttf");


        // INIT GOOGLE IN APP BILLING SERVICE
        Intent gPlayIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        gPlayIntent.setPackage("com.android.vending");
        // BIND_AUTO_CREATE starts the billing service if needed; the connection arrives later in
        // onServiceConnected.
        bindService(gPlayIntent, this, BIND_AUTO_CREATE);

    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        mGooglePlayConnection = IInAppBillingService.Stub.asInterface(iBinder);
        if (mCallbackGooglePlayService != null) {
            mCallbackGooglePlayService.getService(mGooglePlayConnection);
            // The pending callback is cleared after one delivery so it is not fired again on a
            // later reconnect.
            mCallbackGooglePlayService = null;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    public IInAppBillingService getGooglePlayService() {
        return mGooglePlayConnection;
    }

    public void getGooglePlayService(IGooglePlayInAppService callback) {
        if (callback != null) {
            if (mGooglePlayConnection != null) {
                callback.getService(mGooglePlayConnection);
            } else {
                // Only one callback can wait; a second call before the connection exists replaces
                // the first, which then never hears back.
                mCallbackGooglePlayService = callback;
            }
        }
    }

    public void recreateGooglePlayConnection(IGooglePlayInAppService callback) {
        Intent gPlayIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        gPlayIntent.setPackage("com.android.vending");
        bindService(gPlayIntent, this, BIND_AUTO_CREATE);
        // bindService returns before connecting, so when this runs on the main thread the callback
        // is stored before onServiceConnected can fire.
        mCallbackGooglePlayService = callback;
    }

    public interface IGooglePlayInAppService {
        void getService(IInAppBillingService service);
    }
}
