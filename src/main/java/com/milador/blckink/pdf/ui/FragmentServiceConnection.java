/*
 * Binding callback for AbstractServiceFragment: on connect it stores the service and its engine in
 * the fragment, calls onServiceBound, then starts the engine; on disconnect it drops the
 * fragment's connection.
 */
package com.milador.blckink.pdf.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.milador.blckink.pdf.engine.ServiceBinder;

class FragmentServiceConnection
    implements ServiceConnection
{

    FragmentServiceConnection(AbstractServiceFragment abstractservicefragment)
    {
        fragment = abstractservicefragment;
    }

    public void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        fragment.service = ((ServiceBinder)ibinder).getService();
        fragment.engine = fragment.service.getEngine();
        // The hook sees engine already set but not yet started.
        fragment.onServiceBound();
        fragment.engine.start();
    }

    public void onServiceDisconnected(ComponentName componentname)
    {
        // With the connection null, onDestroy skips unbindService.
        fragment.serviceConnection = null;
    }

    final AbstractServiceFragment fragment;
}
