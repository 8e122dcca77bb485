/*
 * Turns the adapter on and waits for it. A BluetoothStateReceiver is registered before enable is
 * called, so the ON broadcast cannot be missed. If enable returns false the receiver is removed
 * and failure reported; otherwise the listener is told enabling is under way and the receiver
 * carries on the flow.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothAdapter;
import android.content.IntentFilter;

import com.milador.live.penaccess.client.IPenAccessListener;

public class EnableBluetoothStep extends PairingStep
{
  @Override
  public void stop() {}
  
  @Override
  public void execute(PairingContext ctx, IPenAccessListener listener)
  {
    IntentFilter filter = new IntentFilter();
    filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
    
    BluetoothStateReceiver stateReceiver = new BluetoothStateReceiver(this, listener, ctx);
    getContext().registerReceiver(stateReceiver, filter);
    
    if (!BluetoothAdapter.getDefaultAdapter().enable())
    {
      listener.handleBluetoothEnabled(false);
      getContext().unregisterReceiver(stateReceiver);
    }
    else
    {
      listener.handleEnablingBluetooth();
    }
  }
}
