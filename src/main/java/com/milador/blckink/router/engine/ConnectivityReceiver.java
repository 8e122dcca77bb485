/*
 * Listens for connectivity broadcasts on behalf of a RequestManager and wakes its worker when a
 * Wi-Fi or mobile network is reported available, so forms held back for lack of a network get
 * another try.
 */
package com.milador.blckink.router.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milador.blckink.pdf.MiladorAndroidBlckInkApplication;

class ConnectivityReceiver extends BroadcastReceiver {
	final RequestManager manager;

	ConnectivityReceiver(RequestManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context c, Intent i) {
		ConnectivityManager cm = (ConnectivityManager) MiladorAndroidBlckInkApplication
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo wifiInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = cm
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// This only wakes the worker; the worker checks again that a network is actually connected
		// before it sends anything.
		if ((wifiInfo != null && wifiInfo.isAvailable())
				|| (mobileInfo != null && mobileInfo.isAvailable())) {
			this.manager.wakeWorker(true);
		}
	}
}
