package com.milador.blckink.router.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

/**
 * One-shot receiver: it unregisters itself on the first delivery until the next request registers
 * it again.
 */
class LastLocationReceiver extends BroadcastReceiver {
    final LastLocationFinder finder;

    LastLocationReceiver(LastLocationFinder f) {
        super();
        finder = f;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Unregister the receiver
        context.unregisterReceiver(finder.receiver);

        // Extract location from the intent and send it to the listener

        Location location = (Location) intent.getExtras().get(LocationManager.KEY_LOCATION_CHANGED);

        // A null location is not forwarded. Updates are removed in either case, so the request
        // does not repeat.
        if (finder.listener != null && location != null) {
            finder.listener.onLocationChanged(location);
        }

        // Cancel the pending intent and remove updates

        finder.locationManager.removeUpdates(finder.pendingIntent);
    }
}
