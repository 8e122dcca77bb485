/*
 * Dialog click handler tied to a SettingsActivity whose click method is empty, so a click does no
 * work here.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	DismissDialogListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int id) {
	}

}
