package com.milador.live.bluetooth.pairing;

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
    int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
    // 10 is BOND_NONE. Once unbonding completes, the receiver is removed and bonding starts; other
    // states are ignored.
    if (bondState == 10)
    {
      step.getContext().unregisterReceiver(this);
      pairingContext.moveToState(PairingState.Bond);
    }
  }
}
