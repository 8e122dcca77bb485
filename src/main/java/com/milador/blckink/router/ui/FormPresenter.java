/*
 * Base activity for the pen screens. On creation it shows the EULA until it is accepted, then
 * either asks which pen type to use or binds the pen service. When the service connection delivers
 * the engine, onServiceReady hands over to the subclass's loadContent; onDestroy calls
 * unloadContent and unbinds. Its DeviceListener callbacks drive pen discovery: a discovery dialog
 * while scanning, the device list when devices are found, and scan or retry prompts when the
 * device goes inactive or the scan finds nothing.
 */
package com.milador.blckink.router.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.router.engine.DeviceListener;
import com.milador.blckink.router.engine.EngineApi;
import com.milador.blckink.router.engine.ServiceGeneric;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.live.penaccess.client.BluetoothDeviceList;

import java.io.IOException;
import java.io.InputStream;

public abstract class FormPresenter extends Activity implements DeviceListener {
	    /**
	     * Created in onCreate. showScanPrompt posts through it, so that prompt needs onCreate to
	     * have run.
	     */
	    private Handler handler;
	    /**
	     * Null until the service connection sets it, which happens before onServiceReady is
	     * called.
	     */
	    protected EngineApi engine;
	    /**
	     * Created on the first onDeviceReady and reused after that. onDeviceList and
	     * onDeviceScanState use it without a null check, and onDestroy clears it.
	     */
	    protected DiscoveryDialog deviceScanner;
	    PenServiceConnection serviceConnection;
	    ServiceGeneric service;

	    /**
	     * The dialog appears only while the EULA is not yet accepted. Once it is accepted, this
	     * goes straight to pen selection or binding, and the dialog's buttons and back key are
	     * handled by the listener classes.
	     */
	    private void showEula() {
	        if (!PenSettings.getInstance().isEulaAccepted()) {
	            AlertDialog.Builder a = new AlertDialog.Builder(this);
	            AssetManager assets = this.getAssets();
	            StringBuilder appdesc = new StringBuilder();
	            String versionName, versionCode;
	            try {
	                PackageInfo pi = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
	                versionName = pi.versionName;
	                versionCode = String.valueOf(pi.versionCode);
	            } catch (Exception e) {
	                versionName = "unknown";
	                versionCode = "";
	            }
	            String versionStr;
	            // An empty code, as after a failed lookup, leaves the name alone, giving just
	            // unknown. For example, name 2.1 with code 34 gives 2.1.34.
	            if (versionCode == null || versionCode.length() <= 0) {
	                versionStr = versionName;
	            } else {
	                versionStr = versionName + "." + versionCode;
	            }
	            String versMsg = this.getString(R.string.app_name_long) + " " + versionStr + "\n\n";
	            appdesc.append(versMsg);
	            // The asset is read one byte at a time and each byte is appended as one char. On a
	            // read error the trace is printed and the dialog shows whatever was read so far.
	            try (InputStream in = assets.open("eula.txt")) {
	                int ch;
	                while ((ch = in.read()) > -1) {
	                    appdesc.append((char) ch);
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	            SpannableString spn = new SpannableString(appdesc.toString());
	            URLSpan span = new URLSpan("http://www.penvendor.example");
	            // Link the web address at its fixed position inside the EULA text
	            spn.setSpan(span, versMsg.length() + 987, versMsg.length() + 1007, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            a.setMessage(spn);
	            a.setPositiveButton("Accept", new ConfirmClearListener(this));
	            a.setNegativeButton("Cancel", new FinishClickListener(this));
	            a.setOnKeyListener(new BackKeyListener(this));
	            AlertDialog dialog = a.create();
	            // Touching outside cannot close the dialog, so it closes only through a button or
	            // the key listener.
	            dialog.setCanceledOnTouchOutside(false);
	            dialog.show();
	            // The message view exists only after show(), and it needs LinkMovementMethod for
	            // the URLSpan to respond to taps.
	            TextView tv = (TextView) dialog.findViewById(android.R.id.message);
	            tv.setMovementMethod(LinkMovementMethod.getInstance());
	            tv.setTextSize(14);
	        } else {
	            this.connectOrSelectPen();
	        }
	    }

	    /**
	     * An active pen type of -1 means none has been chosen, so the picker is shown. Any other
	     * value binds the service directly.
	     */
	    void connectOrSelectPen() {
	        int active = PenSettings.getInstance().getActivePenType();
	        if (active == -1) {
	            this.showPenPicker();
	        } else {
	            this.bindPenService();
	        }
	    }
	
	/**
	 * One discovery dialog is reused for every scan; the first call creates it.
	 */
	@Override
	public void onDeviceReady() {
		if (deviceScanner == null) {
			deviceScanner = new DiscoveryDialog(this, new StatusListener(this));
		}
		deviceScanner.showDiscovering();
	}

	@Override
	public void onDeviceList(final BluetoothDeviceList deviceList) {
		// Assumes onDeviceReady has already run and created the discovery dialog.
		this.deviceScanner.showDevices(deviceList);
	}

	protected void showMessage(String text) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(text);
		dialog.setPositiveButton("OK", new NoopDialogListener(this));
		dialog.create().show();
	}

	@Override
	public void onDeviceState(boolean active) {
		// Only a change to inactive prompts for a scan; becoming active needs no UI here.
		if (!active) {
			this.showScanPrompt();
		}
	}

	protected abstract void loadContent();

	/**
	 * Called by PenServiceConnection once the engine is set.
	 */
	void onServiceReady() {
		this.loadContent();
	}

	@Override
	public void onDeviceScanState(boolean ready) {
		// A scan that is not ready hides the discovery dialog, passing false, and asks whether to
		// scan again.
		if (!ready)	{
			this.deviceScanner.hide(ready);
			this.showRetryPrompt();
		}
	}

	protected abstract void unloadContent();

	/**
	 * BIND_AUTO_CREATE starts ServiceGeneric if needed. The connection is kept so onDestroy can
	 * unbind it.
	 */
	protected void bindPenService() {
		Intent intent = new Intent(this.getApplicationContext(),
				ServiceGeneric.class);
		this.serviceConnection = new PenServiceConnection(this);
		this.bindService(intent, this.serviceConnection, BIND_AUTO_CREATE);
	}

	protected void showPenPicker() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		// The first pen name is preselected.
		alert.setSingleChoiceItems(PenSettings.penNames, 0, new EnableButtonListener(this));
		alert.setPositiveButton("OK", new SelectPositionListener(this));
		alert.setNegativeButton("Cancel", new FinishOnClickListener(this));
		alert.setOnKeyListener(new FinishOnKeyListener(this));
		alert.setTitle("Select Pen");
		AlertDialog dialog = alert.create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	protected void showScanPrompt() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("Scan for Pen?");
		String text = PenSettings.getInstance().getPairingInstructions();
		b.setMessage(text);
		b.setPositiveButton("OK", new EnableServiceOnClickListener(this));
		b.setNegativeButton("Cancel", new NoopDialogListener(this));
		// The dialog is posted to the handler instead of shown at once, so it is created and shown
		// on the thread that ran onCreate, whichever thread calls this.
		handler.post(new ShowDialogTask(this, b));
	}

	protected void showRetryPrompt() {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("No Pen Devices Found!");
		b.setMessage("Scan again?");
		b.setPositiveButton("Yes", new ConfirmClickListener(this));
		b.setNegativeButton("No", new CancelClickListener(this));
		b.create().show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.handler = new Handler();
		// Subclasses call super.onCreate first, so this runs before their setContentView.
		this.showEula();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unloadContent runs before the connection is released. Unbinding happens only if
		// bindPenService has run.
		this.unloadContent();
		this.deviceScanner = null;
		if (this.serviceConnection != null) {
			this.unbindService(this.serviceConnection);
		}
	}
}
