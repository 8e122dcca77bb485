/*
 * Android service that owns one FormEngine for its lifetime: the engine is created in onCreate and
 * shut down in onDestroy with errors ignored. START_STICKY asks the system to recreate the service
 * after it is killed.
 */
package com.milador.blckink.router.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceGeneric extends Service {
   
    private EngineApi engine;

	public EngineApi getEngine() {
		return engine;
	}
	
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        engine = new FormEngine(this);
    }
        
    @Override
    public void onDestroy() {
    	try {
    		engine.shutdown();
    	} catch (Exception e) {}
        super.onDestroy();
    }
}
