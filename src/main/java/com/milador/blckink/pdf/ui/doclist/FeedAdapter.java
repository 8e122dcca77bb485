/*
 * Cursor-backed adapter for the document feed list. newView inflates a row and attaches the
 * date-header click listener and a FeedViewHolder, and the holder does all binding. The holder
 * also rewrites the date formats, calendar and day boundaries kept here on each bind.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.milador.blckink.pdf.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FeedAdapter extends CursorAdapter {
    DateFormat dateFormat;
    Context context;
    Calendar calendar;
    private List items;
    DateFormat timeFormat;
    /**
     * Local midnight today and exactly seven days earlier, in milliseconds; zero until the first
     * bind sets them.
     */
    long todayStart;
    long weekStart;

    public FeedAdapter(Context context) {
        // Starts without a cursor; the content observer makes cursor changes call
        // onContentChanged.
        super(context, null, FLAG_REGISTER_CONTENT_OBSERVER);
        items = new ArrayList();
        calendar = Calendar.getInstance();
        this.context = context;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((FeedViewHolder) view.getTag()).bind(cursor);
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        return super.getView(i, view, parent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View view = View.inflate(context, R.layout.list_item, null);
        view.findViewById(R.id.datecontainer).setOnClickListener(new DateClickListener(this));
        view.setTag(new FeedViewHolder(this, view));
        // CursorAdapter.getView also calls bindView after newView, so a new row is bound a second
        // time right away.
        bindView(view, context, cursor);
        return view;
    }

    @Override
    protected void onContentChanged() {
        super.onContentChanged();
    }
}
