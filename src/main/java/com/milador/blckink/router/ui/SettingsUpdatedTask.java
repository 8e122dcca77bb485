package com.milador.blckink.router.ui;

/**
 * Runs on the activity's handler: shows the new settings in the fields, then confirms.
 */
class SettingsUpdatedTask implements Runnable {

	final SettingsResultListener listener;
	
	SettingsUpdatedTask(SettingsResultListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.activity.refreshFields();
		listener.activity.showMessage("Settings Updated");
	}
}
