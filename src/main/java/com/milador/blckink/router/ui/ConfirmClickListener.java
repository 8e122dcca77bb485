/*
 * Dialog click handler that, for any button, tells the FormPresenter's engine to start a pen scan
 * with true.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {

	final FormPresenter host;

	ConfirmClickListener(FormPresenter host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		host.engine.startPenScan(true);
	}

}
