/*
 * Callback surface for pen access events. In the shown code, ObexSession calls handleData and
 * BondStep calls handleUnableToBond; the other events come from code not in this document.
 */
package com.milador.live.penaccess.client;

import android.bluetooth.BluetoothDevice;

import com.milador.live.penaccess.responseobjects.Info;
import com.milador.live.penaccess.responseobjects.Notification;
import com.milador.live.penaccess.responseobjects.Settings;
import com.milador.live.penaccess.responseobjects.Status;

/**
 * Events of pen access: pairing progress, connections, and what the pen sends
 */
public interface IPenAccessListener
{
	public void handleBluetoothEnabled(boolean enabled);

	public void handleChooseDevice(BluetoothDeviceList devices);

	public void handleConnected(BluetoothDevice device);

	/**
	 * ObexSession calls this once per attach with a fresh data object before any packet is read;
	 * that object is filled and completed afterwards.
	 */
	public void handleData(IPenData data);

	public void handleDisconnected(BluetoothDevice device);

	public void handleDiscoverPairedEnded(boolean found);

	public void handleDiscoverPairedStarted();

	public void handleDiscoveryEnded(boolean found);

	public void handleDiscoveryStarted();

	public void handleEnablingBluetooth();

	public void handleInfo(Info info);

	public void handleNotification(Notification notification);

	public void handlePairedDevices(BluetoothPairedDeviceList devices);

	public void handleSettings(Settings settings);

	public void handleStatus(Status status);

	/**
	 * BondStep passes a reason string when createBond returns false, after removing its receiver.
	 */
	public void handleUnableToBond(String reason);

	public void handleWaitingForConnect();

	public void log(String message);
}
