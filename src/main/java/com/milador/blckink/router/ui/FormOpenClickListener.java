/*
 * Child-click handler for the pen log's expandable list, working through the fragment's engine and
 * adapter fields.
 */
package com.milador.blckink.router.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * A tap on a form in the log makes it the engine's current form and opens the form screen.
 */
class FormOpenClickListener implements ExpandableListView.OnChildClickListener {
    final PenLogFragment fragment;

    FormOpenClickListener(PenLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int group, int child, long id) {
        // The form is set on the engine before the screen starts, so FormActivity can read it from
        // there.
        fragment.engine.setCurrentForm(fragment.adapter.getForm(group, child));
        fragment.startActivity(new Intent(fragment.getActivity(), FormActivity.class));
        // Returning true marks the click as handled, so the list does no default child-click
        // handling.
        return true;
    }
}
