/*
 * Button handler that shows FormActivity's attachment picker. The picker is created lazily in the
 * activity's attachmentPicker field, using the activity's pickerListener and fileExtensions.
 */
package com.milador.blckink.router.ui;

import android.view.View;

import com.milador.blckink.router.fileexplorer.ExplorerMode;
import com.milador.blckink.router.fileexplorer.FileExplorerDialog;

/**
 * Opens the load-mode file explorer. It is built once on first click and reused, so it keeps the
 * path and listener it was first given.
 */
class AttachFileClickListener implements View.OnClickListener {
    final FormActivity activity;
    AttachFileClickListener(FormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.attachmentPicker == null) {
            // If the activity sets attachmentPicker back to null, a new picker is built on the
            // next click.
            activity.attachmentPicker = new FileExplorerDialog(activity, ExplorerMode.LOAD, activity.pickerListener, activity.fileExtensions);
        }
        activity.attachmentPicker.show();

    }
}
