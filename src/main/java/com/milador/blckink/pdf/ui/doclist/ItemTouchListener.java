/*
 * Colours are read through the held fragment's resources, and only views whose id is the list item
 * id are handled. The listener returns true only for the press, so that it receives the rest of
 * the gesture.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.milador.blckink.pdf.R;

/**
 * Greys a list item's rectangle while it is pressed and restores white on release or cancel.
 * Other views are ignored.
 */
class ItemTouchListener implements View.OnTouchListener {
    final DocumentListFragment fragment;

    ItemTouchListener(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean result = false;
        switch(view.getId()) {
            case R.id.livepdflistitem:
                LinearLayout rect = (LinearLayout) view.findViewById(R.id.rectanglelayoutid);
                switch(motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        rect.setBackgroundColor(fragment.getResources().getColor(R.color.background_grey));
                        // Claiming ACTION_DOWN makes the later UP or CANCEL events for this view
                        // reach this listener, so the grey can be undone.
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rect.setBackgroundColor(fragment.getResources().getColor(R.color.white));
                        break;
                }
                // Release and cancel return false, so the view's own handling of the event, such
                // as a click, still runs.
                result = false;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
