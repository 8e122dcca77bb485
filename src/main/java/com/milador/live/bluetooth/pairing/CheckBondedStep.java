/*
 * Looks for pens among devices already bonded. A non-empty result is wrapped, reported as found
 * and handed to the listener before the flow moves to Server. An empty result is reported as not
 * found and the flow moves to DiscoverDevices to scan.
 */
package com.milador.live.bluetooth.pairing;

import com.milador.live.penaccess.client.IPenAccessListener;
import com.milador.live.penaccess.client.ISettings;

import java.util.Vector;

public class CheckBondedStep
  extends PairingStep
{
  private ISettings settings;
  
  public CheckBondedStep(ISettings settings)
  {
    this.settings = settings;
  }
  
  @Override
  public void stop() {}
  
  @Override
  public void execute(PairingContext pairingContext, IPenAccessListener penAccessListener)
  {
    penAccessListener.handleDiscoverPairedStarted();
    Vector pairedPenDevices = BluetoothHelper.getPairedPenDevices(settings.enableDP201());
    if (pairedPenDevices.size() > 0)
    {
      CheckBondedDeviceList devices = new CheckBondedDeviceList(this);
      devices.loadDevices(pairedPenDevices);
      // The end of the search is reported before the devices are delivered.
      penAccessListener.handleDiscoverPairedEnded(true);
      penAccessListener.handlePairedDevices(devices);
      pairingContext.moveToState(PairingState.Server);
    }
    else
    {
      penAccessListener.handleDiscoverPairedEnded(false);
      pairingContext.moveToState(PairingState.DiscoverDevices);
    }
  }
}
