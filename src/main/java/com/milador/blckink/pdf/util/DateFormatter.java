/*
 * Converts between the stored text form of a timestamp and a Calendar, and formats a Calendar for
 * display. toDisplayString chains the two for a stored string.
 */
package com.milador.blckink.pdf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Reads and shows the LastModifiedUtc setting. The stored form is the pattern and UTC zone of
 * AppSettings.setLastModifiedUtc(Calendar); the shown form is the calendar's fields in its own zone.
 * New formatters are made on each call because SimpleDateFormat keeps mutable state.
 */
public class DateFormatter {

	private static final String STORED_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS";
	private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm:ss z";

	/**
	 * Sets the calendar to the instant of a stored value; its time zone is left as it is.
	 */
	public static void parse(Calendar calendar, String stored) throws ParseException {
		SimpleDateFormat storedFormat = new SimpleDateFormat(STORED_PATTERN);
		// The stored text carries no zone, so it is always read as UTC, whatever the device's zone
		// is.
		storedFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Text that does not match the pattern throws ParseException before setTime is reached,
		// leaving the calendar unchanged.
		calendar.setTime(storedFormat.parse(stored));
	}

	/**
	 * Behaves exactly like parse.
	 */
	public static void parseInto(Calendar calendar, String stored) throws ParseException {
		parse(calendar, stored);
	}

	public static String format(Calendar calendar) {
		SimpleDateFormat displayFormat = new SimpleDateFormat(DISPLAY_PATTERN);
		// The calendar's own zone is used so the fields shown match what the calendar holds, and
		// "z" prints that zone's name.
		displayFormat.setTimeZone(calendar.getTimeZone());
		return displayFormat.format(calendar.getTime());
	}

	/**
	 * The shown form of a stored value, in UTC.
	 */
	public static String toDisplayString(String stored) throws ParseException {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		parse(calendar, stored);
		return format(calendar);
	}
}
