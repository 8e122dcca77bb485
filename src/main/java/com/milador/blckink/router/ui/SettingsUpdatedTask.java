package com.milador.blckink.router.ui;

/**
 * Runs on handler2: shows the updated settings in the fields, then confirms the update.
 */
class SettingsUpdatedTask implements Runnable {

	final PairingResultListener listener;
	
	SettingsUpdatedTask(PairingResultListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.activity.refreshFields();
		listener.activity.showMessage("Settings Updated");
	}
}
