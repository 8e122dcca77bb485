/*
 * Holds a dialog and shows it when run. The chooser reference is stored alongside it, but run uses
 * only the dialog.
 */
package com.milador.blckink.router.ui;

import android.app.Dialog;

/**
 * Posted via runOnUiThread because Dialog.show must run on the UI thread.
 */
class ShowChooserRunnable implements Runnable {
    final DeviceChooserDialog chooser;
    final Dialog dialog;
    ShowChooserRunnable(DeviceChooserDialog chooser, Dialog dialog) {
        this.chooser = chooser;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.show();
    }
}
