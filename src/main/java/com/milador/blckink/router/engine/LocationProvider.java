package com.milador.blckink.router.engine;

import android.location.Location;
import android.location.LocationListener;

/**
 * minTime is an absolute cutoff timestamp in milliseconds, as LocationPollTask computes it.
 */
public interface LocationProvider {
	public Location getLastLocation(int minAccuracy, long minTime);
	public void stop();
	public void setListener(LocationListener listener);
}
