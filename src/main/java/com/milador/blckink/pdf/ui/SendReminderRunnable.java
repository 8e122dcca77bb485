/*
 * Starts the forgot-password request for one email address. It hides the soft keyboard, replaces
 * the sign-in fragment's progressDialog with a new cancellable spinner, and makes sure the
 * fragment has an AccountManager. It then runs a forgot-credentials task with the email as its
 * only argument. Cancelling the spinner goes through ReminderCancelListener, which reaches the
 * same fragment through this object's dialogListener chain. ReminderResultRunnable and
 * ReminderErrorRunnable dismiss whatever progressDialog holds, so the new dialog has to be stored
 * there before the task starts.
 */
package com.milador.blckink.pdf.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.account.AccountManager;

class SendReminderRunnable implements Runnable {

    final ReminderDialogClickListener dialogListener;
    final String email;

    SendReminderRunnable(ReminderDialogClickListener dialogListener, String email) {
        this.dialogListener = dialogListener;
        this.email = email;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) dialogListener.forgotPasswordListener.signInFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from the view clicked in the login screen, because the dialog
        // that owned the keyboard may already be dismissed.
        imm.hideSoftInputFromWindow(dialogListener.view.getWindowToken(), 0);
        dialogListener.forgotPasswordListener.signInFragment.progressDialog = new ProgressDialog(dialogListener.forgotPasswordListener.signInFragment.getActivity(), R.style.MyTheme);
        dialogListener.forgotPasswordListener.signInFragment.progressDialog.show();
        // The content is replaced after show, because a ProgressDialog builds its own layout when
        // first shown and would overwrite an earlier setContentView.
        dialogListener.forgotPasswordListener.signInFragment.progressDialog.setContentView(new ProgressBar(dialogListener.forgotPasswordListener.signInFragment.getActivity()));
        // Back cancels the spinner and fires ReminderCancelListener, while touches outside it are
        // ignored.
        dialogListener.forgotPasswordListener.signInFragment.progressDialog.setCancelable(true);
        dialogListener.forgotPasswordListener.signInFragment.progressDialog.setCanceledOnTouchOutside(false);
        dialogListener.forgotPasswordListener.signInFragment.progressDialog.setOnCancelListener(new ReminderCancelListener(this));

        // The manager is created lazily and kept on the fragment, so later requests reuse it.
        if (dialogListener.forgotPasswordListener.signInFragment.accountManager == null) {
            dialogListener.forgotPasswordListener.signInFragment.accountManager = new AccountManager();
        }

        // Stored in reminderTask because ReminderCancelListener cancels whatever that field holds.
        dialogListener.forgotPasswordListener.signInFragment.reminderTask =dialogListener.forgotPasswordListener.signInFragment.accountManager.createForgotCredentialsTask(dialogListener.forgotPasswordListener.signInFragment);
        dialogListener.forgotPasswordListener.signInFragment.reminderTask.execute(new String[]{email});
    }
}
