/*
 * Runs one background worker that sends queued forms one at a time, oldest first, until each
 * succeeds or runs out of retries. start launches the thread and registers a connectivity
 * receiver. queueForm, signalWorker, wakeWorker and shutdown all notify the monitor that
 * takeNextForm waits on. A form stays at the head of the queue while it is sent or retried, so
 * later forms wait behind it.
 */
package com.milador.blckink.router.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milador.blckink.pdf.MiladorAndroidBlckInkApplication;
import com.milador.blckink.router.util.http.HttpRequestHandler;
import com.milador.blckink.router.engine.save.Form;

import java.util.Vector;

public class RequestManager implements Runnable {
	private boolean started;
	private boolean stopped;
	private Vector pendingForms;
	private EngineApi transport;
	private RequestListener listener;
	private BroadcastReceiver networkReceiver;

	public RequestManager(EngineApi transport, RequestListener listener) {
		this.pendingForms = new Vector();
		this.transport = transport;
		this.listener = listener;
	}

	private RequestResult sendRequest(ConnectionRequest request) {
		// Loads the uploads' body before the send, so that getUrl and getBody find it.
		request.getBodyLength();
		return new HttpRequestHandler().handle(request);
	}

	// Blocks until a form is queued and a network is connected, or the manager is stopped.
	private synchronized Form takeNextForm() throws InterruptedException {
		// This loops rather than waiting once, so a spurious or connectivity wake-up that finds no
		// form, or no connected network, goes back to waiting.
		while (!this.stopped
				&& (this.pendingForms.isEmpty() || !this.isNetworkAvailable())) {
			this.wait();
		}
		if (this.stopped) {
			return null;
		}
		// Peeks without removing; run removes the head only after a final outcome.
		return (Form) this.pendingForms.firstElement();
	}

	private boolean isNetworkAvailable() {
		boolean wifi = false;
		boolean mobile = false;

		ConnectivityManager cm = (ConnectivityManager) MiladorAndroidBlckInkApplication
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		for (NetworkInfo ni : cm.getAllNetworkInfo()) {
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					wifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					mobile = true;
		}
		return wifi || mobile;
	}

	public void start() {
		if (!this.started) {
			new Thread(this).start();
			networkReceiver = new ConnectivityReceiver(this);
			MiladorAndroidBlckInkApplication.getContext().registerReceiver(
					networkReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			this.started = true;
		}
	}

	public void addForm(Form form) {
		// Unlike queueForm, this does not notify, so the form waits until some other call wakes
		// the worker; equal forms are ignored.
		if (!this.pendingForms.contains(form)) {
			this.pendingForms.addElement(form);
		}
	}

	public synchronized void wakeWorker(boolean b) {
		this.notify();
	}

	public void stop() {
		this.shutdown();
	}

	public synchronized void queueForm(Form form) {
		if (!this.pendingForms.contains(form)) {
			this.pendingForms.addElement(form);
			this.notify();
		}
	}

	public synchronized void signalWorker() {
		this.notify();
	}

	public synchronized void shutdown() {
		// Expects start to have run, since it unregisters the receiver that start registered.
		MiladorAndroidBlckInkApplication.getContext().unregisterReceiver(networkReceiver);
		this.stopped = true;
		this.notify();
	}

	@Override
	public void run() {
		try {
			while (true) {
				Form form = this.takeNextForm();
				if (form == null) {
					return;
				}
				ServiceRequest request = form.createRequest(this.listener);
				RequestResult result = null;
				if (request != null) {
					final ServiceRequest settingsRequest = request.getSettingsRequest();
					if (settingsRequest != null) {
						request.onRequestingSettings();
						// The settings reply is not checked; the main request is sent whatever it
						// returns.
						this.sendRequest(settingsRequest);
					}
					request.onStart();
					result = this.sendRequest(request);
				} else {
					// A form that produces no request counts as done and is dropped.
					result = new RequestResult(true);
				}
				if (result.success) {
					this.pendingForms.removeElementAt(0);
				} else if (result.retryable
						&& (form.getRetryCount() < form.getMaxRetryCount() || result.retryPastLimit)) {
					form.incrementRetryCount();
					try {
						// Retries the same head form after six seconds; the sleep runs outside the
						// monitor, so queueForm is not blocked meanwhile.
						Thread.sleep(6000L);
					} catch (InterruptedException ie) {
					}
				} else {
					this.pendingForms.removeElementAt(0);
					request.onFailed(result.message);
				}
			}
		} catch (Exception ex) {
			// Any exception ends the worker thread for good; stopped stays false, and queued forms
			// are no longer sent.
			MiladorLog.logError("RequestManager", ex.toString());
			return;
		}
	}
}
