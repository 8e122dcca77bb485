/*
 * Cancel button of the pen pairing prompt. The click does nothing further, so the dialog simply
 * closes.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

class PairCancelListener implements DialogInterface.OnClickListener {
	final PenPairingFragment fragment;

	PairCancelListener(final PenPairingFragment penPairingFragment) {
		this.fragment = penPairingFragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
