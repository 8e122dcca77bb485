/*
 * Opens the document behind a tapped list row: the fragment adapter's cursor is moved to the
 * tapped position, that row is copied into a new MiladorDocument, and the document goes to
 * DocumentOpener with the fragment's activity.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.milador.blckink.pdf.engine.model.docs.MiladorDocument;

class DocumentClickListener implements AdapterView.OnItemClickListener {
    final DocumentListFragment fragment;

    DocumentClickListener(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Cursor cursorItem = fragment.adapter.getCursor();
        // The cursor must be moved before populating, because the document reads whichever row the
        // cursor is on.
        cursorItem.moveToPosition(position);
        MiladorDocument doc = new MiladorDocument();
        try {
            // Builds a new MiladorDocument from the current row only.
            doc.populateFromCursor( cursorItem);
            DocumentOpener.open(doc, fragment.getActivity());
        } catch (Exception e) {
        }
    }
}
