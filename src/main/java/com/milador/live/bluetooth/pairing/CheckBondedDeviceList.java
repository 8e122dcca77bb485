/*
 * Holds the already-bonded pens found by CheckBondedStep so the listener gets them as a
 * paired-device list, stored through the inherited setDevices.
 */
package com.milador.live.bluetooth.pairing;

import com.milador.live.penaccess.client.BluetoothPairedDeviceList;

import java.util.Vector;

class CheckBondedDeviceList extends BluetoothPairedDeviceList
{
  final CheckBondedStep owner;
  
  public CheckBondedDeviceList(CheckBondedStep step)
  {
    owner = step;
  }
  
  public void loadDevices(Vector devices)
  {
    setDevices(devices);
  }
}
