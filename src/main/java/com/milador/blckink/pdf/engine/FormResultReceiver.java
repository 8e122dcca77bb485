/*
 * Listens for form-uploaded and form-exception broadcasts and passes them on to the manager's
 * listener. After an upload it also submits a document list refresh when downloads are enabled,
 * then calls onFormResult(false). After an exception it only calls onFormResult(true).
 */
package com.milador.blckink.pdf.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.milador.blckink.pdf.engine.livepdf.DocListRequest;
import com.milador.blckink.pdf.engine.model.AppSettings;

class FormResultReceiver extends BroadcastReceiver {

    final LivePdfManager manager;

    public FormResultReceiver(LivePdfManager manager, Context context) {
        this.manager = manager;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.milador.live.router.ACTION_FORM_UPLOADED");
        filter.addAction("com.milador.live.router.ACTION_FORM_EXCEPTION");
        // The receiver is registered as soon as it is constructed. LivePdfManager.stop unregisters
        // it from the same context.
        context.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if (intent.getAction().equals("com.milador.live.router.ACTION_FORM_UPLOADED")) {

                if (AppSettings.getInstance().getLivePDFDownloadEnabled()) {
                    manager.requestManager.submit(new DocListRequest());
                }

                // The listener is fetched on each broadcast because the manager holds it weakly,
                // so it may already have been collected.
                EngineListener listener = manager.getListener();
                if (listener != null) {
                    listener.onFormResult(false);
                }

            } else if (intent.getAction().equals("com.milador.live.router.ACTION_FORM_EXCEPTION")) {
                EngineListener listener = manager.getListener();
                if (listener != null) {
                    listener.onFormResult(true);
                }
            }
        }
    }
}
