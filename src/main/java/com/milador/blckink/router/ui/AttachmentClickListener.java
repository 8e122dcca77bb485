/*
 * Opens a tapped attachment in whatever app handles ACTION_VIEW. It looks up the item at the
 * tapped position through the form activity's attachment adapter and picks the MIME type from the
 * attachment's type.
 */
package com.milador.blckink.router.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.milador.blckink.router.engine.save.FileAttachment;

import java.io.File;

class AttachmentClickListener implements AdapterView.OnItemClickListener {
    final FormActivity activity;
    AttachmentClickListener(FormActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int pos, long id) {
        FileAttachment fa = (FileAttachment) activity.adapter.getItem(pos);
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // Uri.fromFile turns the stored path into a file scheme URI for the viewing app.
        File fp = new File(fa.getFilepath());
        // Types other than audio and camera leave the intent without data or type before it is
        // started.
        switch (fa.getType()) {
            // audio attachment
            case FileAttachment.TYPE_AUDIO:
                i.setDataAndType(Uri.fromFile(fp), "audio/*");
                break;
            // image attachment
            case FileAttachment.TYPE_CAMERA:
                i.setDataAndType(Uri.fromFile(fp), "image/*");
                break;
        }

        activity.startActivity(i);
    }
}
