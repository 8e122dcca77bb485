package com.milador.blckink.router.engine;

import android.location.Location;
import android.location.LocationListener;

/**
 * maxAge is an absolute cutoff timestamp in milliseconds, as LocationPollTask computes it.
 */
public interface LocationProvider {
	public Location getLastLocation(int minAccuracy, long maxAge);
	public void stop();
	public void setListener(LocationListener listener);
}
