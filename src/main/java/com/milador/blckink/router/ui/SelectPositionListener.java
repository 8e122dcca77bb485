/*
 * Reads the checked row of a single-choice list dialog, stores it as the active pen type, then
 * binds the pen service.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.milador.blckink.router.engine.save.PenSettings;

class SelectPositionListener implements DialogInterface.OnClickListener {

	final FormPresenter host;
	
	SelectPositionListener(FormPresenter host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ListView list = ((AlertDialog)dialog).getListView();
		dialog.dismiss();
		// The row index is used directly as the pen type; with nothing checked ListView returns
		// INVALID_POSITION, which is -1.
		int pos = list.getCheckedItemPosition();
		PenSettings.getInstance().setActivePenType(pos);
		host.bindPenService();
	}

}
