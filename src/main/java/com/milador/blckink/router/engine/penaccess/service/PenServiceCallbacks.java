/*
 * Events that PenManagerService and its data listeners send to the registered receiver. They cover
 * form creation, progress, receipt, saving and failure, plus device lists, info, errors,
 * notifications and discovery state.
 */
package com.milador.blckink.router.engine.penaccess.service;

import com.milador.blckink.router.engine.save.Form;
import com.milador.live.penaccess.client.BluetoothDeviceList;
import com.milador.live.penaccess.client.BluetoothPairedDeviceList;
import com.milador.live.penaccess.responseobjects.Info;
import com.milador.live.penaccess.responseobjects.Notification;

public interface PenServiceCallbacks
{
    /**
     * FormRetrievalListener calls this on the first progress event, passing the stored size hint
     * (0 if none arrived) and the current byte count.
     */
    public com.milador.blckink.router.engine.save.Form createForm (long penId, String penSerial, boolean encryption, long penSize, int progress);
    public void onFormSaved (Form form, boolean encryption);
    public void onFormReceived (Form form);
    
    public void onFormFailed (Form form);
    public void onFormProgress (Form form, int progress);
    public Form createEmptyForm ();
    public void showDeviceChoices (BluetoothDeviceList list);
    public void showPairedDevices (BluetoothPairedDeviceList list);
    public void showInfo (Info info);
    public void showError (String error);
    public void onDiscoveryStarted();
    public void onDiscoveryEnded(boolean success);
    public void onPairedDiscoveryEnded (boolean operationSuccess);
    public void showNotification(Notification notification);
}
