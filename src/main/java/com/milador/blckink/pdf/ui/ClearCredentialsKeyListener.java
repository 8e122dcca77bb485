/*
 * Dialog key handler that makes the Back key do what ClearCredentialsClickListener does: clear
 * both saved credentials in AppSettings, empty the password field and dismiss.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.milador.blckink.pdf.engine.model.AppSettings;

class ClearCredentialsKeyListener implements DialogInterface.OnKeyListener {

    final SignInFragment signInFragment;

    ClearCredentialsKeyListener(SignInFragment fragment) {
        this.signInFragment = fragment;
    }

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only Back is consumed. Other keys return false, so the dialog's normal key handling
        // still applies to them.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppSettings.getInstance().setLivePDFUser("");
            AppSettings.getInstance().setLivePDFPwd("");
            signInFragment.passwordField.setText("");
            dialog.dismiss();
            handled = true;
        }
        return handled;
    }
}
