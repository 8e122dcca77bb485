/*
 * Cancel handler for the reminder dialog. onClick does nothing, and AlertDialog's own button
 * handling closes the dialog.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final ForgotPasswordClickListener forgotPasswordListener;

    NoOpClickListener(ForgotPasswordClickListener forgotPasswordListener) {
        this.forgotPasswordListener = forgotPasswordListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
