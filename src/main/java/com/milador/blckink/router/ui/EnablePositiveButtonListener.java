/*
 * List-row click handler for the first-time pen dialog: any row click casts the dialog to
 * AlertDialog and enables its positive button, whichever row it is.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.Button;

class EnablePositiveButtonListener implements OnClickListener{

	final PenSelectionFragment fragment;
	
	EnablePositiveButtonListener(PenSelectionFragment f){
		this.fragment = f;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog ad = (AlertDialog) dialog;
    	Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
    	b.setEnabled(true);
	}

}
