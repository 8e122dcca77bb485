package com.milador.blckink.router.ui;

/**
 * Runs on handler2: shows the EULA, then confirms the update.
 */
class SettingsUpdatedTask implements Runnable {

	final PairingResultListener listener;
	
	SettingsUpdatedTask(PairingResultListener l) {
		listener = l;
	}

	@Override
	public void run() {
		listener.activity.showEula();
		listener.activity.showMessage("Settings Updated");
	}
}
