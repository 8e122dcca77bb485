/*
 * Click handler for sign-up. It forwards the tapped view to SignUpActivity.submit and keeps no
 * state beyond the activity reference.
 */
package com.milador.blckink.pdf.ui;

import android.view.View;

class CreateAccountClickListener
    implements android.view.View.OnClickListener
{

    CreateAccountClickListener(SignUpActivity signupactivity)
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
