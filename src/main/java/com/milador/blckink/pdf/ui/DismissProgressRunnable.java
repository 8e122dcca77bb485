/*
 * Dismisses whatever progress dialog the sign-in fragment's field holds at the moment this runs.
 */
package com.milador.blckink.pdf.ui;

class DismissProgressRunnable implements Runnable {

    final SignInFragment signInFragment;

    DismissProgressRunnable(SignInFragment fragment) {
        this.signInFragment = fragment;
    }

    @Override
    public void run() {
        signInFragment.progressDialog.dismiss();
    }
}
