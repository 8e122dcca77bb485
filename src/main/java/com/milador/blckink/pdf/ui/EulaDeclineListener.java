package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;

class EulaDeclineListener
    implements android.content.DialogInterface.OnClickListener
{

    EulaDeclineListener(SignUpActivity signupactivity)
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
