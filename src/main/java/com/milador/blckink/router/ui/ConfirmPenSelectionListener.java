/*
 * Confirms a choice in the change-pen dialog by reading the checked row from the dialog's list
 * view.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.ListView;

import com.milador.blckink.router.engine.save.PenSettings;

class ConfirmPenSelectionListener implements OnClickListener{

	final PenSelectionFragment fragment;
	
	ConfirmPenSelectionListener(PenSelectionFragment f){
		this.fragment = f;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog ad = (AlertDialog) dialog;
		ListView lv = ad.getListView();
		dialog.dismiss();
		// Row positions are compared directly with pen type numbers: with row 2 checked and type 2
		// saved, nothing is stored and the engine keeps running; with row 1 checked, type 1 is
		// saved and the engine restarts.
		if(lv.getCheckedItemPosition() != PenSettings.getInstance().getActivePenType()){
			PenSettings.getInstance().setActivePenType(lv.getCheckedItemPosition());
			// engine is set in refresh; restart relies on it.
			fragment.engine.restart();
		}
	}

}
