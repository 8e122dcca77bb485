package com.milador.blckink.router.ui;

/**
 * Runs on the activity's handler to report a failed settings update.
 */
class SettingsFailedTask implements Runnable {

	final SettingsResultListener listener;

	SettingsFailedTask(SettingsResultListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.activity.showMessage("Settings update failed");
	}
}
