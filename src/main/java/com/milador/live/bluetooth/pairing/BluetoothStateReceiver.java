/*
 * Waits for the adapter to report that it is on after an enable request. On that broadcast it
 * reports success to the listener, unregisters itself so it acts only once, and moves the flow to
 * CheckForBonded.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milador.live.penaccess.client.IPenAccessListener;

class BluetoothStateReceiver
  extends BroadcastReceiver
{
  final EnableBluetoothStep step;
  final IPenAccessListener listener;
  final PairingContext pairingContext;
  
  BluetoothStateReceiver(EnableBluetoothStep step, IPenAccessListener listener, PairingContext pairingContext)
  {
    this.step = step;
    this.listener = listener;
    this.pairingContext = pairingContext;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    // A missing extra defaults to STATE_OFF. Only STATE_ON is acted on; other states keep the
    // receiver registered.
    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
    if (state == BluetoothAdapter.STATE_ON)
    {
      listener.handleBluetoothEnabled(true);
      // Removed before the state change, so no later ON broadcast can repeat the move.
      context.unregisterReceiver(this);
      pairingContext.moveToState(PairingState.CheckForBonded);
    }
  }
}
