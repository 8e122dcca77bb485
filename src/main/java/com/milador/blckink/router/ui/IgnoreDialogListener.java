/*
 * Dialog click handler tied to a SettingsActivity whose click method is empty, so a click does no
 * work here.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

class IgnoreDialogListener implements DialogInterface.OnClickListener {

	final SettingsActivity activity;

	IgnoreDialogListener(SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
