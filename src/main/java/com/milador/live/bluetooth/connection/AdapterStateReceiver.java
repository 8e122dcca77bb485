/*
 * Waits for the adapter-state broadcast reporting Bluetooth switched on. It then clears the
 * connection's adapterDisabled flag and posts a RestartTask to the connection's handler so
 * listening restarts there.
 */
package com.milador.live.bluetooth.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver that restarts listening when the bluetooth adapter is back on
 */
class AdapterStateReceiver extends BroadcastReceiver {
	
	final BluetoothConnection connection;
	
	AdapterStateReceiver(BluetoothConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing EXTRA_STATE reads as STATE_OFF, so such an intent is ignored.
		if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF) == BluetoothAdapter.STATE_ON) {
			// The receiver unregisters itself, so each registration triggers at most one restart.
			context.unregisterReceiver(this);
			connection.adapterDisabled = false;
			connection.handler.post(new RestartTask(this));
		}
	}
}
