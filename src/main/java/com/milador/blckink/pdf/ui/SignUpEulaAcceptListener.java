/*
 * Dialog button handler for the sign-up licence. It records acceptance in AppSettings, closes the
 * dialog and then calls SignUpActivity.createAccount, so accepting leads straight to account
 * creation.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;

import com.milador.blckink.pdf.engine.model.AppSettings;

class SignUpEulaAcceptListener
    implements android.content.DialogInterface.OnClickListener
{

    SignUpEulaAcceptListener(SignUpActivity signupactivity)
    {
        activity = signupactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Acceptance is stored before the account is created.
        AppSettings.getInstance().setEULAAccepted(true);
        dialoginterface.dismiss();
        activity.createAccount();
    }

    final SignUpActivity activity;
}
