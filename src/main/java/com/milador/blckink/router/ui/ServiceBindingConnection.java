/*
 * Links a PenPairingFragment to the pen service. On connect it stores the service and its engine
 * in the fragment and then calls setupViews; on disconnect it drops the stored connection.
 */
package com.milador.blckink.router.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.milador.blckink.router.engine.ServiceBinder;

class ServiceBindingConnection implements ServiceConnection {
    final PenPairingFragment fragment;

    ServiceBindingConnection(final PenPairingFragment penPairingFragment) {
        this.fragment = penPairingFragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder must be a ServiceBinder. The engine is read from the stored service, so that
        // order matters, and setupViews runs only after both are set.
        this.fragment.service = ((ServiceBinder) service).getService();
        this.fragment.engine = this.fragment.service.getEngine();
        this.fragment.setupViews();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only the connection is cleared. service and engine keep their last references.
        this.fragment.serviceConnection = null;
    }
}
