/*
 * Android service that owns one PenManager and acts as its event listener. The PenManager is
 * created in onCreate and stopped in stopPen or onDestroy. Bound clients get a PenManagerBinder,
 * register a PenServiceCallbacks through setCallback, and start the pen with startPen. Device,
 * discovery, info, notification and error events go to the callback while it is still reachable,
 * and the other events are ignored. Each data event gets a new listener, chosen by the capped-pen
 * setting, and cancelForm passes a cancel request to the latest of these listeners.
 */
package com.milador.blckink.router.engine.penaccess.service;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.IBinder;

import com.milador.blckink.router.engine.save.Form;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.live.penaccess.client.BluetoothDeviceList;
import com.milador.live.penaccess.client.BluetoothPairedDeviceList;
import com.milador.live.penaccess.client.IPenAccessListener;
import com.milador.live.penaccess.client.IPenData;
import com.milador.live.penaccess.client.IPenData.IPenDataListener;
import com.milador.live.penaccess.client.ISettings;
import com.milador.live.penaccess.client.PenManager;
import com.milador.live.penaccess.responseobjects.Info;
import com.milador.live.penaccess.responseobjects.Notification;
import com.milador.live.penaccess.responseobjects.Settings;
import com.milador.live.penaccess.responseobjects.Status;

import java.lang.ref.WeakReference;

/**
 * Android service that runs the pen manager and forwards its events to the
 * registered callbacks.
 */
public class PenManagerService extends Service implements IPenAccessListener
{

    /** Pen Manager handle, to be able to shutdown pen drivers if necessary. */
    PenManager penManager;

    /** Callback for UI interaction */
    private WeakReference callbackRef;
    
    /**
     * Holds the listener from the latest handleData call; it stays null until the first data
     * event, so cancelForm does nothing before then.
     */
    private IPenDataListener dataListener;
    
    @Override
    public IBinder onBind(Intent intent)
    {
        // A new binder is made for each bind, and all of them point to this same service.
        return new PenManagerBinder(this);
    } /* onBind(...) */

    @Override
    public void onCreate()
    {
        super.onCreate();
        penManager = new PenManager();
    } /* onCreate() */
    
    public void setCallback(PenServiceCallbacks callback)
    {
        // The callback is held weakly, so the service does not keep it alive; once it has been
        // collected, getCallback returns null and events are dropped.
        this.callbackRef = new WeakReference (callback);
    }
    
    public void stopPen ()
    {
        // Stops the pen manager without ending the service; onDestroy stops it again later.
        penManager.stop ();
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // START_STICKY asks Android to recreate the service if its process is killed, without
        // redelivering the intent.
        return START_STICKY;
    } /* onStartCommand(...) */

    @Override
    public void onDestroy()
    {
        // Stop the pen manager
        penManager.stop();
        super.onDestroy();
    } /* onDestroy() */

    @Override
    public void handleBluetoothEnabled(boolean success)
    {
        PenServiceCallbacks callback = getCallback ();
        // Only a failure is reported; a success makes no call.
        if (!success && callback != null)
            callback.showError ("Couldn't enable Bluetooth");
    }

    @Override
    public void handleChooseDevice(BluetoothDeviceList devices)
    {
        // Any exception thrown by the callback is swallowed here, as it is in handleNotification
        // and handlePairedDevices.
        try
        {
            // Ask the user to choose a BTDevice
            PenServiceCallbacks callback = getCallback ();
            if (callback != null)
                callback.showDeviceChoices(devices);
        }
        catch (Exception e) {}
    }

    @Override
    public void handleConnected(BluetoothDevice device)
    {

    }

    @Override
    public void handleData(IPenData penData)
    {
        // Each data event replaces dataListener, so cancelForm reaches only the most recent
        // retrieval. Capped pens use FormSaveListener, which creates its empty form at once.
        if (!PenSettings.getInstance().usesCappedPen())
            penData.addDataListener (dataListener = new FormRetrievalListener (this, penData));
        else
            penData.addDataListener (dataListener = new FormSaveListener (this, penData));
    }

    @Override
    public void handleDisconnected(BluetoothDevice device)
    {

    }

    @Override
    public void handleDiscoverPairedEnded(boolean success)
    {
        // Like the other handlers, the discovery handlers skip a missing callback.
        PenServiceCallbacks callback = getCallback ();
        if (callback != null)
            callback.onPairedDiscoveryEnded(success);
    }

    @Override
    public void handleDiscoverPairedStarted()
    {
    }

    @Override
    public void handleDiscoveryEnded(boolean success)
    {
        PenServiceCallbacks callback = getCallback ();
        if (callback != null)
            callback.onDiscoveryEnded(success);
    }

    @Override
    public void handleDiscoveryStarted()
    {
        PenServiceCallbacks callback = getCallback ();
        if (callback != null)
            callback.onDiscoveryStarted();
    }

    @Override
    public void handleEnablingBluetooth()
    {

    }

    @Override
    public void handleInfo(Info info)
    {
        PenServiceCallbacks callback = getCallback ();
        if (callback != null)
            callback.showInfo (info);
    }

    @Override
    public void handleNotification(Notification notification)
    {
        try
        {
            PenServiceCallbacks callback = getCallback();
            if (callback != null)
                callback.showNotification (notification);
        }
        catch (Exception e) {}
    }

    @Override
    public void handlePairedDevices(BluetoothPairedDeviceList devices)
    {
        try
        {
            // Show the paired devices to the user
            PenServiceCallbacks callback = getCallback ();
            if (callback != null)
                callback.showPairedDevices(devices);
        }
        catch (Exception e) {}
    }

    @Override
    public void handleSettings(Settings settings)
    {

    }

    @Override
    public void handleStatus(Status status)
    {

    }

    /**
     * The device ID itself becomes the error text passed to showError.
     */
    @Override
    public void handleUnableToBond(String deviceID)
    {
        // notify the user
        notifyError(deviceID);
    }
    
    protected void notifyError(String error)
    {
        PenServiceCallbacks callback = getCallback ();
        if (callback != null)
            callback.showError (error);
    }

    @Override
    public void handleWaitingForConnect()
    {

    }

    @Override
    public void log(String message)
    {

    }
    
    public void cancelForm (Form form)
    {
        // handleData only ever sets dataListener to one of these two types, so the else branch
        // handles FormSaveListener.
        if (dataListener != null)
        {
            if (dataListener instanceof FormRetrievalListener)
                ((FormRetrievalListener) dataListener).cancelForm (form);
            else
                ((FormSaveListener) dataListener).cancelForm (form);
        }
    }
    
    protected PenServiceCallbacks getCallback ()
    {
        // Returns null both before setCallback is called and after the weakly held callback has
        // been collected.
        return (callbackRef == null) ? null : 
               ((PenServiceCallbacks) callbackRef.get ());
    }

    public void startPen(ISettings settings)
    {
        // penManager is created in onCreate, so this must not run before the service has been
        // created.
        penManager.start (this, this, settings);
    }
    
}
