package com.milador.blckink.router.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.milador.blckink.router.engine.ServiceBinder;

class PenServiceConnection implements ServiceConnection{

	final FormPresenter activity;
	
	PenServiceConnection(FormPresenter activity){
		this.activity = activity;
	}
	
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Order matters: service must be set before engine is read from it, and both before
		// onServiceReady.
		activity.service = ((ServiceBinder)service).getService();
		activity.engine = activity.service.getEngine();
		activity.onServiceReady();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the connection is cleared; service and engine keep their last values.
		activity.serviceConnection = null;
	}

}
