package com.milador.live.bluetooth.connection;

class CancelTask implements Runnable {
	
	final AdapterStateReceiver receiver;
	
	CancelTask(AdapterStateReceiver recv) {
		receiver = recv;
	}

	@Override
	public void run() {
		// Restarts listening on the receiver's connection.
		receiver.connection.start();
	}

}
