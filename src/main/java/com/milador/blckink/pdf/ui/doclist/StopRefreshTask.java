/*
 * Hides the fragment's swipe-refresh spinner when run and leaves the swipe gesture's enabled state
 * unchanged.
 */
package com.milador.blckink.pdf.ui.doclist;

class StopRefreshTask implements Runnable {
    final DocumentListFragment fragment;

    StopRefreshTask(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.swipeRefresh.setRefreshing(false);
    }
}
