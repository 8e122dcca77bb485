package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;

class SignUpEulaCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    SignUpEulaCancelListener(SignUpActivity signupactivity)
    {
        activity = signupactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        // Only closes the dialog; nothing is stored and no account is created.
        dialoginterface.dismiss();
    }

    final SignUpActivity activity;
}
