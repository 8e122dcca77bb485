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
        // 0x20000000 is FLAG_ACTIVITY_SINGLE_TOP; "legal" 1 is the value here, and
        // TermsClickListener passes 0.
        intent.setFlags(0x20000000);
        intent.putExtra("legal", 1);
        fragment.startActivity(intent);
    }

    final AboutFragment fragment;
}
