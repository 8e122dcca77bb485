/*
 * Stores the row chosen in the first-time pen dialog as the active pen type, then binds the pen
 * service through the fragment; unlike the confirm listener, it saves without comparing.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.widget.ListView;

import com.milador.blckink.router.engine.save.PenSettings;

class SavePenSelectionListener implements OnClickListener{

	final PenSelectionFragment fragment;
	
	SavePenSelectionListener(PenSelectionFragment f){
		this.fragment = f;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AlertDialog ad = (AlertDialog) dialog;
		ListView lv = ad.getListView();
		dialog.dismiss();
		PenSettings.getInstance().setActivePenType(lv.getCheckedItemPosition());
		fragment.bindPenService();
	}

}
