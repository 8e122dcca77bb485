/*
 * Click handler for each feed row's date header; onClick does nothing, so taps there have no
 * effect.
 */
package com.milador.blckink.pdf.ui.doclist;

import android.view.View;

class DateClickListener implements android.view.View.OnClickListener {
    final FeedAdapter adapter;

    DateClickListener(FeedAdapter feedAdapter) {
        adapter = feedAdapter;
    }

    @Override
    public void onClick(View view) {
    }
}
