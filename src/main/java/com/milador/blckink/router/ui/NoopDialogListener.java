/*
 * Dialog click handler holding a FormPresenter; its click method is empty and does nothing.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;

class NoopDialogListener implements DialogInterface.OnClickListener {

	final FormPresenter activity;
	
	NoopDialogListener(FormPresenter activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

}
