/*
 * Notifies the form list adapter after deleteChild has removed a row; it is posted through the
 * handler, so the redraw happens on that thread after the removal.
 */
package com.milador.blckink.router.ui;

class RefreshAfterChildRemovalRunnable implements Runnable {
    final FormListAdapter adapter;

    RefreshAfterChildRemovalRunnable(FormListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
