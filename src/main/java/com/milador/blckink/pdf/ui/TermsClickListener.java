/*
 * Opens LegalsActivity from the about screen on a tap, passing a "legal" extra.
 */
package com.milador.blckink.pdf.ui;

import android.content.Intent;
import android.view.View;

class TermsClickListener
    implements android.view.View.OnClickListener
{

    TermsClickListener(AboutFragment aboutfragment)
    {
        fragment = aboutfragment;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(fragment.getActivity(), LegalsActivity.class);
        // "legal" 0 is the value here, and PrivacyClickListener passes 1.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("legal", 0);
        // SINGLE_TOP was set through setFlags, which replaces all flags, so an instance already on
        // top gets this intent instead of a new one starting.
        fragment.startActivity(intent);
    }

    final AboutFragment fragment;
}
