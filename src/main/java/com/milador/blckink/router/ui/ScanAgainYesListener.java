package com.milador.blckink.router.ui;

import android.content.DialogInterface;

/**
 * "Yes" on the scan-again prompt starts a new scan. This needs engine set.
 */
class ScanAgainYesListener implements DialogInterface.OnClickListener {
    final PenPairingFragment fragment;

    ScanAgainYesListener(final PenPairingFragment penPairingFragment) {
        this.fragment = penPairingFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.engine.startPenScan(true);
    }
}
