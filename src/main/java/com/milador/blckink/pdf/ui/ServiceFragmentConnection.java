/*
 * Binding callback for ServiceFragment that, on connect, puts the service and its engine into the
 * fragment.
 */
package com.milador.blckink.pdf.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.milador.blckink.pdf.engine.ServiceBinder;

class ServiceFragmentConnection
    implements ServiceConnection
{

    ServiceFragmentConnection(ServiceFragment servicefragment)
    {
        fragment = servicefragment;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        fragment.service = ((ServiceBinder)ibinder).getService();
        // The engine comes from the service, not directly from the binder.
        fragment.engine = fragment.service.getEngine();
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
        // Null makes onDestroy skip unbindService.
        fragment.serviceConnection = null;
    }

    final ServiceFragment fragment;
}
