/*
 * Dialog click handler that closes the dialog and then finishes the FormPresenter host, whichever
 * button was pressed.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

class FinishClickListener implements android.content.DialogInterface.OnClickListener {

	final FormPresenter host;

	FinishClickListener(FormPresenter host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		host.finish();
	}

}
