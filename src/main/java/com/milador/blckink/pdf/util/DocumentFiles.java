/*
 * Opens a local PDF with whatever app handles a view intent for application/pdf.
 */
package com.milador.blckink.pdf.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a downloaded document to the device's PDF viewer.
 */
public class DocumentFiles {

    /**
     * Returns false when the file is missing or empty, so the caller fetches it; otherwise asks a
     * viewer app to show it and returns true.
     */
    public static boolean tryOpen(File file, Context context) {
        if (file == null || !file.isFile() || file.length() == 0L)
            return false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        // If no app can handle the intent, startActivity throws ActivityNotFoundException, which
        // is not caught here.
        context.startActivity(intent);
        return true;
    }
}
