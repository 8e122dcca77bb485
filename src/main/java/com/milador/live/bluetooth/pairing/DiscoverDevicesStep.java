/*
 * Starts a Bluetooth scan for pens. execute registers a DeviceFoundReceiver that shares a new
 * DiscoveredDeviceList, then starts discovery, and from then on the receiver handles the results.
 * stop sets the stopped flag, which the receiver reads when the scan ends, and cancels discovery.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

import com.milador.live.bluetooth.BluetoothProvider;
import com.milador.live.penaccess.client.IPenAccessListener;
import com.milador.live.penaccess.client.ISettings;

public class DiscoverDevicesStep extends PairingStep
{
  /**
   * Read by DeviceFoundReceiver when the scan finishes; once it is set, that broadcast reports
   * nothing and moves no state.
   */
  boolean stopped;
  ISettings settings;
  
  public DiscoverDevicesStep(ISettings settings)
  {
    this.settings = settings;
  }
  
  @Override
  public void stop()
  {
    stopped = true;
    BluetoothProvider.getInstance().getAdapter().cancelDiscovery();
  }
  
  @Override
  public void execute(PairingContext pairingContext, IPenAccessListener penAccessListener)
  {
    penAccessListener.handleDiscoveryStarted();
    
    DiscoveredDeviceList discoveredDevices = new DiscoveredDeviceList(this, pairingContext);
    
    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
    filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
    filter.addAction(BluetoothDevice.ACTION_FOUND);
    
    DeviceFoundReceiver deviceFoundReceiver = new DeviceFoundReceiver(this, discoveredDevices, penAccessListener, pairingContext);
    // Registered before startDiscovery, so no found or finished broadcast is missed.
    getContext().registerReceiver(deviceFoundReceiver, filter);
    
    // If discovery cannot start, the receiver is removed and failure reported, and no state change
    // follows.
    if (!BluetoothProvider.getInstance().getAdapter().startDiscovery())
    {
      getContext().unregisterReceiver(deviceFoundReceiver);
      penAccessListener.handleDiscoveryEnded(false);
    }
  }
}
