/*
 * Wraps the pens found right after bonding as a paired-device list for the listener, storing them
 * through the inherited setDevices.
 */
package com.milador.live.bluetooth.pairing;

import com.milador.live.penaccess.client.BluetoothPairedDeviceList;

import java.util.Vector;

class BondedDeviceList extends BluetoothPairedDeviceList
{
  final BondStep owner;
  
  public BondedDeviceList(BondStep step)
  {
    owner = step;
  }
  
  public void loadDevices(Vector devices)
  {
    setDevices(devices);
  }
}
