/*
 * Handles broadcasts during a discovery scan. Each found device whose name or address marks it as
 * a pen, as the step's enableDP201 setting chooses, goes into the shared discovered list. When the
 * scan finishes the receiver unregisters itself and, unless the step was stopped, either offers
 * the list for a choice or reports an empty scan and moves to Server.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milador.live.penaccess.client.IPenAccessListener;

class DeviceFoundReceiver
  extends BroadcastReceiver
{
  final DiscoverDevicesStep discoveryStep;
  final DiscoveredDeviceList deviceList;
  final IPenAccessListener listener;
  final PairingContext pairingContext;
  
  DeviceFoundReceiver(DiscoverDevicesStep discoveryStep, DiscoveredDeviceList deviceList, IPenAccessListener listener, PairingContext pairingContext)
  {
    this.discoveryStep = discoveryStep;
    this.deviceList = deviceList;
    this.listener = listener;
    this.pairingContext = pairingContext;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // DISCOVERY_STARTED is registered by the step too, but it matches neither branch and is
    // ignored.
    if (intent.getAction().equals(BluetoothDevice.ACTION_FOUND))
    {
      BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
      String address = device.getAddress();
      
      String name = null;
      try
      {
        String deviceName = device.getName();
        if (deviceName != null) {
          name = deviceName;
        }
      }
      catch (Exception e) {}
      // A null or failing name becomes UNKNOWN, which no prefix matches, so name matching skips
      // the device while address matching still applies.
      if (name == null) {
        name = "UNKNOWN";
      }
      if (((discoveryStep.settings.enableDP201()) && (BluetoothHelper.isPenName(name))) || ((!discoveryStep.settings.enableDP201()) && (BluetoothHelper.isPenAddress(address)))) {
        deviceList.addDevice(device);
      }
    }
    else if (intent.getAction().equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
    {
      // Unregistered before the stopped check, so the receiver is removed whether or not the step
      // was stopped.
      discoveryStep.getContext().unregisterReceiver(this);
      // After stop, the finish broadcast makes no listener call and no state change.
      if (!discoveryStep.stopped) {
        if (deviceList.getDevices().size() > 0)
        {
          listener.handleDiscoveryEnded(true);
          // No state change here: the flow goes on only when chooseDevice is called on the list.
          listener.handleChooseDevice(deviceList);
        }
        else
        {
          listener.handleDiscoveryEnded(false);
          pairingContext.moveToState(PairingState.Server);
        }
      }
    }
  }
}
