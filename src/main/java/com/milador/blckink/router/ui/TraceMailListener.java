/*
 * Emails the trace log: builds a subject from the app version and an optional case number,
 * attaches device info followed by the log text, then clears the log and toggles tracing.
 */
package com.milador.blckink.router.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.milador.blckink.router.engine.MiladorLog;
import com.milador.blckink.router.engine.save.PenSettings;

class TraceMailListener implements android.content.DialogInterface.OnClickListener {

	final SettingsActivity activity;
	final EditText subjectField;

	TraceMailListener(SettingsActivity activity, EditText subjectField) {
		this.activity = activity;
		this.subjectField = subjectField;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setType("vnd.android.cursor.item/email");
		intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {"support@vendor.example"});
		// Stays unknown if the package info lookup throws.
		String version = "unknown";
		try {
			version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		}
		catch (Exception e) {}
		String subject = "Android Router v: " + version;
		// Example: case 123 with version 2.1 gives (Case 123) Android Router v: 2.1 Trace.
		if (subjectField.getText().length() > 0) {
			subject = "(Case " + subjectField.getText() + ") " + subject + " Trace";
		}
		else {
			subject = subject + " Trace";
		}
		intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, (activity.buildDeviceInfo()+MiladorLog.readLog()));
		activity.startActivity(android.content.Intent.createChooser(intent, "Send mail using..."));
		// The log is reset right after the chooser starts, because its text is already held as a
		// string in the intent.
		MiladorLog.resetLog();
		PenSettings.getInstance().toggleTrace();
	}

}
