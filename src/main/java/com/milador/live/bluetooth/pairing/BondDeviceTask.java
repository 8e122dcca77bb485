/*
 * Runs on its own thread to record the chosen device in the pairing context, then moves to Unbond
 * if the device is already bonded and to Bond if not.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothDevice;

class BondDeviceTask
  implements Runnable
{
  final DiscoveredDeviceList deviceList;
  final BluetoothDevice device;
  
  BondDeviceTask(DiscoveredDeviceList deviceList, BluetoothDevice device)
  {
    this.deviceList = deviceList;
    this.device = device;
  }
  
  @Override
  public void run()
  {
    // Stored before moveToState, so the device is in place when the next state begins.
    deviceList.pairingContext.setDevice(device);
    if (BluetoothHelper.isBonded(device)) {
      deviceList.pairingContext.moveToState(PairingState.Unbond);
    } else {
      deviceList.pairingContext.moveToState(PairingState.Bond);
    }
  }
}
