/*
 * Receives the current device location once a source has found it.
 */
package com.zenvovo.fotochat.callbacks;

import android.location.Location;

public interface LocationViewToLocationServiceListener {
    public void onLocationFound(Location mCurrentLocation);
}
