/*
 * Dialog button handler that overwrites the stored user name and password in AppSettings with
 * empty strings, empties the sign-in fragment's password field and then dismisses the dialog.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;

import com.milador.blckink.pdf.engine.model.AppSettings;

class ClearCredentialsClickListener implements DialogInterface.OnClickListener {

    final SignInFragment signInFragment;

    ClearCredentialsClickListener(SignInFragment fragment) {
        this.signInFragment = fragment;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
        AppSettings.getInstance().setLivePDFUser("");
        AppSettings.getInstance().setLivePDFPwd("");
        signInFragment.passwordField.setText("");
        dialog.dismiss();
    }
}
