package com.milador.live.bluetooth;

import java.io.IOException;

/**
 * Listening endpoint from listenRfcomm; each accept yields one BluetoothConnection.
 */
public interface BluetoothServer {
	public BluetoothConnection accept() throws IOException;
	public void close() throws IOException;
}
