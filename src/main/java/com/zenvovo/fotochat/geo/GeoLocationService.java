package com.zenvovo.fotochat.geo;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

/**
 * A plain helper over the platform LocationManager (not an Android Service: it is created with
 * new and needs no manifest entry). getLocation answers at once with the best location known so
 * far and keeps the provider running, so later answers get fresher; stopLocation turns it off.
 *
 * <br/><br/>It needs the ACCESS_FINE_LOCATION permission (ACCESS_COARSE_LOCATION is enough for
 * the network provider). Without it, or with the provider off, getLocation answers null.
 */
public class GeoLocationService implements LocationListener {

    private static final String TAG = GeoLocationService.class.getSimpleName();

    /**
     * Update interval and distance while the provider runs: at most once a minute, and only after
     * a move of 100 metres. A city-level location needs no more.
     */
    private static final long MIN_TIME_BETWEEN_UPDATES_MILLIS = 60 * 1000;
    private static final float MIN_DISTANCE_CHANGE_METERS = 100;

    private final Context mCtx;
    private final LocationManager mLocationManager;
    private Location mLocation;
    private boolean mIsRequestingUpdates = false;

    public GeoLocationService(Context context) {
        mCtx = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mCtx.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts updates from the provider (once) and returns the newest location known: one received
     * since, or else the provider's last known one. Must be called on a thread with a Looper, such
     * as the UI thread.
     *
     * @param provider a LocationManager provider name, e.g. "gps" (LocationManager.GPS_PROVIDER)
     * @return the location, or null when the provider is unknown or off, the permission is missing,
     * or no location is known yet
     */
    public Location getLocation(String provider) {
        if (mLocationManager == null || provider == null || !hasLocationPermission()) {
            return null;
        }

        try {
            if (!mLocationManager.isProviderEnabled(provider)) {
                return null;
            }

            if (!mIsRequestingUpdates) {
                mLocationManager.requestLocationUpdates(provider,
                        MIN_TIME_BETWEEN_UPDATES_MILLIS, MIN_DISTANCE_CHANGE_METERS, this);
                mIsRequestingUpdates = true;
            }

            // A fix received through onLocationChanged is newer than the provider's cached one.
            if (mLocation == null) {
                mLocation = mLocationManager.getLastKnownLocation(provider);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // The permission was revoked meanwhile, or the device has no such provider.
            Log.w(TAG, "getLocation(" + provider + "): " + e);
            return null;
        }

        return mLocation;
    }

    /**
     * Stops the updates started by getLocation, so the provider (e.g. the GPS) can turn off.
     * Safe to call when none were started.
     */
    public void stopLocation() {
        if (mLocationManager != null && mIsRequestingUpdates) {
            mLocationManager.removeUpdates(this);
            mIsRequestingUpdates = false;
        }
    }

    private boolean hasLocationPermission() {
        return mCtx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || mCtx.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onLocationChanged(Location location) {
        mLocation = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        // Deprecated by the platform and never called since Android 10; required by API < 29.
    }

    @Override
    public void onProviderEnabled(String provider) {
        // Nothing to do: updates resume by themselves once the provider is back.
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Nothing to do: the last location stays the best one known.
    }
}
