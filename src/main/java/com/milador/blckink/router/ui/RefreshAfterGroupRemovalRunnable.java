/*
 * Notifies the form list adapter after deleteGroup has removed a whole day group; it is posted
 * through the handler, so the redraw happens on that thread.
 */
package com.milador.blckink.router.ui;

class RefreshAfterGroupRemovalRunnable implements Runnable {
    final FormListAdapter adapter;

    RefreshAfterGroupRemovalRunnable(FormListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
