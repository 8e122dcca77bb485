/*
 * Handles a failed reminder request by closing the sign-in fragment's progress dialog and showing
 * the StatusResponse message in its server text view.
 */
package com.milador.blckink.pdf.ui;

import com.milador.blckink.pdf.engine.model.StatusResponse;

class ReminderErrorRunnable implements Runnable {

    final SignInFragment signInFragment;
    final StatusResponse errorResult;

    ReminderErrorRunnable(SignInFragment fragment, StatusResponse errorResult) {
        this.signInFragment = fragment;
        this.errorResult = errorResult;
    }

    @Override
    public void run() {
        signInFragment.progressDialog.dismiss();
        signInFragment.serverTextView.setText(errorResult.getMessage());
    }
}
