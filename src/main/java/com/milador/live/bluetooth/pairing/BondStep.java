/*
 * One step of the pairing sequence. execute registers a BondStateReceiver for bond-state
 * broadcasts and then asks the device to bond. If that request is refused at once, it unregisters
 * and reports the failure to the listener. stop removes the receiver.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

import com.milador.live.penaccess.client.IPenAccessListener;
import com.milador.live.penaccess.client.ISettings;

/**
 * Bonds the chosen device; BondStateReceiver moves on to Server once the bond is made.
 */
public class BondStep extends PairingStep
{
  final ISettings settings;
  private BondStateReceiver receiver;
  
  public BondStep(ISettings settings)
  {
    this.settings = settings;
  }
  
  @Override
  public void stop()
  {
    try
    {
      // Unregistering a receiver that is not registered throws, so the catch lets stop run twice
      // or before execute without failing.
      getContext().unregisterReceiver(receiver);
    }
    catch (Exception e) {}
  }
  
  @Override
  public void execute(PairingContext pairingContext, IPenAccessListener penAccessListener)
  {
    receiver = new BondStateReceiver(this, penAccessListener, pairingContext);
    // The receiver is registered before createBond so a quick bond-state broadcast is not missed.
    getContext().registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    if (!pairingContext.getDevice().createBond())
    {
      // On an immediate refusal, no broadcast will follow, so the receiver is removed here before
      // reporting.
      stop();
      penAccessListener.handleUnableToBond("Unable to bond - createBond failed");
    }
  }
}
