package com.milador.blckink.router.engine.save;

import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Helper class for local data handling
 */
public class Data
{
    /**
     * Formats an interger to 0X, where X are the one's position of the number
     */
    private static String twoDigits(int i)
    {
    	// Pads only up to two characters: 7 gives "07", 12 stays "12" and 123 is returned
    	// unchanged.
    	String ret = Integer.toString(i);
    	while (ret.length() < 2) 
		{
			ret = "0"+ret;
		}
		return ret;
    }


    /**
     * Formats the timestamp in local time as yyyy-MM-dd HH:mm.
     */
    protected static String formatDate(long timestamp)
    {
		StringBuffer res = new StringBuffer();	
		Calendar calendar = Calendar.getInstance();
		// Fields are read in the default time zone, so the same timestamp can format differently
		// on other devices.
		calendar.setTime(new Date(timestamp));
		// Only the year is left unpadded. Month, day, hour and minute come out as two digits, with
		// seconds dropped.
		res.append( (calendar.get(Calendar.YEAR)) +"-" )
			.append( twoDigits( (calendar.get(Calendar.MONTH) + 1)) +"-" )		// January starts on 0
			.append( twoDigits( (calendar.get(Calendar.DAY_OF_MONTH))) +" " )
			.append( twoDigits( (calendar.get(Calendar.HOUR_OF_DAY))) +":" )
			.append( twoDigits((calendar.get(Calendar.MINUTE))) ); 
        return res.toString();
	}

    /**
     * Formats the timestamp in local time as "EEE, d MMM yyyy".
     */
    protected static String formatLongDate(long timestamp)
    {
        StringBuffer res = new StringBuffer();	
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(timestamp));
	    // Day and month names follow the default locale, and "d" leaves single-digit days
	    // unpadded.
	    SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
	    sdf.format(calendar.getTime(), res, new FieldPosition(0));
	    return res.toString();
    }

    /**
     * Formats the timestamp in UTC as yyyy-MM-dd HH:mm.
     */
    protected static String getDateUTC(long timestamp)
    {
		StringBuffer res = new StringBuffer();
	
		// The GMT calendar makes the output the same on every device.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTime(new Date(timestamp));
		res.append( (calendar.get(Calendar.YEAR)) +"-" )
			.append( twoDigits( (calendar.get(Calendar.MONTH) + 1)) +"-" )		// January starts on 0
			.append( twoDigits( (calendar.get(Calendar.DAY_OF_MONTH))) +" " )
			.append( twoDigits( (calendar.get(Calendar.HOUR_OF_DAY))) +":" )
			.append( twoDigits((calendar.get(Calendar.MINUTE))) ); 
        return res.toString();
	}

    /**
     * Filters the text string to be sent to the server. Removes tabs, 
     * carriage returns and line feeds from the text.
     */
    protected static String filter(String text)
    {
    	StringBuffer filteredText = new StringBuffer();
    	
        // A null text throws a NullPointerException here.
        for (int i = 0; i < text.length(); i++)
        {
        	char c = text.charAt(i);
        	
        	switch (c)
            {
            	case '\t':
                case '\r':
                case '\n':
                {
                    // This continue skips to the next character. Other control characters are
                    // kept.
                    continue;
                }
                default:
                {
                	filteredText.append(c);
                	break;
                }
            }
        	
        }
        return filteredText.toString();
    }
}
