package com.milador.blckink.pdf.ui;

import android.view.KeyEvent;
import android.widget.TextView;

class ConfirmPasswordEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{

    ConfirmPasswordEditorActionListener(SignUpActivity signupactivity)
    {
        activity = signupactivity;
    }

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        // Action 2 is EditorInfo.IME_ACTION_GO; only it submits and consumes the event.
        if(i == 2)
        {
            activity.submit(textview);
            flag = true;
        } else
        {
            flag = false;
        }
        return flag;
    }

    final SignUpActivity activity;
}
