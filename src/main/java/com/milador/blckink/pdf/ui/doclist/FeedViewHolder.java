/*
 * Binds one feed row from the cursor and decides whether it opens a dated section. bind refreshes
 * the adapter's shared formats and today and week-start boundaries, then fills the row. It reads
 * the previous row by stepping the cursor back and forward and asks sectionLabel for a header. A
 * null label hides the header; any other shows it. relativeTime builds the status text from the
 * same boundaries, so it depends on bind setting them first.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.engine.model.docs.MiladorDocument;

import java.util.Calendar;
import java.util.TimeZone;

class FeedViewHolder {
    private TextView dateView;
    private FrameLayout dateContainer;
    private TextView docNameView;
    private MiladorDocument doc;
    private LinearLayout rectangleLayout;
    private TextView statusView;
    private TextView titleView;
    private int topPadding;
    private int leftPadding;
    private MiladorDocument previousDoc;
    final FeedAdapter adapter;
    private ImageView pictureView;
    /**
     * Three scratch calendars so that relativeTime, toLocalMillis and startOfDay, which call each
     * other, do not overwrite one another's state.
     */
    Calendar docCalendar;
    Calendar dayCalendar;
    Calendar utcCalendar;

    FeedViewHolder(FeedAdapter feedAdapter, View view) {
        adapter = feedAdapter;
        doc = new MiladorDocument();
        previousDoc = new MiladorDocument();
        utcCalendar = Calendar.getInstance();
        docCalendar = Calendar.getInstance();
        dayCalendar = Calendar.getInstance();
        pictureView = (ImageView) view.findViewById(R.id.profile_picture);
        docNameView = (TextView) view.findViewById(R.id.doc_name);
        statusView = (TextView) view.findViewById(R.id.status);
        dateView = (TextView) view.findViewById(R.id.date);
        titleView = (TextView) view.findViewById(R.id.feedtitle);
        dateContainer = (FrameLayout) view.findViewById(R.id.datecontainer);
        rectangleLayout = (LinearLayout) view.findViewById(R.id.rectanglelayoutid);
        float density = adapter.context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: at density 1.5, 2 dp is 3.0 +
        // 0.5, giving 3, and 5 dp is 7.5 + 0.5, giving 8.
        topPadding = (int) (2F * density + 0.5F);
        leftPadding = (int) (5F * density + 0.5F);
    }

    /**
     * Truncates to local midnight, so 15:42:10.500 becomes 00:00:00.000.
     */
    private long startOfDay(long millis) {
        // The zone is reset on each call, so a change of device zone applies to the next row.
        dayCalendar.setTimeZone(TimeZone.getDefault());
        dayCalendar.setTimeInMillis(millis);
        dayCalendar.set(Calendar.HOUR_OF_DAY, 0);
        dayCalendar.set(Calendar.MINUTE, 0);
        dayCalendar.set(Calendar.SECOND, 0);
        dayCalendar.set(Calendar.MILLISECOND, 0);
        return dayCalendar.getTimeInMillis();
    }

    /**
     * Returns the same instant it receives: changing a Calendar's zone alters only its fields, not
     * getTimeInMillis, so the value passes through unchanged.
     */
    private long toLocalMillis(Long utcMillis) {
        utcCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        utcCalendar.setTimeInMillis(utcMillis.longValue());
        utcCalendar.setTimeZone(TimeZone.getDefault());
        return utcCalendar.getTimeInMillis();
    }

    /**
     * Returns the header text, or null when the row belongs to the same section as the row above.
     * position is the cursor position, so 0 is the first row.
     */
    private String sectionLabel(int position, MiladorDocument current, MiladorDocument previous) {
         String label = null;
         long docTime = toLocalMillis(current.utc);
         long now = toLocalMillis(System.currentTimeMillis());
         long hours = 0L;
         long previousTime = 0L;
         if (previous != null)
             previousTime = toLocalMillis(previous.utc);
         // The first row gets a relative header when it is from today and under 4 hours old;
         // 14400000 ms is 4 × 3600 × 1000.
         if (position == 0 && docTime > adapter.todayStart && docTime > now - 14400000L) {
             long elapsed;
             elapsed = now - docTime;
             hours = elapsed / DateUtils.HOUR_IN_MILLIS;
             // Whole hours only: 2 h 50 min elapsed gives 2 and the plural string.
             if (hours > 0L) {
                 Object hourArgs[] = new Object[1];
                 hourArgs[0] = Long.valueOf(hours);
                 Context context = adapter.context;
                 int textId;
                 if (hours == 1L)
                     textId = R.string.hour_ago;
                 else
                     textId = R.string.hours_ago;
                 label = context.getResources().getString(textId, hourArgs);
             } else {
                 long minutes = elapsed / DateUtils.MINUTE_IN_MILLIS;
                 // A row under a minute old still reads as 1 minute: 30 seconds gives 0, which is
                 // raised to 1 and uses the singular string.
                 if (minutes == 0L)
                     minutes = 1L;
                 Object minuteArgs[] = new Object[1];
                 minuteArgs[0] = Long.valueOf(minutes);
                 Context context = adapter.context;
                 int textId;
                 if (minutes == 1L)
                     textId = R.string.minute_ago;
                 else
                     textId = R.string.minutes_ago;
                 label = context.getResources().getString(textId, minuteArgs);
             }
         } else
         if (docTime > adapter.todayStart) {
             if (previous == null || previousTime <= adapter.todayStart || ((previousTime > now - 14400000L) && (position == 1))) {
                 Context context = adapter.context;
                 int todayId = R.string.today;
                 label = context.getResources().getString(todayId);
             }
         } else
         if (docTime > adapter.weekStart) {
             // Rows from the past seven days open a Recent section after no row, after a row older
             // than the week, or after a row from today.
             if (previous == null || previousTime <= adapter.weekStart || previousTime >= adapter.todayStart) {
                 Context context = adapter.context;
                 int recentId = R.string.recent;
                 label = context.getResources().getString(recentId);
             }
         } else
         if (previous == null || previousTime > adapter.weekStart) {
             Context context = adapter.context;
             int moreId = R.string.more;
             label = context.getResources().getString(moreId);
         }

        return label;
    }

    void bind(Cursor cursor) {
        // If any call in the try block throws IllegalAccessException, the remaining steps are
        // skipped and the row keeps its earlier contents.
        try {
             // Formats and boundaries are rebuilt on every bind, so they follow locale, zone and
             // midnight changes while the list is open.
             adapter.dateFormat = DateFormat.getDateFormat(adapter.context);
             adapter.dateFormat.setTimeZone(TimeZone.getDefault());
             adapter.timeFormat = DateFormat.getTimeFormat(adapter.context);
             adapter.timeFormat.setTimeZone(TimeZone.getDefault());
             adapter.calendar.setTimeZone(TimeZone.getDefault());
             adapter.calendar.setTimeInMillis(System.currentTimeMillis());
             adapter.calendar.set(Calendar.HOUR_OF_DAY, 0);
             adapter.calendar.set(Calendar.MINUTE, 0);
             adapter.calendar.set(Calendar.SECOND, 0);
             adapter.calendar.set(Calendar.MILLISECOND, 0);
             adapter.todayStart = adapter.calendar.getTimeInMillis();
             adapter.weekStart = adapter.todayStart - DateUtils.WEEK_IN_MILLIS;
             doc.populateFromCursor(cursor);
             docNameView.setText(doc.docName);
             statusView.setText(doc.name + " wrote " + relativeTime(doc.utc));
             String label;
             // Stepping back and forward again leaves the cursor on this row for the adapter; the
             // first row has no previous row and passes null.
             if (!cursor.isFirst()) {
                 cursor.moveToPrevious();
                 previousDoc.populateFromCursor(cursor);
                 cursor.moveToNext();
                 int position = cursor.getPosition();
                 label = sectionLabel(position, doc, previousDoc);
             } else
                 label = sectionLabel(cursor.getPosition(), doc, null);
             // Without a label the header is removed, the card takes the bottom-rectangle
             // background and the picture loses its top padding.
             if (label == null) {
                 this.dateContainer.setVisibility( View.GONE);
                 this.rectangleLayout.setBackgroundResource( R.drawable.rectanglebottom);
                 this.pictureView.setPadding(leftPadding, 0, 0, 0);
             } else {
                 // When the first row falls in the More band, its header stays visible but blank.
                 if (label.equals(adapter.context.getResources().getString(R.string.more)) && cursor.isFirst())
                     label = "";
                 this.dateView.setText(label);
                 this.dateContainer.setVisibility( View.VISIBLE);
                 this.rectangleLayout.setBackgroundResource( R.drawable.rectangletop);
                 this.pictureView.setPadding(leftPadding, topPadding, 0, 0);
             }
             // The avatar URL is the configured server, a fixed path and the document's
             // liveAddress; the image loader fills pictureView asynchronously.
             ImageLoader.getInstance().displayImage(AppSettings.getInstance().getLivePDFServer() + "/app/user/info/" + doc.liveAddress, pictureView);
         }    catch (IllegalAccessException illegalAccessException) {

         }
    }

    private String relativeTime(long utcMillis) {
        docCalendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        docCalendar.setTimeInMillis(utcMillis);
        docCalendar.setTimeZone(TimeZone.getDefault());
        String text;
        if (docCalendar.getTimeInMillis() > adapter.todayStart) {
            text = adapter.timeFormat.format(Long.valueOf(docCalendar.getTimeInMillis()));
        } else
        if (utcMillis > adapter.weekStart) {
            long today = startOfDay(toLocalMillis(Long.valueOf(System.currentTimeMillis())));
            // Days are counted between local midnights. A row from yesterday 23:00 viewed at 08:00
            // gives 1. A row stamped exactly at midnight today fails the earlier strict check and
            // gives 0, which is raised to 1.
            long days = (today - startOfDay(docCalendar.getTimeInMillis())) / DateUtils.DAY_IN_MILLIS;
            if (days == 0L)
                days = 1L;
            StringBuilder builder = (new StringBuilder()).append(days).append(" ");
            String unit;
            if (days > 1L)
                unit = "days ago";
            else
                unit = "day ago";
            text = builder.append(unit).toString();
        } else
        {
            text = formatDateTime(docCalendar.getTimeInMillis());
        }
        return text;
    }

    /**
     * Rows older than the week show the locale date format and time format joined by a space.
     */
    private String formatDateTime(long millis) {
        return adapter.dateFormat.format(Long.valueOf(millis)) + " " + adapter.timeFormat.format(Long.valueOf(millis));
    }
}
