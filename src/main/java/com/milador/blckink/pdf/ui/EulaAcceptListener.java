/*
 * Accept handler for the licence dialog. It records acceptance in AppSettings, closes the dialog
 * and resumes sign-in through onLoginSuccess with a null profile.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;

import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.UserProfile;

class EulaAcceptListener implements DialogInterface.OnClickListener {

    final SignInFragment signInFragment;

    EulaAcceptListener(SignInFragment fragment) {
        signInFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        // Acceptance is saved before the callback, so the flag is already set when sign-in
        // continues.
        AppSettings.getInstance().setEULAAccepted(true);
        dialog.dismiss();
        signInFragment.onLoginSuccess((UserProfile) null);
    }
}
