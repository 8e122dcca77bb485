/*
 * Ends a bond attempt once a device leaves the bonding state. A successful bond leads to a fresh
 * scan of bonded pens, which goes to the listener before the flow moves to Server, while a failed
 * bond only reports the failure. The step's context unregisters the receiver in either case.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.milador.live.penaccess.client.IPenAccessListener;

import java.util.Vector;

/**
 * Waits for a bond attempt to end. Only transitions out of BOND_BONDING are handled, and any such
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
    // -1 matches no bond state, so a missing extra fails every comparison and the broadcast is
    // ignored.
    int previousBondState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
    int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
    if (previousBondState == BluetoothDevice.BOND_BONDING) {
      if (bondState == BluetoothDevice.BOND_BONDED)
      {
        // The enableDP201 setting picks name matching when true and address matching when false,
        // as in CheckBondedStep.
        Vector pairedPenDevices = BluetoothHelper.getPairedPenDevices(step.settings.enableDP201());
        if (pairedPenDevices.size() > 0)
        {
          BondedDeviceList devices = new BondedDeviceList(step);
          devices.loadDevices(pairedPenDevices);
          listener.handlePairedDevices(devices);
        }
        // Moves to Server even when no bonded pen passes the filter, so the listener may then get
        // no paired-devices call.
        pairingContext.moveToState(PairingState.Server);
      }
      else if (bondState == BluetoothDevice.BOND_NONE)
      {
        listener.handleUnableToBond("Unable to bond - BluetoothDevice.BOND_NONE");
      }
      // Also reached for end states other than BONDED and NONE, which end the wait without any
      // listener call.
      step.getContext().unregisterReceiver(this);
    }
  }
}
