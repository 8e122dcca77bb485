/*
 * Shows the attributions text in the legals view with a license link on a fixed character range,
 * run on the UI thread from LegalsActivity.onTabSelected once the text is loaded.
 */
package com.milador.blckink.router.ui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;

class AttributionsLinkRunnable implements Runnable {
    final LegalsActivity activity;

    AttributionsLinkRunnable(LegalsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SpannableString s = new SpannableString(activity.attributionsText);
        // The span runs from offset 331 up to but not including 373, so 42 characters; setSpan
        // throws IndexOutOfBoundsException if the text is shorter than 373 characters.
        s.setSpan(new URLSpan("http://www.apache.org/licenses/LICENSE-2.0"), 331, 373, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.legalsView.setText(s);
    }
}
