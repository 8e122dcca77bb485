package com.milador.blckink.router.util.ui;

/**
 * Called whenever the dialog is cancelled, either by the user or by SpinnerDialog.cancel().
 */
public interface DialogCallback {
	
	/**
	 * Called when the dialog is cancelled.
	 */
	public void onCancelled();
	
}
