/*
 * Keeps the latest location for forms while GPS for forms is enabled. startTracking creates a
 * fresh LastLocationFinder and a timer that polls it, and stopTracking tears both down. FormEngine
 * reads the cached fix through getLocation.
 */
package com.milador.blckink.router.engine;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;

import com.milador.blckink.router.engine.save.PenSettings;

import java.util.Timer;

class LocationTracker {
    LocationProvider provider;
    private Location lastLocation;
    private boolean tracking;
    private Context context;
    private Timer timer;
    public final int maxAccuracy;
    public final int goodAccuracy;
    public final long maxAge;
    final FormEngine owner;

    LocationTracker(FormEngine e, Context context) {
        owner = e;
        maxAccuracy = 150;
        // goodAccuracy is the accuracy limit each poll asks for, in meters as Location reports it.
        goodAccuracy = 75;
        maxAge = 300000L;
        locationListener = new TrackerLocationListener(this);
        this.context = context;
    }

    protected LocationListener locationListener;

    public synchronized void startTracking() {
        if (PenSettings.getInstance().isFormsGpsEnabled()) {
            if (!tracking) {
                try {
                    // timer is null on the first start; the failed cancel is ignored.
                    timer.cancel();
                } catch (Exception ex) {
                }
                provider = new LastLocationFinder(context);
                provider.setListener(locationListener);
                timer = new Timer();
                // Polls at once, then every 180000 ms, which is three minutes.
                timer.schedule(new LocationPollTask(this), 0, 180000L);
                tracking = true;
            }
        }
    }

    protected synchronized void setLastLocation(Location newOne) {
        lastLocation = newOne;
    }

    public void stopTracking() {
        try {
            timer.cancel();
        } catch (Exception ex) {
        }
        try {
            provider.stop();
        } catch (Exception ex) {
        }
        timer = null;
        provider = null;
        tracking = false;
    }

    /**
     * When not tracking, this tries to start tracking and returns null, so the caller gets no
     * location until a later poll stores one.
     */
    protected synchronized Location getLocation() {
        if (!tracking) {
            startTracking();
            return null;
        }
        return lastLocation;
    }
}
