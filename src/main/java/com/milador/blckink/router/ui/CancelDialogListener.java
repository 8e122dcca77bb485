/*
 * Dialog click handler tied to a SettingsActivity; its click method is empty, so nothing runs
 * here.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	CancelDialogListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
