/*
 * Passes a cancel of the device chooser dialog, such as the back key, on to the chooser's stored
 * callback.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

class DeviceCancelListener implements android.content.DialogInterface.OnCancelListener {
    final DeviceChooserDialog chooser;
    DeviceCancelListener(DeviceChooserDialog chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The callback is set by DeviceChooserDialog.show before the dialog that uses this
        // listener is built.
        chooser.callback.cancel();
    }
}
