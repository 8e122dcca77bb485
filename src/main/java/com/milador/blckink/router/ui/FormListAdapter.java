/*
 * Feeds an ExpandableListView with forms from a FormQueue grouped by day. Each group key is a
 * header FormListItem holding a push time, and each child is a FormListItem wrapping a Form.
 * setForms rebuilds every group from the queue; addForm, deleteChild and deleteGroup then edit the
 * groups list in place and send notifications through the handler. AddFormRunnable reads and
 * writes groups directly and always inserts at the front.
 */
package com.milador.blckink.router.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.router.engine.FormQueue;
import com.milador.blckink.router.engine.save.Form;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

public class FormListAdapter extends BaseExpandableListAdapter {
    /**
     * The queue the groups were built from; forms removed by deleteChild or deleteGroup are passed
     * to its postForm.
     */
    private FormQueue forms;
    /**
     * Every refresh and insertion runnable is posted here.
     */
    private Handler handler;
    Activity activity;
    /**
     * Both formatters start from the system date and time settings set to the default time zone;
     * FormListItem.getDateTimeText replaces them on each call.
     */
    DateFormat timeFormatter;
    DateFormat dateFormatter;

    public FormListAdapter(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;

        this.dateFormatter = android.text.format.DateFormat.getDateFormat(this.activity);
        this.dateFormatter.setTimeZone(TimeZone.getDefault());
        this.timeFormatter = android.text.format.DateFormat.getTimeFormat(this.activity);
        this.timeFormatter.setTimeZone(TimeZone.getDefault());

        groups = new ArrayList<Map.Entry<FormListItem, ArrayList< FormListItem>>>();
    }

    /**
     * Each entry pairs a day header item with that day's child items in display order; group and
     * child positions also serve as ids.
     */
    ArrayList<Map.Entry<FormListItem, ArrayList< FormListItem>>> groups;
    /**
     * Keeps the date but sets the time to 12:00:00.000 in the default time zone, so two times
     * compare equal exactly when they fall on the same calendar day; for example 00:05 and 23:50
     * on one date both become 12:00.
     */
    Calendar toNoonCalendar(long ms) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(ms));
        cal.set(Calendar.HOUR_OF_DAY, 12);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Header pattern: short weekday, day of month, short month name and four-digit year in the
     * default locale.
     */
    static DateFormat dayFormat = new SimpleDateFormat("EEE d MMM yyyy");

    /**
     * 24-hour hours and minutes, shown only on rows that are receiving strokes.
     */
    static DateFormat timeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Walks the queue in index order and opens a new group whenever a form's day differs from the
     * previous form's day. Groups therefore follow queue order, and a day that comes back after
     * another day gets a second group; for example days A, A, B, A give groups A with 2, B with 1
     * and A with 1.
     */
    private ArrayList<Map.Entry<FormListItem, ArrayList<FormListItem>>> buildGroups() {
        ArrayList<Map.Entry<FormListItem, ArrayList<FormListItem>>> groups = new ArrayList<Map.Entry<FormListItem, ArrayList<FormListItem>>>();
        Calendar prevcal = null;
        ArrayList<FormListItem> forms = null;
        for (int i = 0; i < this.forms.getFormCount(); i++) {
            Form f = this.forms.getForm(i);
            Calendar cal = toNoonCalendar(f.getPushed());
            // The first form always opens a group, so forms is never null by the time a child is
            // added.
            if (prevcal == null || cal.after(prevcal) || cal.before(prevcal)) {
                FormListItem gr = new FormListItem(this, f.getPushed());
                Map.Entry<FormListItem, ArrayList<FormListItem>> group = new AbstractMap.SimpleEntry<FormListItem, ArrayList<FormListItem>>(
                        gr, forms = new ArrayList<FormListItem>());

                groups.add(group);
                prevcal = cal;
            }

            FormListItem form = new FormListItem(this, f);
            forms.add(form);
        }

        return groups;
    }

    /**
     * The notification runs later on the handler's thread, not on the caller's.
     */
    public void refresh() {
        handler.post(new RefreshAdapterRunnable(this));
    }

    /**
     * Each child's form is passed to postForm before the group is removed. Any exception, such as
     * an out-of-range position, ends the method without a notification, and postForm calls already
     * made stay done.
     */
    public void deleteGroup(int groupPosition) {
        try {
            // Nothing is removed inside the loop, so the child count read on each pass stays the
            // same.
            for (int i = 0; i < getChildrenCount(groupPosition); i++) {
                FormListItem item = (FormListItem) getChild(groupPosition, i);
                forms.postForm(item.getForm());
            }

            groups.remove(groupPosition);
            handler.post(new RefreshAfterGroupRemovalRunnable(this));
        }
        catch (Exception e) {
        }
    }

    /**
     * The form is passed to postForm before its row is removed; a group left with no children is
     * dropped too, so no empty header remains.
     */
    public void deleteChild(int groupPosition, int childPosition) {
        try {
            FormListItem item = (FormListItem) getChild(groupPosition, childPosition);
            forms.postForm(item.getForm());

            ArrayList<FormListItem> childrenArray = groups.get(groupPosition).getValue();
            childrenArray.remove(childPosition);
            // Removing the group shifts every later group down one position.
            if (getChildrenCount(groupPosition) == 0) {
                groups.remove(groupPosition);
            }

            handler.post(new RefreshAfterChildRemovalRunnable(this));
        }
        catch (Exception e) {
        }
    }

    /**
     * Rebuilds groups on the calling thread from the queue, then posts a refresh; until this runs,
     * groups is empty and forms is null.
     */
    public void setForms(FormQueue forms) {
        this.forms = forms;
        this.groups = buildGroups();
        this.refresh();
    }

    /**
     * The insertion itself happens later on the handler's thread in AddFormRunnable.
     */
    public void addForm(Form f) {
        handler.post(new AddFormRunnable(this, f));
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    /**
     * Positions are read against the groups as they stand at the time of the call.
     */
    public Form getForm(int groupPosition, int childPosition) {
        return ((FormListItem) getChild(groupPosition, childPosition)).getForm();
    }

    public String getGroupTitle(int groupPosition) {
        return groups.get(groupPosition).getKey().getDateText();
    }

    /**
     * Searches by identity (==), not equals, and removes only the first match.
     */
    public void deleteForm(Form form) {
        for (int i = 0; i < getGroupCount(); i++) {
            for (int j = 0; j < getChildrenCount(i); j++) {
                FormListItem item = (FormListItem) getChild(i, j);
                if (item.isFormItem()) {
                    if (item.getForm() == form) {
                        deleteChild(i, j);
                        // the group may be gone now, so stop iterating
                        return;
                    }
                }
            }
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        ArrayList<FormListItem> childrenArray = groups.get(groupPosition).getValue();
        return childrenArray.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position serves as the id, which hasStableIds reports as unstable.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View row = convertView;

        // A recycled row is reused and refilled; a new row is inflated only when none is given.
        if (row == null) {
            row = View.inflate(this.activity, R.layout.item, null);
        }

        // Any exception while binding swaps in a freshly inflated, unfilled row instead of passing
        // the exception on.
        try {
            FormListItem item = (FormListItem) getChild(groupPosition, childPosition);
            ImageView icon = (ImageView) row.findViewById(R.id.icon);
            icon.setImageResource(item.getStateIcon());

            TextView subj = (TextView) row.findViewById(R.id.attr);
            subj.setText(item.getSubject());

            TextView time = (TextView) row.findViewById(R.id.time);

            TextView datetime = (TextView) row.findViewById(R.id.val);
            datetime.setText(item.getDateTimeText());

            ProgressBar progressbar = (ProgressBar) row.findViewById(R.id.progress);
            TextView hint = (TextView) row.findViewById(R.id.sizehint);
            TextView padhint = (TextView) row.findViewById(R.id.paddingdummy);
            // A row receiving strokes shows the progress bar, size hint, padding and time and
            // hides the subject; otherwise it is the reverse. Both branches set every one of these
            // views because a recycled row keeps its earlier state.
            if (item.isReceiving()) {
                subj.setVisibility(View.GONE);
                progressbar.setVisibility(View.VISIBLE);
                progressbar.setProgress(item.getProgress());
                hint.setText(item.getSizeHint());
                time.setText(item.getTimeText());
                hint.setVisibility(View.VISIBLE);
                padhint.setVisibility(View.VISIBLE);
            }
            else {
                // Cleared because a recycled row may still show the time from when it was
                // receiving.
                time.setText("");
                subj.setVisibility(View.VISIBLE);
                progressbar.setVisibility(View.GONE);
                hint.setVisibility(View.GONE);
                padhint.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            row = View.inflate(this.activity, R.layout.item, null);
        }

        return row;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<FormListItem> childrenArray = groups.get(groupPosition).getValue();
        return childrenArray.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the header item, not its list of children.
        return groups.get(groupPosition).getKey();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View row = convertView;

        if (row == null) {
            // Headers use their own layout, separate from child rows.
            row = View.inflate(this.activity, R.layout.item_header, null);
        }

        FormListItem formListItem = (FormListItem) getGroup(groupPosition);
        TextView attr = (TextView) row.findViewById(R.id.attr);
        attr.setText(formListItem.getDateText());
        return row;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which change when rows are deleted.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isEmpty() {
        // Groups never stay empty here, since deleteChild drops a group with no children, so no
        // groups means no forms shown.
        return groups.size() == 0;
    }

}
