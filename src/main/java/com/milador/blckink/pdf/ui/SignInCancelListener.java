/*
 * Cancel handler for the sign-in spinner that cancels the fragment's current signInTask, allowing
 * running work to be interrupted.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;

class SignInCancelListener implements DialogInterface.OnCancelListener {

    final SignInFragment signInFragment;

    SignInCancelListener(SignInFragment signInFragment) {
        this.signInFragment = signInFragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        signInFragment.signInTask.cancel(true);
    }
}
