/*
 * Runnable posted by AdapterStateReceiver to the connection's handler, so start runs on that
 * handler's thread.
 */
package com.milador.live.bluetooth.connection;

class RestartTask implements Runnable {
	
	final AdapterStateReceiver receiver;
	
	RestartTask(AdapterStateReceiver recv) {
		receiver = recv;
	}

	@Override
	public void run() {
		// Restarts listening on the receiver's connection.
		receiver.connection.start();
	}

}
