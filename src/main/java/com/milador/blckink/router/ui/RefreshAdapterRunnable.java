/*
 * Calls notifyDataSetChanged on the adapter; FormListAdapter.refresh posts it to the handler so it
 * runs on that handler's thread.
 */
package com.milador.blckink.router.ui;

class RefreshAdapterRunnable implements Runnable {
    final FormListAdapter adapter;

    RefreshAdapterRunnable(FormListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
