/*
 * Lazily created singleton that forwards getAdapter to the supplier set last; setSupplier must run
 * before getAdapter, because supplier starts out null.
 */
package com.milador.live.bluetooth;

public class BluetoothProvider implements BluetoothSupplier
{
	private static BluetoothProvider instance;
	private BluetoothSupplier supplier;
	
	private BluetoothProvider(){}
	
	public static BluetoothProvider getInstance(){
		if(instance == null){
			instance = new BluetoothProvider();
		}
		return instance;
	}
	
	public void setSupplier(BluetoothSupplier supplier){
		this.supplier = supplier;
	}
	
	@Override
	public BluetoothAdapterApi getAdapter() {
		return supplier.getAdapter();
	}
}
