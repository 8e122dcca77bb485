/*
 * Swaps the attachment adapter's list for a new vector and notifies it;
 * AttachmentAdapter.setAttachments posts it to the form activity's handler.
 */
package com.milador.blckink.router.ui;

import com.milador.blckink.router.engine.save.FileAttachment;

import java.util.Vector;

class UpdateAttachmentsRunnable implements Runnable {
    final AttachmentAdapter adapter;
    final Vector<FileAttachment> attachments;

    UpdateAttachmentsRunnable(AttachmentAdapter adapter, Vector<FileAttachment> attachments) {
        this.adapter = adapter;
        this.attachments = attachments;
    }

    @Override
    public void run() {
        // The vector is stored as passed, not copied, and a null is allowed because getCount
        // treats it as empty.
        adapter.attachments = attachments;
        adapter.notifyDataSetChanged();

    }
}
