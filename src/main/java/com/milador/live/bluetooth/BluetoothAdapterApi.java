/*
 * Bluetooth adapter operations behind an interface: listen under a UUID and name, check enabled,
 * list bonded devices, start or stop discovery.
 */
package com.milador.live.bluetooth;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

public interface BluetoothAdapterApi {
	public BluetoothServer listen(UUID uuid,String name) throws IOException;
	public boolean isEnabled();
	public Set getBondedDevices();
	public boolean startDiscovery();
	public boolean cancelDiscovery();
}
