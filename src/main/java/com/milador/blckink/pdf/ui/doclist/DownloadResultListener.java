/*
 * Reports a finished download back to its DocumentOpener: onComplete closes the progress dialog,
 * then opens the file on success or shows an error toast on failure.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.widget.Toast;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.util.DocumentFiles;

import java.io.File;

class DownloadResultListener
        implements com.milador.blckink.pdf.engine.account.download.DownloadListener {

    final DocumentOpener owner;

    DownloadResultListener(DocumentOpener documentOpener) {
        owner = documentOpener;
    }

    /**
     * When Back caused the cancel, the dialog is already gone.
     */
    @Override
    public void onCancelled() {
    }

    @Override
    public void onComplete(boolean success, File file) {
        owner.dismiss();
        if (success) {
            DocumentFiles.tryOpen(file, owner.getContext());
        } else {
            Toast.makeText(owner.getContext(), R.string.error_fetching_document, Toast.LENGTH_LONG).show();
        }
    }
}
