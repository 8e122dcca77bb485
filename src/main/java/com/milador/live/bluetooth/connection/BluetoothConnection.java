/*
 * Runs a Bluetooth server loop on its own thread: run() opens a listening socket for the UUID and
 * service name, accepts one connection at a time, hands its streams to the PenSessionHandler and
 * closes them once attach returns, reporting each step to the IPenAccessListener.
 * BluetoothStateReceiver shares the acceptor and adapterDisabled with the loop; on adapter off it
 * closes the acceptor and the loop ends, after which waitForAdapter restarts through StartTask on
 * the handler or registers for state broadcasts. setContext must be called before start() or
 * stop(), since both register or unregister receivers on that context.
 */
package com.milador.live.bluetooth.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;

import com.milador.live.bluetooth.core.BluetoothChannel;
import com.milador.live.bluetooth.BluetoothProvider;
import com.milador.live.bluetooth.BluetoothServer;
import com.milador.live.penaccess.client.IPenAccessListener;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothConnection implements Runnable {
	
	private Context context;
	private UUID uuid;
	private String serviceName;
	private IPenAccessListener listener;
	BluetoothServer acceptor;
	InputStream inputStream;
	OutputStream outputStream;
	private PenSessionHandler callbacks;
	/**
	 * Written by BluetoothStateReceiver on STATE_OFF and cleared only in waitForAdapter when the
	 * adapter is found enabled again.
	 */
	boolean adapterDisabled;
	private BroadcastReceiver stateReceiver;
	private BroadcastReceiver adapterReceiver;
	private boolean stopped;
	private boolean connected;
	Handler handler;
	
	public BluetoothConnection(IPenAccessListener listener, PenSessionHandler callbacks, UUID id, String serviceName) {
		this.listener = listener;
		this.callbacks = callbacks;
		uuid = id;
		this.serviceName = serviceName;
		// new Handler() binds to the Looper of the constructing thread, so a StartTask restart
		// runs start() on that thread, not on the worker.
		handler = new Handler();
	}
	
	
	private void waitForAdapter() {
	    if(adapterReceiver == null) {
	    	adapterReceiver = new AdapterStateReceiver(this);
	    }
	    IntentFilter filter = new IntentFilter();
	    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	    // If the adapter is already back on, start() is re-run through the handler; otherwise
	    // adapterReceiver is registered for ACTION_STATE_CHANGED.
	    if(BluetoothProvider.getInstance().getAdapter().isEnabled()) {
	    	adapterDisabled = false;
	    	handler.post(new StartTask(this));
	    } else {
	    	context.registerReceiver(adapterReceiver, filter);	
	    }
	}
	
	public synchronized void start() {
		// Created once and reused, so a restart registers the same instance again after it
		// unregistered itself on adapter off.
		if(stateReceiver == null) {
			stateReceiver = new BluetoothStateReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(stateReceiver, filter);
		// Each start() call runs run() on a new thread.
		new Thread(this).start();
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public synchronized void stop() {
		stopped = true;
		// Each close has its own try block, so a receiver never registered or a stream already
		// null does not keep the later steps from running.
		try {
			context.unregisterReceiver(stateReceiver);
		} catch(Exception e) { }
		try {
			context.unregisterReceiver(adapterReceiver);
		} catch(Exception e) { }
		try {
			outputStream.close();
			outputStream = null;
		} catch(Exception e) { }
		try {
			inputStream.close();
			inputStream = null;
		} catch(Exception e) { }
		try {
			acceptor.close();
		} catch(Exception e) { }
	}

	@Override
	public void run() {
		try {
			acceptor = BluetoothProvider.getInstance().getAdapter().listen(uuid, serviceName);
		} catch(Exception e) { acceptor = null; }
		// Ends when stop() is called, BluetoothStateReceiver closes the acceptor on adapter off or
		// no listening socket could be opened.
		while(!stopped && !adapterDisabled && acceptor != null) {
			/*
			  Listen for bluetooth connections in this thread.
			 */
			inputStream = null;
			outputStream = null;
			BluetoothChannel connection = null;
			BluetoothDevice connectedDevice = null;
			connected = false;
			try {
				listener.handleWaitingForConnect();
				listener.log("Accepting bluetooth connections...");
				connection = acceptor.accept();
				connectedDevice = connection.getRemoteDevice();
				connected = true;
				listener.handleConnected(connectedDevice);
				listener.log("Accepted!!");
				inputStream = connection.getInputStream();
				outputStream = connection.getOutputStream();
				// The finally block closes these streams as soon as attach returns or throws, so
				// the session can use them only until then.
				callbacks.attach(listener, inputStream, outputStream);
			} catch (Exception e) {
				// Accept failed or the connection ended; the streams are closed below
			} finally {
				// Synchronized with stop(), which closes and nulls the same streams; after a
				// failed accept the null streams and channel just throw into the empty catches.
				synchronized(this) {
					try {
						outputStream.close();
						outputStream = null;
					} catch(Exception e) { }
					try {
						inputStream.close();
						inputStream = null;
					} catch(Exception e) { }
					try {
						connection.close();
					} catch(Exception e) { }
				}
			}
			// Only an accepted connection gets a disconnect callback; a failed accept goes
			// straight to the next round.
			if(connected) {
				listener.handleDisconnected(connectedDevice);
			}
		}
		// Once stopped is set, no restart is attempted even if the adapter also went off.
		if(!stopped && adapterDisabled) {
			waitForAdapter();
		}
	}
}
