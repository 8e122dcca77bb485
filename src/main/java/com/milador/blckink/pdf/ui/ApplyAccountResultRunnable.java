/*
 * Closes the sign-in fragment's progress dialog and puts the account result's status message into
 * its server text view. Both fragment fields are read when the runnable runs, not when it is
 * built.
 */
package com.milador.blckink.pdf.ui;

import com.milador.blckink.pdf.engine.model.UserProfile;

class ApplyAccountResultRunnable implements Runnable {

    final SignInFragment signInFragment;
    final UserProfile accountResult;

    ApplyAccountResultRunnable(SignInFragment fragment, UserProfile accountResult) {
        this.signInFragment = fragment;
        this.accountResult = accountResult;
    }

    @Override
    public void run() {
        signInFragment.progressDialog.dismiss();
        signInFragment.serverTextView.setText(accountResult.getStatusMessage());
    }
}
