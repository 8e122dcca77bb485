/*
 * Cancel handler for the reminder spinner. It walks back through SendReminderRunnable to the
 * sign-in fragment and cancels its reminderTask, allowing interruption of running work.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;

class ReminderCancelListener implements DialogInterface.OnCancelListener {

    final SendReminderRunnable sendTask;

    ReminderCancelListener(SendReminderRunnable sendTask) {
        this.sendTask = sendTask;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        sendTask.dialogListener.forgotPasswordListener.signInFragment.reminderTask.cancel(true);
    }
}
