package com.milador.blckink.pdf.ui.doclist;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.milador.blckink.pdf.engine.model.docs.MiladorDocument;

/**
 * Raw LoaderCallbacks, so loader data arrives as Object and is cast to Cursor in onLoadFinished.
 */
class CursorLoaderCallbacks implements LoaderCallbacks {
    final DocumentListFragment fragment;

    CursorLoaderCallbacks(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    public void setCursor(Loader<Cursor> cursorLoader, Cursor cursor) {
        // The adapter's cursor is replaced wholesale on every finished load.
        fragment.adapter.swapCursor(cursor);
    }
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // This is called when a new Loader needs to be created.
        String selection = null;
        // Used only for its content URI, column list and sort order. The null selection loads
        // every row.
        MiladorDocument doc = new MiladorDocument();
        // Now create and return a CursorLoader that will take care of
        // creating a Cursor for the data being displayed.
        return new CursorLoader(fragment.getActivity(), doc.getUri(), doc.getAllColumns(),
                selection, null, doc.orderBy());
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        setCursor(loader, (Cursor)data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Called when a previously created loader is being reset, and thus
        // making its data unavailable.  The application should at this point
        // remove any references it has to the Loader's data.
        fragment.adapter.swapCursor(null);
    }
}
