/*
 * Watches adapter state broadcasts for one BluetoothConnection and, on STATE_OFF, unregisters
 * itself, closes that connection's acceptor and sets adapterDisabled, which ends its accept loop.
 */
package com.milador.live.bluetooth.connection;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver that listens for bluetooth adapter state changes
 */
class BluetoothStateReceiver extends BroadcastReceiver {
	
	final BluetoothConnection connection;
	
	BluetoothStateReceiver(BluetoothConnection connection) {
		this.connection = connection;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing EXTRA_STATE defaults to STATE_ON, so only an explicit off state acts and
		// intermediate states are ignored.
		if(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON) == BluetoothAdapter.STATE_OFF) {
			context.unregisterReceiver(this);
			try {
				connection.acceptor.close();
			} catch(Exception e) { }
			connection.adapterDisabled = true;
		}
		
	}
}
