/*
 * Editor action handler that starts sign-in only when the keyboard sends the Go action.
 */
package com.milador.blckink.pdf.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class SignInEditorActionListener implements TextView.OnEditorActionListener {

    final SignInFragment signInFragment;

    SignInEditorActionListener(SignInFragment fragment) {
        signInFragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            signInFragment.attemptSignIn(v);
        }
        // It returns false even after handling Go, leaving the action unconsumed so the editor's
        // default handling still runs.
        return false;
    }
}
