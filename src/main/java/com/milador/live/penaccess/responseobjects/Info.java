/*
 * Holds a pen's info response, namely ids, firmware version, memory size and Bluetooth address,
 * plus any exception from the request; toString renders it as JSON.
 */
package com.milador.live.penaccess.responseobjects;

import com.milador.live.bluetooth.pairing.BluetoothHelper;
import com.milador.live.bluetooth.protocol.PenSerialNumber;
import com.google.gson.Gson;

public class Info extends ResponseObject
{
	private Exception _exception;
	private long btAddr;
	private String fwVersion;
	private long id;
	private int pid;
	private long totalMem;
	private int vid;

	public Info(Exception exception)
	{
		_exception = exception;
	}

	public String getBluetoothAddress()
	{
		// btAddr is stored as a number and converted to text by BluetoothHelper on each call.
		return BluetoothHelper.formatAddress(btAddr);
	}

	public Exception getException()
	{
		return _exception;
	}

	public String getFirmwareVersion()
	{
		return fwVersion;
	}

	public long getID()
	{
		return id;
	}

	/**
	 * Returns the same id field as getID.
	 */
	public long getPenID()
	{
		return id;
	}

	public String getPenSerial()
	{
		// The serial is built from id on every call.
		return new PenSerialNumber(id).toString();
	}

	public int getProductID()
	{
		return pid;
	}

	public long getTotalMemory()
	{
		return totalMem;
	}

	public int getVendorID()
	{
		return vid;
	}

	@Override
	public String toString()
	{
		// Gson serializes every field above, _exception included, under its field name.
		return new Gson().toJson(this);
	}
}
