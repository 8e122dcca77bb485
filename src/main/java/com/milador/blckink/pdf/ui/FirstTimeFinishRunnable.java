/*
 * Ends first-run sign-in. It clears the first-time flag, closes the progress dialog, opens
 * MainMainActivity and finishes the hosting activity so Back does not return to sign-in.
 */
package com.milador.blckink.pdf.ui;

import android.content.Intent;

import com.milador.blckink.pdf.engine.model.AppSettings;

class FirstTimeFinishRunnable implements Runnable {

    final SignInFragment signInFragment;

    FirstTimeFinishRunnable(SignInFragment fragment) {
        signInFragment = fragment;
    }

    @Override
    public void run() {
        AppSettings.getInstance().setFirstTime(false);
        signInFragment.progressDialog.dismiss();
        Intent intent = new Intent(signInFragment.getActivity(), MainMainActivity.class);
        // SINGLE_TOP reuses MainMainActivity if it is already on top of the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        signInFragment.startActivity(intent);
        signInFragment.getActivity().finish();
    }
}
