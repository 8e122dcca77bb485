/*
 * Validates a support request form and hands it to an email app through a chooser. An empty
 * subject or message, judged after control characters are stripped, raises an alert and leaves the
 * dialog open; otherwise the mail is sent and the dialog closed.
 */
package com.milador.blckink.router.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

class SupportMailListener implements View.OnClickListener {

	final SettingsActivity activity;
	final EditText subjectField;
	final EditText messageField;
	final Spinner typeSpinner;
	final AlertDialog dialog;

	SupportMailListener(SettingsActivity activity, EditText subjectField, EditText messageField, Spinner typeSpinner, AlertDialog dialog) {
		this.activity = activity;
		this.subjectField = subjectField;
		this.messageField = messageField;
		this.typeSpinner = typeSpinner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String subject = subjectField.getEditableText().toString();
		String message = messageField.getEditableText().toString();
		// Text made only of control characters counts as empty, but the unstripped text is what
		// gets sent.
		if (SettingsActivity.stripControlChars(subject).length() == 0 || SettingsActivity.stripControlChars(message).length() == 0) {
			activity.showAlert("Please enter a subject and message");
		}
		else {
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("vnd.android.cursor.item/email");
			intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@vendor.example"});
			// The subject joins a fixed prefix, the selected request type and the user's subject.
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Android Router " + typeSpinner.getSelectedItem().toString() + ": " + subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, message +
				"\n\nDevice Info\n--\n" + activity.buildDeviceInfo()+"\n");
			activity.startActivity(android.content.Intent.createChooser(intent, "Send support mail using..."));
			dialog.dismiss();
		}
	}

}
