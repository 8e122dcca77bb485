package com.milador.blckink.router.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

/**
 * Restores the terms text with its link when tab 0 is selected.
 */
class TermsLinkRunnable implements Runnable {
    final LegalsActivity activity;

    TermsLinkRunnable(LegalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SpannableString s = new SpannableString(activity.fullText);
        // Offsets count from the header end, as in onCreate, so they point into eula.txt; the span
        // is 1007 minus 987, or 20 characters.
        s.setSpan(new URLSpan("http://www.pen-vendor.example"), activity.header.length() + 987, activity.header.length() + 1007,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.legalsView.setText(s);
    }
}
