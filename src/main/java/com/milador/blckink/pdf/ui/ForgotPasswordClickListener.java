/*
 * Click handler for the forgot-password link that builds an alert with one email text field. OK
 * goes to ReminderDialogClickListener, which also receives the field and the clicked view. Cancel
 * goes to NoOpClickListener, which leaves closing to the dialog's default button handling.
 */
package com.milador.blckink.pdf.ui;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

class ForgotPasswordClickListener implements View.OnClickListener {

    final SignInFragment signInFragment;

    ForgotPasswordClickListener(SignInFragment fragment) {
        signInFragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        AlertDialog.Builder alert = new AlertDialog.Builder(signInFragment.getActivity());
        final EditText input = new EditText(signInFragment.getActivity());
        // MATCH_PARENT on both axes lets the field span the dialog's content area.
        input.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        input.setHint("email address");
        // Combining the email variation with the text class asks the keyboard for an
        // email-friendly layout.
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
        alert.setView(input);
        alert.setTitle("Send email reminder?");
        alert.setPositiveButton("OK", new ReminderDialogClickListener(this, input, view));
        alert.setNegativeButton("Cancel", new NoOpClickListener(this));

        alert.create().show();
    }
}
