/*
 * Click handler for a date button in SettingsActivity. It passes the Calendar and Button it was
 * built with to showDateTimePicker, so each button opens the picker for its own calendar.
 */
package com.milador.blckink.pdf.ui;

import android.view.View;
import android.widget.Button;

import java.util.Calendar;

class DateButtonClickListener implements View.OnClickListener {

    final SettingsActivity settingsActivity;

    final Calendar calendar;
    final Button button;

    DateButtonClickListener(SettingsActivity act, Calendar calendar, Button button) {
        settingsActivity = act;
        this.calendar = calendar;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        settingsActivity.showDateTimePicker(calendar, button);
    }

}
