/*
 * Wakes the request manager's worker when a connectivity broadcast reports Wi-Fi or mobile data as
 * available, so queued requests that are waiting for a network can proceed.
 */
package com.milador.blckink.pdf.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.milador.blckink.pdf.MiladorAndroidBlckInkApplication;

class ConnectivityReceiver extends BroadcastReceiver {

    final RequestManager manager;

    ConnectivityReceiver(RequestManager requestManager) {
        manager = requestManager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivity =
                (ConnectivityManager) MiladorAndroidBlckInkApplication.getInstance().getSystemService(
                        Context.CONNECTIVITY_SERVICE
                );

        NetworkInfo wifi = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // Availability is enough to send a wake-up, but the worker then checks for a connected
        // network itself. If no link is usable, it simply goes back to waiting.
        if ((wifi != null && wifi.isAvailable()) || (mobile != null && mobile.isAvailable())) {
            manager.wakeUp(true);
        }
    }
}
