/*
 * Runs when the engine reports changed data: it shows the refresh spinner and, if the list has no
 * rows yet, puts a loading message in the empty view.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.widget.TextView;

import com.milador.blckink.pdf.R;

class ShowRefreshTask implements Runnable {
    final DocumentListFragment fragment;

    ShowRefreshTask(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(true);
        if (fragment.adapter.isEmpty()) {
            TextView editView = (TextView) fragment.listView.getEmptyView().findViewById(R.id.empty_list_text);
            editView.setText("Retrieving Documents...");
        }
    }
}
