/*
 * OK handler for the date-time dialog. It copies the picked date and time into the shared
 * Calendar, switches that calendar to UTC, and saves it with setLastModifiedUtc. It then shows the
 * result on the button through DateFormatter.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.util.DateFormatter;

import java.util.Calendar;
import java.util.TimeZone;

class DateTimeSetListener implements DialogInterface.OnClickListener {

    final SettingsActivity settingsActivity;

    final Calendar calendar;
    final DatePicker datePicker;
    final TimePicker timePicker;
    final Button button;

    DateTimeSetListener(SettingsActivity act, Calendar calendar, DatePicker datePicker, TimePicker timePicker, Button button) {
        settingsActivity = act;
        this.calendar = calendar;
        this.datePicker = datePicker;
        this.timePicker = timePicker;
        this.button = button;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        // DatePicker months are zero-based like Calendar's, so getMonth passes straight through.
        // Hours are 24-hour, and seconds and milliseconds keep whatever values the calendar
        // already had.
        calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
        // Reading a field makes the calendar compute its fields before and after the time zone change
        calendar.get(Calendar.YEAR);
        // The instant is fixed before the zone changes, so UTC keeps the same moment and only the
        // field values move. For example, 14:30 in a UTC+2 zone reads back as 12:30.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        calendar.get(Calendar.YEAR);
        AppSettings.getInstance().setLastModifiedUtc(calendar);
        button.setText(DateFormatter.format(calendar));
    }
}
