/*
 * Handles key presses on a dialog for a FormPresenter: back closes the dialog, finishes the host
 * and reports the key consumed, while other keys pass through.
 */
package com.milador.blckink.router.ui;

class BackKeyListener implements android.content.DialogInterface.OnKeyListener {

	final FormPresenter host;
	
	BackKeyListener(FormPresenter host) {
		this.host = host;
	}

	@Override
	public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
		boolean ret = false;
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
			dialog.dismiss();
			host.finish();
			ret = true;
		}
		return ret;
	}

}
