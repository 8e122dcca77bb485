package com.milador.blckink.router.engine;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.List;

/**
 * Picks the best cached fix across all providers. If none is good enough and a listener is set, it
 * requests one coarse single update, delivered by broadcast to LastLocationReceiver.
 */
public class LastLocationFinder implements LocationProvider {
    protected static String TAG = "LastLocationFinder";
    protected static String ACTION_SINGLE_LOCATION_UPDATE = "com.example.places.SINGLE_LOCATION_UPDATE_ACTION";
    protected LocationListener listener;
    protected LocationManager locationManager;
    protected Criteria criteria;
    protected BroadcastReceiver receiver = new LastLocationReceiver(this);
    protected PendingIntent pendingIntent;
    protected Context context;

    public LastLocationFinder(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        // Get an intent and pending intent to register and handle the single update

        Intent intent = new Intent(ACTION_SINGLE_LOCATION_UPDATE);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // removeUpdates with it cancels the outstanding request.
        pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Returns null while a new fix is requested. Without a listener it returns the best fix, even
     * a stale or inaccurate one.
     */
    public Location getLastLocation(int minAccuracy, long minTime) {
        float bestAccuracy = Float.MAX_VALUE;
        long bestTime = Long.MIN_VALUE;
        Location bestResult = null;
        // iterate through all the providers, remembering the most accurate result we see.
        List<String> matchingProviders = locationManager.getAllProviders();
        for (String provider : matchingProviders) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                /*
                 * Prefer the most accurate fix newer than minTime; until one is found,
                 * fall back to the newest older fix.
                 */
                float accuracy = location.getAccuracy();
                long time = location.getTime();
                // Fixes newer than the cutoff compete on accuracy. Example: cutoff 700000, fix A
                // at 800000 with 40 m and fix B at 900000 with 20 m gives B. A fix exactly at the
                // cutoff is never taken.
                if (time > minTime && accuracy < bestAccuracy) {
                    bestResult = location;
                    bestAccuracy = accuracy;
                    bestTime = time;
                } else if (time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime) {
                    bestResult = location;
                    bestTime = time;
                }
            }
        }

        // return the result or initiate a new location query if none is good enough
        if (listener != null && (bestTime < minTime || bestAccuracy > minAccuracy)) {
            // The data isn't good enough: request a single update for the listener and return nothing.

            IntentFilter filter = new IntentFilter(ACTION_SINGLE_LOCATION_UPDATE);
            // Registered for each request; the receiver unregisters itself when the update
            // arrives.
            context.registerReceiver(receiver, filter);

            locationManager.requestSingleUpdate(criteria, pendingIntent);
            return null;
        }

        return bestResult;
    }

    public void stop() {
        // Stop the manager and cancel the pending intent
        try {
            // Unregistering a receiver that is not registered throws; the error is swallowed.
            context.unregisterReceiver(receiver);
        } catch (Exception ex) {
        }
        locationManager.removeUpdates(pendingIntent);
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
    }
}
