/*
 * Sign-in button handler that forwards the clicked view to attemptSignIn.
 */
package com.milador.blckink.pdf.ui;

import android.view.View;

class SignInClickListener implements View.OnClickListener {

    final SignInFragment signInFragment;

    SignInClickListener(SignInFragment fragment) {
        signInFragment = fragment;
    }

    @Override
    public void onClick(View view) {
        signInFragment.attemptSignIn(view);
    }
}
