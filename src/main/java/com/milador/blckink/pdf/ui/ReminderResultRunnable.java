/*
 * Handles a finished reminder request. It closes the progress dialog, then reports the
 * StatusResponse either as a long toast or as the message in the server text view.
 */
package com.milador.blckink.pdf.ui;

import android.widget.Toast;

import com.milador.blckink.pdf.engine.model.StatusResponse;

class ReminderResultRunnable implements Runnable {

    final SignInFragment signInFragment;
    final StatusResponse reminderResult;

    ReminderResultRunnable(SignInFragment fragment, StatusResponse reminderResult) {
        this.signInFragment = fragment;
        this.reminderResult = reminderResult;
    }

    @Override
    public void run() {
        signInFragment.progressDialog.dismiss();
        // Status code 0 is the only success value. Any other code shows the server's message
        // instead of the toast.
        if (reminderResult.getStatusCode() == 0) {
            Toast.makeText(signInFragment.getActivity(), "Forgot password reminder request sent.", Toast.LENGTH_LONG).show();
        }
        else {
            signInFragment.serverTextView.setText(reminderResult.getMessage());
        }
    }
}
