/*
 * Lets pairing steps change state and share the chosen device with later steps.
 */
package com.milador.live.bluetooth.pairing;

import android.bluetooth.BluetoothDevice;

public interface PairingContext
{
  void moveToState(PairingState state);
  
  void setDevice(BluetoothDevice device);
  
  BluetoothDevice getDevice();
}
