/*
 * Connects the update dialog's cancel event to SettingsResultListener. It does this through the
 * updateCancelled flag on the shared activity.
 */
package com.milador.blckink.router.ui;

import com.milador.blckink.router.util.ui.DialogCallback;

/**
 * Cancelling the update dialog sets updateCancelled, which makes SettingsResultListener drop any
 * result that arrives later.
 */
class UpdateCancelListener implements DialogCallback {
	
	final SettingsActivity activity;
	
	UpdateCancelListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancelled() {
		// Dialog cancel listeners run on the UI thread. SettingsResultListener reads this flag
		// when the settings result comes in.
		activity.updateCancelled = true;
	}
}
