package com.milador.live.bluetooth.pairing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milador.live.penaccess.client.IPenAccessListener;

import java.util.Vector;

/**
 * Waits for a bond attempt to end. Only transitions out of bonding (11) are handled, and any such
 * transition unregisters this receiver.
 */
class BondStateReceiver
  extends BroadcastReceiver
{
  final BondStep step;
  final IPenAccessListener listener;
  final PairingContext pairingContext;
  
  BondStateReceiver(BondStep bondStep, IPenAccessListener listener, PairingContext pairingContext)
  {
    step = bondStep;
    this.listener = listener;
    this.pairingContext = pairingContext;
  }
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    int previousBondState = intent.getIntExtra("android.bluetooth.device.extra.PREVIOUS_BOND_STATE", -1);
    int bondState = intent.getIntExtra("android.bluetooth.device.extra.BOND_STATE", -1);
    // 11 = bonding, 12 = bonded, 10 = not bonded
    if (previousBondState == 11) {
      if (bondState == 12)
      {
        // Rescans all bonded pens, not just the new device, and reports them only if at least one
        // matches.
        Vector pairedPenDevices = BluetoothHelper.getPairedPenDevices(step.settings.enableDP201());
        if (pairedPenDevices.size() > 0)
        {
          BondedDeviceList devices = new BondedDeviceList(step);
          devices.loadDevices(pairedPenDevices);
          listener.handlePairedDevices(devices);
        }
        // Moves to Server whether or not a pen matched.
        pairingContext.moveToState(PairingState.Server);
      }
      else if (bondState == 10)
      {
        listener.handleUnableToBond("Unable to bond - BluetoothDevice.BOND_NONE");
      }
      step.getContext().unregisterReceiver(this);
    }
  }
}
