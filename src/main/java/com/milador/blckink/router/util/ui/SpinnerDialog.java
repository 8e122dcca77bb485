/*
 * Wraps one AlertDialog built from the dialog_spinner layout with a message text. Every visible
 * change goes through activity.runOnUiThread with a small task object (show, cancel, close). The
 * AlertDialog and listener fields are package-private so those tasks can reach them. cancel goes
 * through the cancel listener and so reaches the DialogCallback. close only dismisses.
 */
package com.milador.blckink.router.util.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.milador.blckink.pdf.R;

/**
 * Shows a progress dialog with a text.
 */
public class SpinnerDialog {
	/**
	 * Created once in the constructor and reused by every show, cancel and close call on this
	 * object.
	 */
	AlertDialog dialog;
	DialogCallback listener;
	private Activity activity;
	
	/**
	 * Constructs a dialogbox.
	 * @param activity The parent Activity.
	 * @param text The text to display.
	 * @param cancelable Indicates if the dialog should be possible to cancel.
	 * @param listener The callback listener for canceled events.
	 */
	public SpinnerDialog(Activity activity, String text, boolean cancelable, DialogCallback listener) {
		super();	
		this.activity = activity;
		this.listener = listener;
		
		// dialog_spinner must contain a TextView with id dlgtext.
		View dlgView = View.inflate(activity, R.layout.dialog_spinner, null);
		((TextView)dlgView.findViewById(R.id.dlgtext)).setText(text);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(dlgView);
		builder.setCancelable(cancelable);
		
		// Fires both on user cancel and on cancel(), because AlertDialog.cancel invokes the cancel
		// listener. listener must therefore be non-null.
		builder.setOnCancelListener(new DialogCancelListener(this));
		
		// create only builds the dialog; nothing is displayed until show is called.
		dialog = builder.create();
	}
	
	/**
	 * Shows the dialog on the UI thread.
	 */			
	public void show() {
		// Posts to the UI thread, so it may be called from any thread. On the UI thread it runs
		// immediately.
		activity.runOnUiThread(new ShowDialogTask(this));
	}
	
	/**
	 * Cancels the dialog.
	 */
	public void cancel()	{
		// Unlike close, this path fires the cancel listener. Callers such as UpdateCancelListener
		// therefore see onCancelled just as if the user had cancelled.
		activity.runOnUiThread(new CancelDialogTask(this));
	}

	/**
	 * Closes the dialog on the UI thread without calling the cancel listener. It may be called
	 * from any thread.
	 */
	public void close() {
		activity.runOnUiThread(new CloseDialogTask(this));
	}
}
