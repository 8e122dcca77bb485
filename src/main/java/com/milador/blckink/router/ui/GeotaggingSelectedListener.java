/*
 * Spinner listener that writes the geotagging choice to PenSettings and asks the bound engine to
 * refresh its location mode.
 */
package com.milador.blckink.router.ui;

import android.view.View;
import android.widget.AdapterView;

import com.milador.blckink.router.engine.save.PenSettings;

/**
 * Position 0 turns forms GPS off; any other position turns it on.
 */
class GeotaggingSelectedListener implements AdapterView.OnItemSelectedListener {

	final SettingsActivity activity;

	GeotaggingSelectedListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// Every position other than 0 enables GPS, so any entries added after the first all mean
		// on.
		PenSettings.getInstance().setFormsGpsEnabled(pos!=0);
		// The change takes effect immediately, not on leaving settings. The spinner also reports
		// its first layout, which may come before the engine is bound.
		if (activity.engine != null) {
			activity.engine.updateLocationMode();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

}
