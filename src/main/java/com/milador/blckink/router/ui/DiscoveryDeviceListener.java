/*
 * Connects the device chooser to discovery. A chosen device is handed to the BluetoothDeviceList
 * through chooseDevice, while a cancel is passed on to the discovery dialog's
 * DeviceStatusListener.
 */
package com.milador.blckink.router.ui;

import android.bluetooth.BluetoothDevice;

import com.milador.live.penaccess.client.BluetoothDeviceList;

class DiscoveryDeviceListener implements DeviceChoiceListener {
    final DiscoveryDialog dialog;
    final BluetoothDeviceList deviceList;
    DiscoveryDeviceListener(DiscoveryDialog dialog, BluetoothDeviceList deviceList) {
        this.dialog = dialog;
        this.deviceList = deviceList;
    }

    @Override
    public void cancel() {
        dialog.callback.cancel();
    }

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        // A selection goes only to the device list; the dialog's callback hears about cancels
        // alone.
        deviceList.chooseDevice(device);
    }
}
