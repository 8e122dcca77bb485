/*
 * Implements the adapter interface on the platform's default BluetoothAdapter, fetched again in
 * every call rather than kept.
 */
package com.milador.live.bluetooth.android;

import android.bluetooth.BluetoothAdapter;

import com.milador.live.bluetooth.BluetoothAdapterApi;
import com.milador.live.bluetooth.BluetoothServer;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

public class AndroidBluetoothAdapter implements BluetoothAdapterApi {
    @Override
    public BluetoothServer listen(UUID uuid, String name) throws IOException {
        // Opens an RFCOMM server socket with a service record under the given name and UUID,
        // wrapped with this adapter so accepted channels carry it too.
        return new AndroidBluetoothServer(this, BluetoothAdapter.getDefaultAdapter().listenUsingRfcommWithServiceRecord(name, uuid));
    }

    @Override
    public boolean isEnabled() {
        // getDefaultAdapter returns null where the device has no Bluetooth, so these calls need
        // the hardware present.
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    @Override
    public Set getBondedDevices() {
        return BluetoothAdapter.getDefaultAdapter().getBondedDevices();
    }

    @Override
    public boolean startDiscovery() {
        return BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    @Override
    public boolean cancelDiscovery() {
        return BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    }
}
