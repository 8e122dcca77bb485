/*
 * Dialog click handler that keeps a FormPresenter reference but takes no action when clicked.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {

	final FormPresenter host;

	CancelClickListener(FormPresenter host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
