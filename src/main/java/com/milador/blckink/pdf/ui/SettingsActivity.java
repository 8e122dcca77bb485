/*
 * Edits the app and pen settings on a single screen. onCreate fills each control from AppSettings
 * or PenSettings and attaches its own watcher or listener; the user and password fields are filled
 * but disabled, so they only display the stored values. The last-modified time is held in one
 * Calendar shared with its button. showDateTimePicker edits that Calendar through a date and time
 * dialog whose Set listener receives the same Calendar, pickers and button.
 */
package com.milador.blckink.pdf.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.util.DateFormatter;
import com.milador.blckink.router.engine.save.PenSettings;

import java.text.ParseException;
import java.util.Calendar;
import java.util.TimeZone;

public class SettingsActivity extends Activity {
	private EditText maxPenLogItemsField;
	private EditText retryIntervalField;
	private Handler handler;
	private EditText serverUrlField;
	private EditText liveUserField;
	private EditText livePasswordField;
	/**
	 * Set to this in onCreate; showDateTimePicker uses it as the context for the dialog view and
	 * the builder.
	 */
	private Activity activity;
	/**
	 * The calendar is switched to the device time zone first, so the pickers show local date and
	 * time even when the caller built it in UTC, as onCreate does.
	 */
	final void showDateTimePicker(final Calendar calendar, final Button dateButton) {
		View dialogView = View.inflate(activity, R.layout.dialog_datetime_picker, null);
		calendar.setTimeZone(TimeZone.getDefault());
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			dialogView.setBackgroundColor(Color.WHITE);
		}
		final DatePicker datePicker = (DatePicker) dialogView.findViewById(R.id.datePicker);
		// The minimum is the current date and time with only the year set to 1970; the day, month
		// and time of day are kept.
		Calendar minimumDate = Calendar.getInstance(TimeZone.getDefault());
		minimumDate.set(Calendar.YEAR, 1970);
		datePicker.setMinDate(minimumDate.getTimeInMillis());
		datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		final TimePicker timePicker = (TimePicker) dialogView.findViewById(R.id.timePicker);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(Integer.valueOf(calendar.get(Calendar.HOUR_OF_DAY)));
		timePicker.setCurrentMinute(Integer.valueOf(calendar.get(Calendar.MINUTE)));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setView(dialogView);
		builder.setNegativeButton("Cancel", new DismissDialogListener(this));
		builder.setPositiveButton("Set", new DateTimeSetListener(this, calendar, datePicker, timePicker, dateButton));
		builder.setTitle("Set LastModifiedUTC");
		AlertDialog dialog = builder.create();
		// Touches outside the dialog do not close it; Cancel and Set do.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livepdf_settings);
		activity = this;
		this.handler = new Handler();
		this.serverUrlField = (EditText) findViewById(R.id.url);
		this.serverUrlField.setText(AppSettings.getInstance().getLivePDFServer());
		this.serverUrlField.addTextChangedListener(new ServerUrlWatcher(this));
		this.maxPenLogItemsField = (EditText) findViewById(R.id.maxpenlogitems);
		// Numeric settings are shown as text by concatenating them with an empty string.
		this.maxPenLogItemsField.setText(PenSettings.getInstance().getMaxPenLogItems() + "");
		this.maxPenLogItemsField.setEnabled(true);
		this.maxPenLogItemsField.addTextChangedListener(new MaxPenLogItemsWatcher(this));
		this.retryIntervalField = (EditText) findViewById(R.id.retryinterval);
		this.retryIntervalField.setText(PenSettings.getInstance().getRetryInterval() + "");
		this.retryIntervalField.setEnabled(true);
		this.retryIntervalField.addTextChangedListener(new RetryIntervalWatcher(this));
		TextView livePdfVersionView = (TextView) findViewById(R.id.livepdfversion);
		// If the package lookup fails, both strings stay empty and the label reads "Live PDF (v)".
		// With versionName 2.1 and versionCode 45 it reads "Live PDF (v2.1.45)".
		String versionName = "";
		String versionCode = "";
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = pInfo.versionName;
			versionCode = String.valueOf(pInfo.versionCode);
		} catch (Exception ignored) {
		}
		livePdfVersionView.setText("Live PDF (v" + versionName + (versionCode != null && versionCode.length() > 0 ? "." + versionCode : "") + ")");
		CheckBox livePDFCB = (CheckBox) findViewById(R.id.livepdf);
		livePDFCB.setChecked(AppSettings.getInstance().getLivePDFDownloadEnabled());
		livePDFCB.setOnCheckedChangeListener(new LiveDownloadToggleListener(this));
		this.liveUserField = (EditText) findViewById(R.id.livepdfuser);
		this.liveUserField.setText(AppSettings.getInstance().getLivePDFUser());
		this.liveUserField.setEnabled(false);
		this.liveUserField.addTextChangedListener(new LiveUserWatcher(this));
		this.livePasswordField = (EditText) findViewById(R.id.livepdfpwd);
		this.livePasswordField.setText(AppSettings.getInstance().getLivePDFPwd());
		this.livePasswordField.setEnabled(false);
		this.livePasswordField.addTextChangedListener(new LivePasswordWatcher(this));
		// Starts at the current time in UTC; if the stored value fails to parse, the exception is
		// ignored and the button shows this current time.
		Calendar lastModifiedCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		try {
			DateFormatter.parse(lastModifiedCalendar, AppSettings.getInstance().getLastModifiedUtc());
		} catch (ParseException ignored) {
		}
		Button livePdfLastModifiedUtcButton = (Button) findViewById(R.id.livepdflastmodifiedutc);
		livePdfLastModifiedUtcButton.setText(DateFormatter.format(lastModifiedCalendar));
		livePdfLastModifiedUtcButton.setOnClickListener(new DateButtonClickListener(this, lastModifiedCalendar, livePdfLastModifiedUtcButton));
		// Keeps the soft keyboard hidden on entry even though the first fields are editable.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
}
