/*
 * Receives the outcome of a policy settings request. Unless the user cancelled, it closes the
 * activity's progress dialog and posts a success or failure task to the activity's handler. It
 * applies the returned settings to the engine only on success.
 */
package com.milador.blckink.router.ui;

import com.milador.blckink.router.engine.upload.settings.PolicySettings;
import com.milador.blckink.router.engine.upload.settings.SettingsCallback;

class SettingsResultListener implements SettingsCallback {

	final SettingsActivity activity;

	SettingsResultListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSettingsResult(boolean success, PolicySettings p) {
		// Once updateCancelled is set, the result is ignored and the dialog is left as it is.
		if (!activity.updateCancelled) {
			if (success) {
				// On failure p is never read, so it only has to be valid when success is true.
				activity.engine.applySettings(p);
				activity.updateDialog.close();
				// The message is posted to the activity's handler so it is shown on that handler's thread.
				activity.handler.post(new SettingsUpdatedTask(this));
			}
			else {
				activity.updateDialog.close();
				activity.handler.post(new SettingsFailedTask(this));
			}
		}
	}

}
