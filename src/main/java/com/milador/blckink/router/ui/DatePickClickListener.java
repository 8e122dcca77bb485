/*
 * Opens a date picker preset to the shared calendar's day; DateSetListener handles the result by
 * reading this object's calendar and button.
 */
package com.milador.blckink.router.ui;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.Button;

import java.util.Calendar;
import java.util.TimeZone;

class DatePickClickListener implements View.OnClickListener {

	final SettingsActivity activity;
	final Calendar calendar;
	final Button dateButton;
	
	DatePickClickListener(SettingsActivity activity, Calendar calendar, Button dateButton) {
		this.activity = activity;
		this.calendar = calendar;
		this.dateButton = dateButton;
	}

	@Override
	public void onClick(View view) {
		DatePickerDialog picker = new DatePickerDialog(activity, new DateSetListener(this), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		// Lower bound for the picker: a UTC calendar with only the year changed to 1970, so month,
		// day and time stay at the current values.
		Calendar minDateCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		minDateCalendar.set(Calendar.YEAR, 1970);
		picker.getDatePicker().setMinDate(minDateCalendar.getTimeInMillis());
		picker.show();
	}

}
