/*
 * Pairing step that registers an UnbondReceiver, then removes the device's bond through
 * reflection. The move to Bond happens either in the receiver once the broadcast reports no bond,
 * or right here if the call fails.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

import com.milador.live.penaccess.client.IPenAccessListener;

/**
 * Removes the bond of the chosen device; UnbondReceiver moves on to Bond once it is gone.
 */
public class UnbondStep extends PairingStep
{
  private UnbondReceiver receiver;
  
  @Override
  public void stop()
  {
    try
    {
      getContext().unregisterReceiver(receiver);
    }
    catch (Exception e) {}
  }
  
  @Override
  public void execute(PairingContext pairingContext, IPenAccessListener penAccessListener)
  {
    receiver = new UnbondReceiver(this, pairingContext);
    getContext().registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
    try
    {
      // removeBond is hidden from the public API
      BluetoothDevice device = pairingContext.getDevice();
      // getMethod and invoke throw if the method is absent or fails; all such errors land in the
      // catch below.
      device.getClass().getMethod("removeBond").invoke(device);
    }
    catch (Exception e)
    {
      // If removal cannot be invoked, no broadcast will come, so the step unregisters and goes
      // straight to Bond.
      stop();
      pairingContext.moveToState(PairingState.Bond);
    }
  }
}
