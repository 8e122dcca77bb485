/*
 * Handles keys on the download progress dialog: Back cancels the opener's task when one is
 * attached, dismisses the dialog and consumes the key; any other key returns false for default
 * handling.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.content.DialogInterface;
import android.view.KeyEvent;

class KeyDismissListener implements android.content.DialogInterface.OnKeyListener {
    final DocumentOpener owner;

    KeyDismissListener(DocumentOpener documentOpener) {
        owner = documentOpener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (owner.task != null) {
                owner.task.cancelDownload();
            }
            dialog.dismiss();
            return true;
        }
        return false;
    }
}
