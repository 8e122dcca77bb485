/*
 * Hides the soft keyboard for the given view's window, then moves sign-up on to its next step.
 */
package com.milador.blckink.pdf.ui;

import android.view.View;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class KeyboardHideRunnable
    implements Runnable
{

    KeyboardHideRunnable(SignUpActivity signupactivity, View view)
    {
        activity = signupactivity;
        this.view = view;
    }

    public void run()
    {
        InputMethodManager inputmethodmanager = (InputMethodManager)view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputmethodmanager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // The creatingAccount flag picks the step: unset shows the EULA, set creates the account.
        if(!activity.creatingAccount)
            activity.showEula();
        else
            activity.createAccount();
    }

    final SignUpActivity activity;
    final View view;
}
