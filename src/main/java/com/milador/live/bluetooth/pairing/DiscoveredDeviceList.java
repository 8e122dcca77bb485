/*
 * Collects the pens found during a scan, one per address, and turns the chosen one into a
 * BondDeviceTask. DeviceFoundReceiver fills the list and offers it for a choice when the scan
 * finishes.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothDevice;

import com.milador.live.penaccess.client.BluetoothDeviceList;

import java.util.Iterator;
import java.util.Vector;

class DiscoveredDeviceList
  extends BluetoothDeviceList
{
  final DiscoverDevicesStep discoveryStep;
  PairingContext pairingContext;
  
  public DiscoveredDeviceList(DiscoverDevicesStep step, PairingContext pairingContext)
  {
    discoveryStep = step;
    this.pairingContext = pairingContext;
  }
  
  public void addDevice(BluetoothDevice device)
  {
    Vector devices = getDevices();
    Iterator iterator = devices.iterator();
    boolean found = false;
    while (iterator.hasNext())
    {
      BluetoothDevice tmpDevice = (BluetoothDevice)iterator.next();
      if (tmpDevice.getAddress().equals(device.getAddress()))
      {
        found = true; break;
      }
    }
    // The first device with a given address wins, so repeats within a scan are dropped.
    if (!found) {
      devices.add(device);
    }
  }
  
  @Override
  public void chooseDevice(BluetoothDevice device)
  {
    // A null choice is ignored and the flow stays where it is.
    if (device != null)
    {
      BondDeviceTask task = new BondDeviceTask(this, device);
      // The task runs on a new thread, not on the thread that made the choice.
      new Thread(task).start();
    }
  }
}
