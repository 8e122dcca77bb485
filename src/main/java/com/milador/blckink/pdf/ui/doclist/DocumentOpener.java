/*
 * Opens a document's PDF, downloading it first when no local copy opens. open tries the local
 * file; when that fails it needs mounted external storage. startDownload then makes an instance,
 * shows a modal dialog titled with the size, and runs a DocumentDownloadTask that writes to that
 * same file. DownloadResultListener closes the dialog and opens the file, and KeyDismissListener
 * cancels the task on Back; both work through this instance's dialog, context and task.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.account.download.DocumentDownloadTask;
import com.milador.blckink.pdf.engine.model.docs.MiladorDocument;
import com.milador.blckink.pdf.util.DocumentFiles;
import com.milador.blckink.router.log.StorageHelper;

import java.io.File;
import java.text.DecimalFormat;

public class DocumentOpener {

    private AlertDialog progressDialog;
    private Context context;
    private com.milador.blckink.pdf.engine.account.download.DownloadListener listener;
    /**
     * Package-private so KeyDismissListener can cancel it; null until setTask runs.
     */
    DocumentDownloadTask task;

    private DocumentOpener(Context context) {
        listener = new DownloadResultListener(this);
        this.context = context;
    }

    private void setTask(DocumentDownloadTask task) {
        this.task = task;
    }

    /**
     * Returns the constructor's listener so the caller can hand it to the task. A touch outside
     * does not cancel the dialog, and Back goes to KeyDismissListener.
     */
    private com.milador.blckink.pdf.engine.account.download.DownloadListener showLoadingDialog(String size) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        TextView textView = new TextView(context);
        textView.setText((new StringBuilder()).append("Retrieving ").append(size).append(" document").toString());
        textView.setPadding(10, 10, 10, 10);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(22F);
        builder.setCustomTitle(textView);
        builder.setView(View.inflate(context, R.layout.document_load, null));
        builder.setOnKeyListener(new KeyDismissListener(this));
        progressDialog = builder.create();
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return listener;
    }

    public static void open(MiladorDocument document, Context context) {
        // Three outcomes: a local copy that opens ends here, a failed open without mounted storage
        // shows a toast, and otherwise a download starts.
        if (!DocumentFiles.tryOpen(localFile(document), context))
            if (!isStorageMounted())
                Toast.makeText(context, R.string.external_storage_error, Toast.LENGTH_LONG).show();
            else
                startDownload(document, context);
    }

    private static File localFile(MiladorDocument document) {
        return StorageHelper.openStorageFile(document.docGuid, (new StringBuilder()).append(document.docName).append(".pdf").toString());
    }

    /**
     * For 1536000 bytes, log10 gives about 6.19 over 3.01, so unit is 2, and 1536000 / 1048576 =
     * 1.46 formats as 1MB. Zero or negative sizes give 0 with no unit.
     */
    private static String formatSize(long bytes) {
        String size = "0";
        if (bytes > 0L) {
            String units[] = (new String[]{
                    "B", "KB", "MB", "GB", "TB"
            });
            int unit = (int) (Math.log10(bytes) / Math.log10(1024D));
            StringBuilder builder = (new StringBuilder()).append((new DecimalFormat("#,##0")).format((double) bytes / Math.pow(1024D, unit)));
            size = builder.append(units[unit]).toString();
        }
        return size;
    }

    /**
     * Cancels only a dialog still showing, so one already dismissed by Back is left alone.
     */
    final void dismiss() {
        if (progressDialog.isShowing())
            progressDialog.cancel();
    }

    private static void startDownload(MiladorDocument document, Context context) {
        DocumentOpener opener = new DocumentOpener(context);
        com.milador.blckink.pdf.engine.account.download.DownloadListener listener = opener.showLoadingDialog(formatSize(document.docLength));
        DocumentDownloadTask downloadTask = new DocumentDownloadTask(document, localFile(document), listener);
        // The task is stored before execute, so a Back press during the download finds it; a press
        // before then only closes the dialog.
        opener.setTask(downloadTask);
        downloadTask.execute();
    }

    final Context getContext() {
        return context;
    }

    private static boolean isStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }


}
