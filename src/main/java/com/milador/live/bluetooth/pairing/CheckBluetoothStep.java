/*
 * Moves to CheckForBonded and reports Bluetooth as enabled if the adapter is already on, skipping
 * EnableBluetooth, and otherwise moves to EnableBluetooth. stop has nothing to undo, since execute
 * leaves no receiver or thread behind.
 */
package com.milador.live.bluetooth.pairing;

import com.milador.live.bluetooth.BluetoothProvider;
import com.milador.live.penaccess.client.IPenAccessListener;

public class CheckBluetoothStep extends PairingStep
{
  @Override
  public void stop() {}
  
  @Override
  public void execute(PairingContext pairingContext, IPenAccessListener penAccessListener)
  {
    if (BluetoothProvider.getInstance().getAdapter().isEnabled())
    {
      penAccessListener.handleBluetoothEnabled(true);
      pairingContext.moveToState(PairingState.CheckForBonded);
    }
    else
    {
      pairingContext.moveToState(PairingState.EnableBluetooth);
    }
  }
}
