/*
 * Dialog button handler for declining the sign-up licence. It dismisses the dialog and leaves
 * licence acceptance and the sign-up fields untouched.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;

class SignUpEulaCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    SignUpEulaCancelListener(SignUpActivity signupactivity)
    {
        activity = signupactivity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Only closes the dialog; nothing is stored and no account is created.
        dialog.dismiss();
    }

    final SignUpActivity activity;
}
