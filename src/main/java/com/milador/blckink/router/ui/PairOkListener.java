package com.milador.blckink.router.ui;

import android.content.DialogInterface;

/**
 * OK on the pairing prompt starts a pen scan. engine must already be set by the service
 * connection.
 */
class PairOkListener implements DialogInterface.OnClickListener {
	final PenPairingFragment fragment;

	PairOkListener(final PenPairingFragment penPairingFragment) {
		this.fragment = penPairingFragment;
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.engine.startPenScan(true);
	}
}
