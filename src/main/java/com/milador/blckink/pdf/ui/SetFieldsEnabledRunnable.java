/*
 * Enables or disables the sign-in fragment's user name field, password field, sign-in button and
 * forgot-password link together, using the one flag fixed at construction.
 */
package com.milador.blckink.pdf.ui;

class SetFieldsEnabledRunnable implements Runnable {

    final SignInFragment signInFragment;

    final boolean enabled;

    SetFieldsEnabledRunnable(SignInFragment fragment, boolean enabled) {
        this.signInFragment = fragment;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        signInFragment.userNameField.setEnabled(enabled);
        signInFragment.passwordField.setEnabled(enabled);
        signInFragment.signInButton.setEnabled(enabled);
        signInFragment.forgotPasswordView.setEnabled(enabled);
    }
}
