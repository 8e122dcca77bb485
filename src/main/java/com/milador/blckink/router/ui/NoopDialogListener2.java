package com.milador.blckink.router.ui;

import android.content.DialogInterface;

/**
 * No action; clicking only lets the dialog close.
 */
class NoopDialogListener2 implements DialogInterface.OnClickListener {

	final FormPresenter host;

	NoopDialogListener2(FormPresenter host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {}

}
