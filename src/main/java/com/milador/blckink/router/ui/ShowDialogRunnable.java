/*
 * Creates and shows a dialog from the stored builder when run, so a builder can be posted to a
 * Handler and shown on that handler's thread.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;

class ShowDialogRunnable implements Runnable {
    final PenPairingFragment fragment;
    final AlertDialog.Builder builder;

    ShowDialogRunnable(final PenPairingFragment penPairingFragment, final AlertDialog.Builder builder) {
        this.fragment = penPairingFragment;
        this.builder = builder;
    }

    @Override
    public void run() {
        builder.create().show();
    }
}
