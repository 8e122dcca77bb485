/*
 * Runnable that creates a fresh dialog from the stored builder and shows it each time it runs.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;

class ShowDialogTask implements Runnable {

	final FormPresenter host;
	final AlertDialog.Builder builder;

	ShowDialogTask(FormPresenter host, AlertDialog.Builder builder) {
		this.host = host;
		this.builder = builder;
	}

	@Override
	public void run() {
		builder.create().show();
	}

}
