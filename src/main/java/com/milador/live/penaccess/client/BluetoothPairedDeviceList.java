package com.milador.live.penaccess.client;

import java.util.Vector;

/**
 * Used to provide a list of paired accessible pens
 */
public abstract class BluetoothPairedDeviceList
{
	/**
	 * List of devices to access - can be set to specify devices to access
	 */
	private Vector _devices;

	/**
	 * Constructor
	 */
	public BluetoothPairedDeviceList()
	{
		// Starts empty until setDevices replaces it.
		_devices = new Vector();
	}

	/**
	 * Gets the devices to access
	 * @return the devices to access
	 */
	public Vector getDevices()
	{
		return _devices;
	}

	/**
	 * Sets the Vector of devices to access
	 * @param devices the Vector of devices to access
	 */
	public void setDevices(Vector devices)
	{
		// Keeps the given Vector itself; passing null makes getDevices return null.
		_devices = devices;
	}
}
