/*
 * Lets a keyboard GO action submit the sign-up form through SignUpActivity.submit, passing the
 * view the action came from.
 */
package com.milador.blckink.pdf.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class ConfirmPasswordEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    ConfirmPasswordEditorActionListener(SignUpActivity signupactivity)
    {
        activity = signupactivity;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        boolean flag;
        // Only GO submits and consumes the event.
        if(actionId == EditorInfo.IME_ACTION_GO)
        {
            activity.submit(view);
            flag = true;
        } else
        {
            // Any other action returns false, so the text view's default handling for it still
            // runs.
            flag = false;
        }
        return flag;
    }

    final SignUpActivity activity;
}
