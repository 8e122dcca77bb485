package com.milador.blckink.router.ui;

import com.milador.blckink.router.util.ui.DialogCallback;

/**
 * Cancelling the update dialog sets updateCancelled, which makes SettingsResultListener drop any
 * result that arrives later.
 */
class SettingsFlagListener implements DialogCallback {
	
	final SettingsActivity activity;
	
	SettingsFlagListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelled() {
		activity.updateCancelled = true;
	}
}
