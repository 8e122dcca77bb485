/*
 * Passes byName through to BluetoothHelper and returns its list of paired pen devices.
 */
package com.milador.live.penaccess.common;

import com.milador.live.bluetooth.pairing.BluetoothHelper;

import java.util.Vector;

public class PenBTUtil
{
	public static Vector getPairedList(boolean byName)
	{
		return BluetoothHelper.getPairedPenDevices(byName);
	}
}
