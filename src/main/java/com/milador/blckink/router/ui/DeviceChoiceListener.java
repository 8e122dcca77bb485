/*
 * Callback contract for choosing a pen device: either cancel, or onDeviceSelected with the chosen
 * Bluetooth device.
 */
package com.milador.blckink.router.ui;

import android.bluetooth.BluetoothDevice;

public interface DeviceChoiceListener {
	public void cancel();
	public void onDeviceSelected(BluetoothDevice device);
}
