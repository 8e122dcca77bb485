/*
 * Enables the clicked dialog's positive button on any click; the cast requires the dialog to be an
 * AlertDialog.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;

class EnableButtonListener implements DialogInterface.OnClickListener {

	final FormPresenter host;
	
	EnableButtonListener(FormPresenter host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
	}

}
