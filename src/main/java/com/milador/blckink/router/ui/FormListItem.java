/*
 * One row of the form list: either a day header built from a push time with its date text
 * formatted once, or a child wrapping a Form whose getters read from the form on each call. Header
 * items leave form null, so the form getters apply only to children. Child items leave pushedTime
 * at 0 and dateText null.
 */
package com.milador.blckink.router.ui;

import android.text.format.DateFormat;

import com.milador.blckink.router.engine.save.Form;

import java.util.Date;

class FormListItem {
    private long pushedTime;
    private String dateText;
    private boolean isForm;
    private Form form;
    final FormListAdapter adapter;

    FormListItem(FormListAdapter adapter, long pushedTime) {
        this.adapter = adapter;
        this.pushedTime = pushedTime;
        // Formatted once at construction with the adapter's shared day pattern.
        this.dateText = FormListAdapter.dayFormat.format(new Date(pushedTime));
    }

    FormListItem(FormListAdapter adapter, Form form) {
        this.adapter = adapter;
        // pushedTime stays 0 and dateText null for form items.
        this.isForm = true;
        this.form = form;
    }

    boolean isFormItem() {
        return this.isForm;
    }

    Form getForm() {
        return form;
    }

    long getPushedTime() {
        return this.pushedTime;
    }

    String getDateText() {
        return dateText;
    }

    String getDateTimeText() {
        // Each call fetches the system date and time formats again and stores them in the adapter,
        // replacing the ones the adapter set to the default time zone, so later changes to the
        // system format show up.
        adapter.dateFormatter = DateFormat.getDateFormat(this.adapter.activity);
        adapter.timeFormatter = DateFormat.getTimeFormat(this.adapter.activity);
        java.text.DateFormat df = adapter.dateFormatter;
        java.text.DateFormat tf = adapter.timeFormatter;
        long tp = this.form.getPushed();
        // Date and time are joined by a single space.
        return df.format(tp) + " " + tf.format(tp);
    }

    String getTimeText() {
        // Uses the fixed 24-hour pattern, not the system time format.
        return FormListAdapter.timeFormat.format(new Date(this.form.getPushed()));
    }

    String getSubject() {
        return this.form.getSubjectLine();
    }

    public int getStateIcon() {
        return this.form.getStateBitmap();
    }

    public boolean isReceiving() {
        return this.form.isReceivingStrokes();
    }

    public String getSizeHint() {
        return this.form.getSizeHint();
    }

    public int getProgress() {
        return form.getProgress();
    }
}
