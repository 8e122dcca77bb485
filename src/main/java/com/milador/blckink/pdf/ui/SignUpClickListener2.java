package com.milador.blckink.pdf.ui;

import android.view.View;

class SignUpClickListener2
    implements android.view.View.OnClickListener
{

    SignUpClickListener2(SignUpActivity signupactivity)
    {
        activity = signupactivity;
    }

    public void onClick(View view)
    {
        // Taps go through the same submit path as the keyboard action.
        activity.submit(view);
    }

    final SignUpActivity activity;
}
