package com.milador.blckink.router.ui;

import android.view.View;
import android.widget.AdapterView;

import com.milador.blckink.router.engine.save.PenSettings;

/**
 * The spinner position is stored directly as the pen type, so item order must match the pen type
 * values.
 */
class PenTypeSelectedListener implements AdapterView.OnItemSelectedListener {

	final SettingsActivity activity;

	PenTypeSelectedListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		PenSettings.getInstance().setActivePenType(pos);
		// The spinner also reports its first layout, which may come before the engine is bound.
		if (activity.engine != null) {
			activity.engine.restart();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {}

}
