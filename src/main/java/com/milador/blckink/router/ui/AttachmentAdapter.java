/*
 * Backs a list of file attachments, drawing each row with the attachment's state icon and file
 * name. setAttachments does not change the list itself. It posts an UpdateAttachmentsRunnable to
 * the form activity's handler, so the swap of the vector and the notifyDataSetChanged call happen
 * together on that handler's thread rather than on the caller's.
 */
package com.milador.blckink.router.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.milador.blckink.pdf.R;
import com.milador.blckink.router.engine.save.FileAttachment;

import java.util.Vector;

class AttachmentAdapter extends BaseAdapter {
    /**
     * Replaced as a whole by UpdateAttachmentsRunnable; it can become null if a null vector is
     * passed in, which getCount treats as no rows.
     */
    Vector<FileAttachment> attachments = new Vector<FileAttachment>();
    /**
     * Used only to inflate rows; the handler comes from the form activity instead.
     */
    private Activity context;

    final FormActivity activity;
    public AttachmentAdapter(FormActivity activity, Activity context) {
        super();
        this.activity = activity;
        this.context = context;
    }

    public void setAttachments(Vector<FileAttachment> v) {
        activity.handler.post(new UpdateAttachmentsRunnable(this, v));
    }

    @Override
    public int getCount() {
        return attachments == null ? 0 : attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return attachments.elementAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        // A recycled row is reused as is and only refilled; a new row is inflated only when there
        // is nothing to recycle.
        if (row == null) {
            row = View.inflate(context, R.layout.attachment_item, null);
        }

        FileAttachment fa = (FileAttachment) getItem(position);
        ImageView icon = (ImageView) row.findViewById(R.id.attachmentIcon);
        icon.setImageResource(fa.getStateBitmap());

        TextView file = (TextView) row.findViewById(R.id.attachmentFile);
        file.setText(fa.getFilename());

        return row;
    }
}
