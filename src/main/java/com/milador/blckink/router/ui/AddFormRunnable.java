/*
 * Inserts a newly pushed form at the top of the adapter's day-grouped list, running on whatever
 * thread the adapter's handler posts to. When the list is empty or its first group belongs to a
 * different day, a new day header group is opened at index 0 first. Only group 0 is compared, and
 * the new item always goes to index 0 of that group's children.
 */
package com.milador.blckink.router.ui;

import com.milador.blckink.router.engine.save.Form;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;

class AddFormRunnable implements Runnable {
    final FormListAdapter adapter;
    final Form form;

    AddFormRunnable(FormListAdapter adapter, Form form) {
        this.adapter = adapter;
        this.form = form;
    }

    @Override
    public void run() {
        // Both times are moved to noon so that only the calendar day is compared; for example
        // 09:15 and 18:40 on the same date both become 12:00 and compare equal.
        Calendar formDay = adapter.toNoonCalendar(form.getPushed());
        // see if there needs to be a new group header added
        Calendar newestDay = null;
        if (adapter.getGroupCount() > 0) {
            FormListItem gr = (FormListItem) adapter.getGroup(0);
            newestDay = adapter.toNoonCalendar(gr.getPushedTime());
        }

        // A time that is neither after nor before the newest day is the same day, so the form
        // joins group 0.
        if (newestDay == null || formDay.after(newestDay) || formDay.before(newestDay)) {
            adapter.groups.add(
                    0,
                    new AbstractMap.SimpleEntry<FormListItem, ArrayList<FormListItem>>(new FormListItem(adapter, form
                            .getPushed()), new ArrayList<FormListItem>()));
        }

        // After the check above, group 0 is always the form's own day group.
        ArrayList<FormListItem> entries = adapter.groups.get(0).getValue();
        entries.add(0, new FormListItem(adapter, form));

        adapter.notifyDataSetChanged();
    }
}
