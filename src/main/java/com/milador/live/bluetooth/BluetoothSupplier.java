/*
 * Supplies the BluetoothAdapterApi that the provider forwards.
 */
package com.milador.live.bluetooth;

public interface BluetoothSupplier {
	public BluetoothAdapterApi getAdapter();
}
