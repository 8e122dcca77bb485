/*
 * Opens LegalsActivity from the about screen on a tap, passing a "legal" extra.
 */
package com.milador.blckink.pdf.ui;

import android.content.Intent;
import android.view.View;

class PrivacyClickListener
    implements android.view.View.OnClickListener
{

    PrivacyClickListener(AboutFragment aboutfragment)
    {
        fragment = aboutfragment;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent(fragment.getActivity(), LegalsActivity.class);
        // "legal" 1 is the value here, and TermsClickListener passes 0.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("legal", 1);
        // SINGLE_TOP was set through setFlags, which replaces all flags, so an instance already on
        // top gets this intent instead of a new one starting.
        fragment.startActivity(intent);
    }

    final AboutFragment fragment;
}
