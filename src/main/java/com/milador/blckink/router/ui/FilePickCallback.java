/*
 * Handles a file chosen in the file explorer. It classifies the file by extension as audio or
 * camera image, adds it to the activity's form, posts it to the engine's form queue and refreshes
 * the attachment list; any other file only gets a toast.
 */
package com.milador.blckink.router.ui;

import android.widget.Toast;

import com.milador.blckink.router.engine.save.FileAttachment;
import com.milador.blckink.router.fileexplorer.FileSelectionListener;

import java.io.File;

class FilePickCallback implements FileSelectionListener {
    final FormActivity activity;
    FilePickCallback(FormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFileSelected(String filepath) {
        String filename = new File(filepath).getName();
        // An unknown type is not attachable
        int attachmentType = FileAttachment.TYPE_UNKNOWN;
        // The match is case sensitive, so a name ending in ".JPG" stays unknown and is refused.
        if (filename.endsWith(".3ga") || filename.endsWith(".3gpp")) {
            attachmentType = FileAttachment.TYPE_AUDIO;
        }
        else if (filename.endsWith(".jpg") || filename.endsWith(".jpeg")) {
            attachmentType = FileAttachment.TYPE_CAMERA;
        }

        if (attachmentType != FileAttachment.TYPE_UNKNOWN) {
            FileAttachment fa = new FileAttachment(attachmentType, filename, filepath);
            // Only when the form accepts the attachment is it queued and the list refreshed; a
            // false return does nothing more and shows no toast.
            if (activity.form.addFileAttachment(fa)) {
                activity.engine.getFormQueue().postAttachment(activity.form, fa);
                // setAttachments posts the update to the activity's handler rather than changing
                // the list here.
                activity.adapter.setAttachments(activity.form.getFileAttachments());
            }
        }
        else {
            Toast.makeText(activity, "Sorry, this file cannot be attached: " + filepath, Toast.LENGTH_SHORT).show();
        }
    }
}
