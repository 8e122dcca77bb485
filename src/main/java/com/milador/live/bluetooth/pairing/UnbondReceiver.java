/*
 * Listens for bond-state broadcasts while UnbondStep runs. When the bond is gone, it removes
 * itself and moves the pairing context to Bond.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnbondReceiver
  extends BroadcastReceiver
{
  final UnbondStep step;
  final PairingContext pairingContext;
  
  UnbondReceiver(UnbondStep unbondStep, PairingContext pairingContext)
  {
    step = unbondStep;
    this.pairingContext = pairingContext;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // -1 stands in for a missing extra and never equals BOND_NONE, so such intents are ignored.
    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
    // Once unbonding completes, the receiver is removed and bonding starts; other states are
    // ignored.
    if (bondState == BluetoothDevice.BOND_NONE)
    {
      step.getContext().unregisterReceiver(this);
      pairingContext.moveToState(PairingState.Bond);
    }
  }
}
