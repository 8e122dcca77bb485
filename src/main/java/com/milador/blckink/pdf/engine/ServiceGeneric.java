/*
 * Android service that owns a LivePdfManager for its whole lifetime. The manager is created in
 * onCreate, stopped in onDestroy and reached by clients through the binder, and START_STICKY asks
 * the system to restart the service after it is killed.
 */
package com.milador.blckink.pdf.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceGeneric extends Service {

    private LivePdfEngine engine;

    public LivePdfEngine getEngine() {
        return this.engine;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.engine = new LivePdfManager(this);
    }

    @Override
    public void onDestroy() {
        // Exceptions while stopping are ignored so that super.onDestroy still runs.
        try {
            this.engine.stop();
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
