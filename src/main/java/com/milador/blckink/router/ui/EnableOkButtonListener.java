/*
 * List-row click handler for the change-pen dialog: any row click enables the dialog's positive
 * button, whichever row it is.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Button;

class EnableOkButtonListener implements OnClickListener {

	final PenSelectionFragment fragment;
	
	EnableOkButtonListener(PenSelectionFragment f){
		fragment = f;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The cast assumes the dialog is an AlertDialog that has a positive button.
		AlertDialog ad = (AlertDialog) dialog;
    	Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
    	b.setEnabled(true);
	}
	
}
