/*
 * Runnable that calls start() on its BluetoothConnection, letting waitForAdapter restart the
 * connection through a Handler.
 */
package com.milador.live.bluetooth.connection;

class StartTask implements Runnable {
	
	final BluetoothConnection connection;
	
	StartTask(BluetoothConnection connection) {
		this.connection = connection;
	}

	@Override
	public void run() {
		connection.start();
	}
	
}
