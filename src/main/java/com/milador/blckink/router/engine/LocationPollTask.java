/*
 * Timer job that refreshes the tracker's cached location from its provider, asking only for fixes
 * newer than the cache-policy window and within the tracker's good accuracy. With a policy of
 * 300000 ms, the cutoff is five minutes before now.
 */
package com.milador.blckink.router.engine;

import android.location.Location;

import com.milador.blckink.router.engine.save.PenSettings;

import java.util.TimerTask;

class LocationPollTask extends TimerTask {
    final LocationTracker owner;

    LocationPollTask(LocationTracker m) {
        super();
        owner = m;
    }

    public void run() {
        try {
            long minTime = System.currentTimeMillis() - PenSettings.getInstance().getLocationCachePolicy();
            Location loc = owner.provider.getLastLocation(owner.goodAccuracy, minTime);
            if (loc != null)
                owner.setLastLocation(loc);
        } catch (Exception ex) {
            // location lookup failures are ignored until the next poll
        }
    }
}
