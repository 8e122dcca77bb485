/*
 * Wraps one connected BluetoothSocket as a BluetoothChannel, passing the remote device, both
 * streams and close straight through to the socket.
 */
package com.milador.live.bluetooth.android;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.milador.live.bluetooth.core.BluetoothChannel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidBluetoothConnection implements BluetoothChannel {

    final AndroidBluetoothAdapter adapter;
    private BluetoothSocket socket;

    /**
     * Instances come from AndroidBluetoothServer.accept, which passes the adapter that created the
     * server.
     */
    AndroidBluetoothConnection(AndroidBluetoothAdapter adapter, BluetoothSocket socket) {
        this.adapter = adapter;
        this.socket = socket;
    }

    @Override
    public BluetoothDevice getRemoteDevice() {
        return socket.getRemoteDevice();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        this.socket.close();
    }
}
