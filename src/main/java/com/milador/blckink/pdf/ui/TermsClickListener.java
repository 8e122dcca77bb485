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
        // 0x20000000 is FLAG_ACTIVITY_SINGLE_TOP; "legal" 0 is the value here, and
        // PrivacyClickListener passes 1.
        intent.setFlags(0x20000000);
        intent.putExtra("legal", 0);
        fragment.startActivity(intent);
    }

    final AboutFragment fragment;
}
