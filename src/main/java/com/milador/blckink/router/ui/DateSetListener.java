/*
 * Saves the picked date into AppSettings and shows it on the date button.
 */
package com.milador.blckink.router.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.milador.blckink.pdf.engine.model.AppSettings;

import java.text.ParseException;

class DateSetListener implements DatePickerDialog.OnDateSetListener {

	final DatePickClickListener parent;

	DateSetListener(DatePickClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
		// Writes the day into the calendar shared with DatePickClickListener, so the next picker
		// opens on it; the time of day is kept.
		parent.calendar.set(year, monthOfYear, dayOfMonth);
		// Previous stored value, shown unchanged if saving or formatting throws ParseException.
		String date = AppSettings.getInstance().getLastModifiedUtc();
		try {
			AppSettings.getInstance().setLastModifiedUtc(parent.calendar);
			date = com.milador.blckink.pdf.util.DateFormatter.toDisplayString(AppSettings.getInstance().getLastModifiedUtc());
		}
		catch (ParseException e) {}
		parent.dateButton.setText(date);
	}
}
