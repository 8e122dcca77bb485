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

    public boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        boolean flag;
        // Only GO submits and consumes the event.
        if(i == EditorInfo.IME_ACTION_GO)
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
