/*
 * OK handler for the forgot-password dialog. It clears any earlier server message first. If the
 * email field has text, it dismisses the dialog and posts SendReminderRunnable with that address
 * on the fragment's handler.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

class ReminderDialogClickListener implements DialogInterface.OnClickListener {

    final ForgotPasswordClickListener forgotPasswordListener;
    final EditText input;
    final View view;

    ReminderDialogClickListener(ForgotPasswordClickListener forgotPasswordListener, EditText input, View view) {
        this.forgotPasswordListener = forgotPasswordListener;
        this.input = input;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        forgotPasswordListener.signInFragment.serverTextView.setText("");
        String value = input.getText().toString();
        // The text is not trimmed, so spaces alone count as an address. Empty input sends nothing,
        // and the dialog still closes through its default button handling.
        if (value != null && value.length() > 0) {
            dialog.dismiss();
            forgotPasswordListener.signInFragment.handler.post(new SendReminderRunnable(this, value));
        }
    }
}
