/*
 * Turns a tap on a row of the chooser dialog into onDeviceSelected, passing the device at the same
 * index in the vector that the rows were built from.
 */
package com.milador.blckink.router.ui;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;

import java.util.Vector;

class DeviceClickListener implements android.content.DialogInterface.OnClickListener {
    final DeviceChooserDialog chooser;
    final Vector<BluetoothDevice> devices;
    DeviceClickListener(DeviceChooserDialog chooser, Vector<BluetoothDevice> devices) {
        this.chooser = chooser;
        this.devices = devices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row index, valid here because the item labels were built in the
        // vector's own order.
        chooser.callback.onDeviceSelected(devices.elementAt(which));
    }
}
