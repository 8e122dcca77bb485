/*
 * "No" on the scan-again prompt. Nothing further is started, so the dialog just closes and no new
 * scan begins.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

class ScanAgainNoListener implements DialogInterface.OnClickListener {
    final PenPairingFragment fragment;

    ScanAgainNoListener(final PenPairingFragment penPairingFragment) {
        this.fragment = penPairingFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
