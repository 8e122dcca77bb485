/*
 * Ends a refresh on the Handler's thread after the engine reports a result. It picks a status
 * message, invalidates a non-empty adapter, stops the spinner, turns the swipe gesture back on and
 * labels an empty list.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.widget.TextView;

import com.milador.blckink.pdf.R;

class RefreshResultTask implements Runnable {
    final DocumentListFragment fragment;
    final boolean success;
    final String text;

    RefreshResultTask(DocumentListFragment fragment, boolean success, String text) {
        this.fragment = fragment;
        this.success = success;
        this.text = text;
    }

    @Override
    public void run() {
        String message = "";
        if (success) {
            message = "Last Updated " + fragment.formatNow();
        } else {
            message = this.text;
        }

        if (fragment.adapter != null) {
            if (fragment.adapter.getCount() > 0) {
                fragment.adapter.notifyDataSetInvalidated();
            }
        }
        fragment.swipeRefresh.setRefreshing(false);
        fragment.swipeRefresh.setEnabled(true);

        // Replaces the loading text that ShowRefreshTask put in the empty view when the refresh
        // ends with no rows.
        if (fragment.adapter.isEmpty()) {
            TextView editView = (TextView) fragment.listView.getEmptyView().findViewById(R.id.empty_list_text);
            editView.setText(" No files here yet ");
        }
    }
}
