/*
 * Settings screen that fills its fields from the PenSettings singleton and keeps most of them
 * read-only; the URL field, pen-type spinner and date button stay enabled. While resumed it
 * registers itself as the engine's device listener, so scan callbacks reach FormPresenter's
 * dialogs. The options menu toggles trace logging and opens a case-number dialog for traces and a
 * support dialog. It also requests a settings update through a background task behind a
 * cancellable spinner dialog, starts pairing, and opens the legal notices. onPrepareOptionsMenu
 * decides which trace items and whether the update item appear, based on current settings.
 */
package com.milador.blckink.router.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.util.DateFormatter;
import com.milador.blckink.router.engine.MiladorLog;
import com.milador.blckink.router.engine.save.PenSettings;
import com.milador.blckink.router.engine.upload.settings.SettingsRequestTask;
import com.milador.blckink.router.util.ui.SpinnerDialog;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

public class SettingsActivity extends FormPresenter {

	// This activity enables a user to view/modify device settings.

	// ************************************************************************
	// Members
	// ************************************************************************
	private Activity activity;
	/**
	 * Shows the live PDF server when live PDF is on and the forms URL otherwise.
	 * SettingsTextWatcher receives its edits.
	 */
	EditText urlField;
	EditText livePdfUserField;
	EditText livePdfPasswordField;
	private TextView retryAttemptsView;
	private TextView retryIntervalView;
	private Spinner geotaggingSpinner;

	/**
	 * Created in onCreate; this is separate from the base class's private handler.
	 */
	Handler handler;
	/**
	 * Progress dialog for a settings update, replaced on each update request.
	 */
	SpinnerDialog updateDialog;
	/**
	 * Cleared at the start of each update request.
	 */
	boolean updateCancelled;

	// ************************************************************************
	// Methods
	// ************************************************************************

	void showAlert(CharSequence title) {
		// A null positive listener makes OK simply close the dialog, and the dialog being
		// cancelable also lets the back key close it.
		AlertDialog.Builder a = new AlertDialog.Builder(this);
		a.setTitle(title);
		a.setCancelable(true);
		a.setPositiveButton("OK", null);
		a.create().show();
	}

	/**
	 * Drops every tab, line feed and carriage return anywhere in the string, then trims both ends.
	 * For example, space, a, tab, b, CR, LF, space becomes ab; other control characters survive
	 * unless trim removes them from the ends.
	 */
	protected static String stripControlChars(String str) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
			case 9:
			case 10:
			case 13: {
				continue;
			}
			}
			sb.append(ch);
		}
		return sb.toString().trim();
	}

	private void showToast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * Re-reads the URL, retry values and geotagging choice from PenSettings. Geotagging index 1
	 * means enabled and 0 means disabled.
	 */
	final void refreshFields() {
		// As in onCreate, the live PDF server shows when live PDF is on.
		this.urlField.setText(PenSettings.getInstance().isLivePdfEnabled()
				? PenSettings.getInstance().getLivePdfServer() : PenSettings.getInstance().getFormsUrl());
		this.retryAttemptsView.setText(""
				+ PenSettings.getInstance().getMaxRetryAttempts());
		retryIntervalView.setText(""
				+ PenSettings.getInstance().getRetryInterval());
		this.geotaggingSpinner
				.setSelection(PenSettings.getInstance().isFormsGpsEnabled() ? 1
						: 0, false);
	}

	/**
	 * The flag is toggled before the log is opened. If opening fails, the flag is toggled back and
	 * the alert is shown instead of the toast.
	 */
	private void toggleTracing() {
		PenSettings.getInstance().toggleTrace();
		if (PenSettings.getInstance().isTrace()) {
			boolean openLog = MiladorLog.openLog();
			if (!openLog) {
				PenSettings.getInstance().toggleTrace();
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Log file creation failed");
				alert.setMessage("Storage unavailable or insufficient space for Logging!");
				alert.setCancelable(true);
				alert.setPositiveButton("OK", null);
				alert.create().show();
				return;
			}
		} else {
			MiladorLog.closeLog();
		}
		// Reached only when the new state took effect, so the toast names the state now in force.
		showToast(PenSettings.getInstance().isTrace() ? "Tracing Enabled"
				: "Tracing Disabled");
	}

	/**
	 * Builds multi-line text with the app version, OS release and incremental build, API level,
	 * device, and model with product, ending in a blank line. A failed package lookup shows
	 * unknown as the version.
	 */
	final String buildDeviceInfo() {
		String version;
		try {
			PackageInfo pi = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			version = pi.versionName;
		} catch (Exception e) {
			version = "unknown";
		}
		String deviceInfo = "Router Version: " + version;
		deviceInfo += ("\n OS Version: " + android.os.Build.VERSION.RELEASE + " (" + android.os.Build.VERSION.INCREMENTAL + ")");
		deviceInfo += "\n OS API Level: " + android.os.Build.VERSION.SDK;
		deviceInfo += "\n Device: " + android.os.Build.DEVICE;
		deviceInfo += "\n Model (and Product): " + android.os.Build.MODEL + " ("
				+ android.os.Build.PRODUCT + ")"
				+ "\n\n";
		return deviceInfo;
	}

    /**
     * Registers as device listener as soon as the engine arrives; onResume and onPause keep the
     * registration in step after that.
     */
    @Override
	protected void loadContent() {
		this.engine.setDeviceListener(this);
	}

	@Override
	protected void unloadContent() {
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs the EULA and pen check before this layout is set.
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_settings);
		this.activity = this;
		this.handler = new Handler();
		TextView pname = (TextView) this.findViewById(R.id.penserialno);
		pname.setText(PenSettings.getInstance().getPenSerialLabel());
		this.urlField = (EditText) this.findViewById(R.id.url);
		if (PenSettings.getInstance().isLivePdfEnabled()) {
		    this.urlField.setText(PenSettings.getInstance().getLivePdfServer());
		} else {
		    this.urlField.setText(PenSettings.getInstance().getFormsUrl());
		}
		this.urlField.addTextChangedListener(new SettingsTextWatcher(this));
		this.retryAttemptsView = (TextView) this
				.findViewById(R.id.retryattempts);
		this.retryAttemptsView.setText(""
				+ PenSettings.getInstance().getMaxRetryAttempts());
		// Retry values are shown but cannot be edited.
		this.retryAttemptsView.setEnabled(false);
		this.retryIntervalView = (TextView) this
				.findViewById(R.id.retryinterval);
		this.retryIntervalView.setText(""
				+ PenSettings.getInstance().getRetryInterval());
		this.retryIntervalView.setEnabled(false);
		this.geotaggingSpinner = (Spinner) this.findViewById(R.id.geotagging);
		final String[] options = new String[] { "No", "Yes" };
		final ArrayAdapter<String> geotaggingAdapter = new ArrayAdapter<String>(
				this, android.R.layout.simple_spinner_item, options);
		geotaggingAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.geotaggingSpinner.setAdapter(geotaggingAdapter);
		// Index 1, Yes, when forms GPS is on, and 0, No, otherwise. The spinner is then disabled.
		this.geotaggingSpinner.setSelection(
				PenSettings.getInstance().isFormsGpsEnabled() ? 1 : 0, false);
		this.geotaggingSpinner.setOnItemSelectedListener(new GeotaggingSelectedListener(this));
		this.geotaggingSpinner.setEnabled(false);
		Spinner pensp = (Spinner) this.findViewById(R.id.activepentype);
		final ArrayAdapter<String> penAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, PenSettings.penNames);
		penAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		pensp.setAdapter(penAdapter);
		// The active pen type is used directly as the index into penNames.
		pensp.setSelection(PenSettings.getInstance().getActivePenType(), false);
		pensp.setOnItemSelectedListener(new PenTypeSelectedListener(this));
		CheckBox livePdfOption = (CheckBox) this.findViewById(R.id.livepdf);
		livePdfOption.setChecked(PenSettings.getInstance().isLivePdfEnabled());
		livePdfOption.setOnCheckedChangeListener(new CheckedChangeListener(this));
		livePdfOption.setEnabled(false);
		this.livePdfUserField = (EditText) this.findViewById(R.id.livepdfuser);
		this.livePdfUserField.setText(PenSettings.getInstance().getLivePdfUser());
		this.livePdfUserField.setEnabled(PenSettings.getInstance().isLivePdfEnabled());
		this.livePdfUserField.setEnabled(false);
		this.livePdfUserField.addTextChangedListener(new LivePdfUserTextWatcher(this));
		this.livePdfPasswordField = (EditText) this.findViewById(R.id.livepdfpwd);
		this.livePdfPasswordField.setText(PenSettings.getInstance().getLivePdfPwd());
		this.livePdfPasswordField.setEnabled(PenSettings.getInstance().isLivePdfEnabled());
		this.livePdfPasswordField.setEnabled(false);
		this.livePdfPasswordField.addTextChangedListener(new LivePdfPasswordTextWatcher(this));

		// The calendar starts at the current time in UTC and takes the stored last-modified value
		// when that parses. A ParseException is ignored, and the calendar is passed on as it then
		// stands.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		try {
			DateFormatter.parseInto(cal, AppSettings.getInstance().getLastModifiedUtc());
		} catch (ParseException e) {
			;
		}

		Button livePdfLastModifiedUtcBtn = (Button) this.findViewById(R.id.livepdflastmodifiedutc);
		// If formatting for display fails, the button shows the stored string unchanged.
		String uiText = AppSettings.getInstance().getLastModifiedUtc();
		try {
			uiText = DateFormatter.toDisplayString(uiText);
		} catch (ParseException e) {
			;
		}
		livePdfLastModifiedUtcBtn.setText(uiText);
		// The listener receives both the calendar and the button.
		livePdfLastModifiedUtcBtn.setOnClickListener(new DatePickClickListener(this, cal, livePdfLastModifiedUtcBtn));

		View seamlessgetlayoutfiller = this.findViewById(R.id.seamlessgetlayoutfillerid);
		// GONE removes the seamless-get section and its filler from the layout, so they take no
		// space.
		seamlessgetlayoutfiller.setVisibility(View.GONE);
		View seamlessgetlayout = this.findViewById(R.id.seamlessgetlayoutid);
		seamlessgetlayout.setVisibility(View.GONE);
		// Keeps the soft keyboard hidden when the screen opens, even though the URL field can take
		// focus.
		this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = this.getMenuInflater();
		inflater.inflate(R.menu.settings_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Enable and disable trace both call toggleTracing, and onPrepareOptionsMenu shows only
        // the one matching the current state. Every item, known or not, returns true.
        int i = item.getItemId();
        if (i == R.id.menu_enable_trace) {
            this.toggleTracing();
        } else if (i == R.id.menu_send_trace) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            // The OK listener receives the case-number EditText so it can read the number when
            // clicked.
            View diagview = inflater.inflate(R.layout.dialog_caseno, null);
            alert.setView(diagview);
            EditText caseno = (EditText) diagview.findViewById(R.id.contactno);
            alert.setPositiveButton("OK", new TraceMailListener(this, caseno));
            alert.setNegativeButton("Cancel", new IgnoreDialogListener(this));
            alert.create().show();
        } else if (i == R.id.menu_disable_trace) {
            this.toggleTracing();
        } else if (i == R.id.menu_update_settings) {
            // The cancel flag is reset before the dialog and the upload task start, so a new
            // update begins from a clean state.
            this.updateCancelled = false;
            // The cancel flag is cleared just above, and UpdateCancelListener is attached to this
            // spinner dialog.
            this.updateDialog = new SpinnerDialog(this, "Updating Settings", true, new UpdateCancelListener(this));
            this.updateDialog.show();
            // A new task is created per request for the current pen id and reports to
            // SettingsResultListener.
            new SettingsRequestTask(new SettingsResultListener(this), PenSettings.getInstance().getPenId()).start();
        } else if (i == R.id.menu_pair_pen) {
            // Uses the base class prompt, which is posted through FormPresenter's handler.
            this.showScanPrompt();
        } else if (i == R.id.menu_support) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View diagview = inflater.inflate(R.layout.dialog_support, null);
            dialog.setView(diagview);
            dialog.setTitle("Support");
            Spinner sp = (Spinner) diagview.findViewById(R.id.supporttype);
            final ArrayAdapter<String> penAdapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, new String[]{
                    "Support Request", "Product Feedback"});
            penAdapter
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sp.setAdapter(penAdapter);
            EditText subject = (EditText) diagview.findViewById(R.id.subject);
            EditText message = (EditText) diagview.findViewById(R.id.message);
            dialog.setPositiveButton("OK", new CancelDialogListener(this));
            dialog.setNegativeButton("Cancel", new DismissDialogListener(this));
            final AlertDialog alertDialog = dialog.create();
            alertDialog.show();
            // The positive button exists only after show(). Replacing its click listener stops the
            // dialog from closing on its own, so SupportMailListener receives the dialog in order
            // to close it.
            Button theButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            theButton.setOnClickListener(new SupportMailListener(this, subject, message, sp, alertDialog));
        } else if (i == R.id.menu_legals) {
            Intent intent = new Intent(this, LegalsActivity.class);
            // SINGLE_TOP reuses a LegalsActivity already at the top of the stack instead of
            // stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// engine stays null until the service has bound, so the listener is cleared only when
		// there is an engine.
		if (engine != null) {
			engine.setDeviceListener(null);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem enableLog = menu.findItem(R.id.menu_enable_trace);
		MenuItem disableLog = menu.findItem(R.id.menu_disable_trace);
		MenuItem sendLogs = menu.findItem(R.id.menu_send_trace);
		// With tracing off, only the enable item shows; with tracing on, the disable and send
		// items show instead.
		if (!PenSettings.getInstance().isTrace()) {
			// Enable the enable log menu item.
			enableLog.setEnabled(true).setVisible(true);
			// Disable the disable log menu item.
			disableLog.setEnabled(false).setVisible(false);
			// Disable the send logs menu item.
			sendLogs.setEnabled(false).setVisible(false);
		} else {
			// Disable the enable log menu item.
			enableLog.setEnabled(false).setVisible(false);
			// Enable the disable log menu item.
			disableLog.setEnabled(true).setVisible(true);
			// Enable the send logs menu item.
			sendLogs.setEnabled(true).setVisible(true);
		}
		MenuItem updateSettings = menu.findItem(R.id.menu_update_settings);
		// The update item appears only when PenSettings reports updated settings.
		if (PenSettings.getInstance().isSettingsUpdated()) {
			// Enable the update settings menu item.
			updateSettings.setEnabled(true).setVisible(true);
		} else {
			// Disable the update settings menu item.
			updateSettings.setEnabled(false).setVisible(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers after onPause cleared the listener. Before the first binding, loadContent
		// does the registration instead.
		if (engine != null) {
			engine.setDeviceListener(this);
		}
	}
}
