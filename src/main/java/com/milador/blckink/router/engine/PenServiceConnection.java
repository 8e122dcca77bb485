/*
 * Binding callback that hands the bound pen manager service to FormEngine and starts the engine
 * once the service is available. On disconnect only the stored connection is cleared; penManager
 * keeps its last value.
 */
package com.milador.blckink.router.engine;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.milador.blckink.router.engine.penaccess.service.PenManagerBinder;

class PenServiceConnection implements ServiceConnection {
    final FormEngine owner;

    PenServiceConnection(FormEngine e) {
        super();
        owner = e;
    }

    /**
     * penManager and its callback must be set before startEngine, whose pen scan calls penManager.
     */
    public void onServiceConnected(ComponentName className, IBinder binder) {
        owner.penManager = ((PenManagerBinder) binder).getService();
        owner.penManager.setCallback(owner);
        owner.startEngine();
    }

    public void onServiceDisconnected(ComponentName className) {
        owner.penConnection = null;
    }
}
