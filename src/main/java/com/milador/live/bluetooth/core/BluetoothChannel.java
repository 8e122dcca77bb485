/*
 * Abstraction over one open link: callers read and write through the two streams and call close
 * when done. Each method except getRemoteDevice may throw IOException.
 */
package com.milador.live.bluetooth.core;

import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * One accepted link to a remote device, with its byte streams.
 */
public interface BluetoothChannel {
	public BluetoothDevice getRemoteDevice();
	public InputStream getInputStream() throws IOException;
	public OutputStream getOutputStream() throws IOException;
	public void close() throws IOException;
}
