/*
 * Runs a pen connection as a chain of pairing steps and passes every pen request to whichever step
 * is current. start stores the context, listener and settings, then starts the current step, which
 * is a Bluetooth check at first. Steps then call moveToState, which swaps in the next step based
 * on the state and on the settings' scan and auto-discover flags. stop marks the manager stopped
 * so that later state changes are ignored, stops the step and resets to a fresh Bluetooth check.
 */
package com.milador.live.penaccess.client;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Typeface;

import com.milador.live.settings.DefaultSettings;
import com.milador.live.bluetooth.pairing.BondStep;
import com.milador.live.bluetooth.pairing.CheckBluetoothStep;
import com.milador.live.bluetooth.pairing.CheckBondedStep;
import com.milador.live.bluetooth.pairing.DiscoverBondedStep;
import com.milador.live.bluetooth.pairing.DiscoverDevicesStep;
import com.milador.live.bluetooth.pairing.EnableBluetoothStep;
import com.milador.live.bluetooth.pairing.PairingContext;
import com.milador.live.bluetooth.pairing.PairingState;
import com.milador.live.bluetooth.pairing.PairingStep;
import com.milador.live.bluetooth.pairing.PenStep;
import com.milador.live.bluetooth.pairing.UnbondStep;
import com.milador.live.bluetooth.BluetoothProvider;
import com.milador.live.bluetooth.android.AndroidBluetoothSupplier;
import com.milador.live.penaccess.common.NotSupportedException;

import java.io.IOException;

/**
 * Each step receives this object in its start call as its PairingContext, so steps can report the
 * next state and read or store the chosen device.
 */
public class PenManager implements PairingContext
{
	/**
	 * Copied from settings in start; together with _scanForNewPen it decides which step follows
	 * CheckForBonded and DiscoverDevices.
	 */
	private boolean _autoDiscover;

	private Context _context;

	private PairingStep _curStep;

	private BluetoothDevice _device;

	private IPenAccessListener _listener;

	private boolean _scanForNewPen;
	private ISettings _settings;

	/**
	 * Set by stop and cleared by start; while it is true, moveToState does nothing.
	 */
	private boolean _stopped;

	public PenManager()
	{
		// A run always begins with a Bluetooth check, both after construction and after stop.
		_curStep = new CheckBluetoothStep();

		// Registers the Android supplier with the shared BluetoothProvider instance.
		BluetoothProvider.getInstance().setSupplier(new AndroidBluetoothSupplier());
	}

	/**
	 * Both cancel methods call the same cancelRequest on the current step, so what gets stopped
	 * depends on that step.
	 */
	public void cancelDataRetrieval() throws IOException
	{
		_curStep.cancelRequest();
	}

	public void cancelFirmwareUpdate() throws IOException
	{
		_curStep.cancelRequest();
	}

	/**
	 * @return the device
	 */
	@Override
	public BluetoothDevice getDevice()
	{
		return _device;
	}

	/**
	 * Like the other request methods, this hands the call to the step current at that moment; the
	 * declared NotSupportedException lets a step refuse it.
	 */
	public void getInfo() throws NotSupportedException, IOException
	{
		_curStep.requestInfo();
	}

	public void getSettings() throws NotSupportedException, IOException
	{
		_curStep.requestSettings();
	}

	public void getStatus() throws NotSupportedException, IOException
	{
		_curStep.requestStatus();
	}

	@Override
	public synchronized void moveToState(PairingState state)
	{
		if (!_stopped)
		{
			// A state with no case here leaves the current step in place, and that step is started
			// again below.
			switch (state)
			{
				case CheckForBonded:
					// With scanning for a new pen off, bonded devices are searched; with it on, a
					// full discovery runs, e.g. scanForNewPen true gives DiscoverDevicesStep.
					if (!_scanForNewPen)
					{
						_curStep = new DiscoverBondedStep(_settings);
					}
					else
					{
						_curStep = new DiscoverDevicesStep(_settings);
					}
				break;

				case DiscoverBonded:
					_curStep = new CheckBondedStep(_settings);
					break;

				case DiscoverDevices:
					// Either flag set gives a discovery step; with both false, control goes
					// straight to PenStep.
					if (_scanForNewPen || _autoDiscover)
					{
						_curStep = new DiscoverDevicesStep(_settings);
					}
					else
					{
						_curStep = new PenStep(_settings);
					}
				break;

				case Bond:
					_curStep = new BondStep(_settings);
				break;

				case Unbond:
					_curStep = new UnbondStep();
				break;

				case Server:
					_curStep = new PenStep(_settings);
				break;

				case EnableBluetooth:
					_curStep = new EnableBluetoothStep();
				break;
			}

			// Starts the chosen step with the context and listener saved by start.
			_curStep.start(_context, this, _listener);
		}
	}

	/**
	 * @param device the device to set
	 */
	@Override
	public void setDevice(BluetoothDevice device)
	{
		_device = device;
	}

	public void setPenDisconnectTime(int disconnectTime, SetPenDisconnectTimeListener listener) throws NotSupportedException, IOException
	{
		_curStep.setDisconnectTime(disconnectTime, listener);
	}

	public void setPenName(String penName, Typeface font, SetPenNameListener listener) throws NotSupportedException, IOException
	{
		_curStep.setPenName(penName, font, listener);
	}

	public void setPenNotifyMemThrshld(int memThreshold, SetPenNotifyMemThrshldListener listener) throws NotSupportedException, IOException
	{
		_curStep.setNotifyMemThreshold(memThreshold, listener);
	}

	public void setPenTime(long penTime, SetPenTimeListener listener) throws NotSupportedException, IOException
	{
		_curStep.setPenTime(penTime, listener);
	}

	public void start(Context context, IPenAccessListener listener)
	{
		// Falls back to DefaultSettings when the caller gives no settings.
		start(context, listener, new DefaultSettings());
	}

	public void start(Context context, IPenAccessListener listener, ISettings settings)
	{
		// Clears the stop flag so that state changes reported by steps take effect again.
		_stopped = false;
		_context = context;
		_listener = listener;
		_settings = settings;

		// The flags are cached here, so step choice uses the values read at start.
		_autoDiscover = settings.autoDiscover();
		_scanForNewPen = settings.scanForNewPen();

		// Starts the current step: a CheckBluetoothStep after construction or stop, otherwise the
		// step left over from the last run.
		_curStep.start(_context, this, _listener);
	}

	public synchronized void stop()
	{
		_stopped = true;

		// The old step is stopped before it is replaced; the new CheckBluetoothStep does not run
		// until start is called.
		_curStep.stop();
		_curStep = new CheckBluetoothStep();
	}

	public void updatePenFirmware(byte[] firmwareData, UpdatePenFirmwareListener listener) throws NotSupportedException, IOException
	{
		_curStep.updateFirmware(firmwareData, listener);
	}
}
