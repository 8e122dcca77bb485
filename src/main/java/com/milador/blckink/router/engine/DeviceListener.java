/*
 * Receives pen discovery events: FormEngine calls these when discovery starts, when a device list
 * arrives and when a scan or a paired scan ends.
 */
package com.milador.blckink.router.engine;

import com.milador.live.penaccess.client.BluetoothDeviceList;

public interface DeviceListener {
	public void onDeviceReady();
	public void onDeviceState(boolean success);
	public void onDeviceList(BluetoothDeviceList list);
	public void onDeviceScanState(boolean success);
}
