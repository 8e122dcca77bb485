/*
 * Dialog button handler that only dismisses its own dialog. onClick never reads the
 * SettingsActivity it holds.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final SettingsActivity settingsActivity;

    DismissDialogListener(SettingsActivity act) {
        settingsActivity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
