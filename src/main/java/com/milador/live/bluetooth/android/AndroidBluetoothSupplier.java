/*
 * Supplier whose adapter sits in a static field, so every supplier instance hands out the same
 * AndroidBluetoothAdapter, created on first request.
 */
package com.milador.live.bluetooth.android;

import com.milador.live.bluetooth.BluetoothAdapterApi;
import com.milador.live.bluetooth.BluetoothSupplier;

public class AndroidBluetoothSupplier implements BluetoothSupplier{

	private static BluetoothAdapterApi adapter;
	
	@Override
	public BluetoothAdapterApi getAdapter() {
		if(adapter == null){
			adapter = new AndroidBluetoothAdapter();
		}
		return adapter;
	}

	
}
