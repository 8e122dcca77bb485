/*
 * Wraps a listening BluetoothServerSocket; each accept blocks until a client connects and returns
 * that socket as an AndroidBluetoothConnection sharing this server's adapter.
 */
package com.milador.live.bluetooth.android;

import android.bluetooth.BluetoothServerSocket;

import com.milador.live.bluetooth.core.BluetoothChannel;
import com.milador.live.bluetooth.BluetoothServer;

import java.io.IOException;

public class AndroidBluetoothServer implements BluetoothServer {

    final AndroidBluetoothAdapter adapter;
    private BluetoothServerSocket serverSocket;

    AndroidBluetoothServer(AndroidBluetoothAdapter adapter, BluetoothServerSocket serverSocket) {
        this.adapter = adapter;
        this.serverSocket = serverSocket;
    }

    @Override
    public BluetoothChannel accept() throws IOException {
        return new AndroidBluetoothConnection(adapter, serverSocket.accept());
    }

    @Override
    public void close() throws IOException {
        // Closing the server socket stops further accepts; channels already returned stay open.
        this.serverSocket.close();
    }
}
