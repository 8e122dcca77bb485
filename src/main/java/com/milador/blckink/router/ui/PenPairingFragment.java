/*
 * Base fragment that turns device callbacks into pairing UI: a ready device opens a discovery
 * dialog, found devices are listed in it, an unpaired state shows the pairing dialog, and a failed
 * scan hides the scanner and offers a rescan. onCreate creates the handler, so showPairDialog
 * works only after it. Subclasses supply setupViews and releaseResources.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.milador.blckink.pdf.ui.MainMainActivity;
import com.milador.blckink.router.engine.DeviceListener;
import com.milador.blckink.router.engine.EngineApi;
import com.milador.blckink.router.engine.ServiceGeneric;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.live.penaccess.client.BluetoothDeviceList;

public abstract class PenPairingFragment extends Fragment implements DeviceListener{
	
	ServiceGeneric service;
	protected EngineApi engine;
	ServiceBindingConnection serviceConnection;
	protected Handler handler;
	protected DiscoveryDialog scanner;
	
	@Override
	public void onDeviceReady() {
		// The scanner is built once and reused by later ready callbacks until onDestroy clears it.
		if(scanner == null){
			scanner = new DiscoveryDialog(getActivity(), new ScanCallback(this));
		}
		scanner.showDiscovering();
	}

	@Override
	public void onDeviceList(BluetoothDeviceList deviceList) {
		// onDeviceList and onDeviceScanState use scanner directly, so they need onDeviceReady to
		// have run first.
		scanner.showDevices(deviceList);
	}

	@Override
	public void onDeviceState(boolean paired) {
		if(!paired){
			showPairDialog();
		}
	}

	@Override
	public void onDeviceScanState(boolean success) {
		if(!success){
			scanner.hide(success);
			showScanAgainDialog();
		}
	}
	
	protected abstract void setupViews();
	
	protected abstract void releaseResources();
	
	protected void bindPenService(){
		// The connection is kept in serviceConnection so onDestroy can unbind it; BIND_AUTO_CREATE
		// starts the service if it is not running.
		getActivity().bindService(new Intent(getActivity().getApplicationContext(), ServiceGeneric.class), 
	    		serviceConnection = new ServiceBindingConnection(this), Context.BIND_AUTO_CREATE);
	}
	
	public void refresh(){
		// engine is fetched from the host only once, and the cast requires the host to be a
		// MainMainActivity.
		if(engine == null){
			engine = ((MainMainActivity)getActivity()).getEngine();
		}
    	showPairDialog();
    }
	
	protected void showPairDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Pair Pen");
		builder.setMessage(PenSettings.getInstance().getPairingInstructions());
		builder.setPositiveButton("OK", new PairOkListener(this));
		builder.setNegativeButton("Cancel", new PairCancelListener(this));
		
		// Posting through the handler shows the dialog on the thread that created the handler in
		// onCreate.
		handler.post(new ShowDialogRunnable(this, builder));
	}
	
	protected void showScanAgainDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	builder.setTitle("No Pen Devices Found!");
    	builder.setMessage("Scan again?");
    	builder.setPositiveButton("Yes", new ScanAgainYesListener(this));
    	builder.setNegativeButton("No", new ScanAgainNoListener(this));
    	// Unlike the pairing dialog, this one is shown at once rather than posted.
    	builder.create().show();
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseResources();
		scanner = null;
		// Only a connection still held is unbound.
		if(serviceConnection != null){
			getActivity().unbindService(serviceConnection);
		}
	}
}
