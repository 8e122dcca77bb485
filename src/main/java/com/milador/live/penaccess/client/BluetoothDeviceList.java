package com.milador.live.penaccess.client;

import android.bluetooth.BluetoothDevice;

import java.util.Vector;

/**
 * Used to provide a choice of accessible pens
 */
public abstract class BluetoothDeviceList
{
	/**
	 * List of devices to choose from
	 */
	private Vector _devices;

	/**
	 * Constructor
	 */
	public BluetoothDeviceList()
	{
		// Starts empty, so getDevices never returns null.
		_devices = new Vector();
	}

	/**
	 * Choose a specific bluetooth device
	 * @param device the chosen device
	 */
	public abstract void chooseDevice(BluetoothDevice device);

	/**
	 * Gets the devices to choose from
	 * @return the devices to choose from
	 */
	public Vector getDevices()
	{
		// Returns the stored Vector itself, so any change a caller makes shows up here.
		return _devices;
	}

}
