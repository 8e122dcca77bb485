/*
 * Builds a list dialog of Bluetooth devices and reports the outcome through a
 * DeviceChoiceListener: tapping a row passes the matching device, cancelling calls cancel. The
 * dialog is built on the caller's thread and shown through runOnUiThread with ShowChooserRunnable.
 */
package com.milador.blckink.router.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;

import com.milador.live.penaccess.client.BluetoothDeviceList;

import java.util.Vector;

public class DeviceChooserDialog {
    /**
     * Set by show and read by DeviceClickListener and DeviceCancelListener; each call to show
     * overwrites it.
     */
    DeviceChoiceListener callback;

    public void show(Activity activity, BluetoothDeviceList devices, DeviceChoiceListener callback) {
        this.callback = callback;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Choose Pen Device");

        Vector<BluetoothDevice> list = devices.getDevices();
        // Row i of the dialog matches element i of the vector, and DeviceClickListener maps a
        // tapped row back by that same index.
        String[] items = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            BluetoothDevice device = list.elementAt(i);
            String name = device.getName();
            // Null or empty names are shown as "Unknown" so that every device still gets a
            // readable row.
            if (name == null || name.length() == 0) {
                name = "Unknown";
            }

            items[i] = name;
        }

        builder.setItems(items, new DeviceClickListener(this, list));

        builder.setOnCancelListener(new DeviceCancelListener(this));

        AlertDialog dialog = builder.create();
        activity.runOnUiThread(new ShowChooserRunnable(this, dialog));
    }
}
