/*
 * Reacts to the Live PDF toggle by storing the new state, then updating the settings screen to
 * match.
 */
package com.milador.blckink.router.ui;

import android.widget.CompoundButton;

import com.milador.blckink.router.engine.save.PenSettings;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

	final SettingsActivity activity;

	CheckedChangeListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		PenSettings.getInstance().setLivePdfEnabled(checked);
		// The flag is read back from PenSettings rather than taken from checked, so the fields
		// follow what the store holds.
		activity.livePdfUserField.setEnabled(PenSettings.getInstance().isLivePdfEnabled());
		activity.livePdfPasswordField.setEnabled(PenSettings.getInstance().isLivePdfEnabled());
		// The URL field is shared: it shows the Live PDF server when enabled, otherwise the forms
		// URL.
		if (PenSettings.getInstance().isLivePdfEnabled()) {
			activity.urlField.setText(PenSettings.getInstance().getLivePdfServer());
		}
		else {
			activity.urlField.setText(PenSettings.getInstance().getFormsUrl());
		}
	}

}
