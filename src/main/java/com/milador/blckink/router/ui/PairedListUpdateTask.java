/*
 * Replaces the fragment's paired list entries with the names of the given Bluetooth devices; an
 * empty vector leaves the list cleared.
 */
package com.milador.blckink.router.ui;

import android.bluetooth.BluetoothDevice;

import java.util.Vector;

class PairedListUpdateTask implements Runnable {
	
	final PairedDevicePollTask task;
	final Vector devices;
	
	PairedListUpdateTask(PairedDevicePollTask task, Vector devices) {
		this.task = task;
		this.devices = devices;
	}

	@Override
	public void run() {
		task.fragment.pairedAdapter.clear();
		if (devices.size() > 0) {
			for (Object o : devices) {
				// Each element must be a BluetoothDevice or the cast throws.
				BluetoothDevice d = (BluetoothDevice)o;
				task.fragment.pairedAdapter.add(d.getName());
			}
		}
	}
	
}
