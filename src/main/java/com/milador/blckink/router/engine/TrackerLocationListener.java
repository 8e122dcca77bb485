/*
 * Android location callback that stores every reported fix on its LocationTracker through
 * setLastLocation.
 */
package com.milador.blckink.router.engine;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each fix to the tracker; provider and status changes are ignored.
 */
class TrackerLocationListener implements LocationListener {
    final LocationTracker owner;

    TrackerLocationListener(LocationTracker t) {
        super();
        owner = t;
    }

    public void onLocationChanged(Location location) {
        // Fixes are not filtered by accuracy or age, so each new fix replaces the last one,
        // whichever provider sent it.
        owner.setLastLocation(location);
    }

    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    public void onProviderEnabled(String provider) {
    }

    public void onProviderDisabled(String provider) {
    }
}
