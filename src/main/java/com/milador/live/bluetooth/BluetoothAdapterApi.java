package com.milador.live.bluetooth;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

/**
 * Adapter calls; the Android implementation forwards each one to the default adapter.
 */
public interface BluetoothAdapterApi {
	public BluetoothServer listenRfcomm(UUID uuid,String name) throws IOException;
	public boolean isEnabled2();
	public Set getBondedDevices2();
	public boolean startDiscovery2();
	public boolean cancelDiscovery2();
}
