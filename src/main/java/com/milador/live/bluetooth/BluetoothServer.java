package com.milador.live.bluetooth;

import com.milador.live.bluetooth.core.BluetoothChannel;

import java.io.IOException;

/**
 * Listening endpoint from listen; each accept yields one BluetoothChannel.
 */
public interface BluetoothServer {
	public BluetoothChannel accept() throws IOException;
	public void close() throws IOException;
}
