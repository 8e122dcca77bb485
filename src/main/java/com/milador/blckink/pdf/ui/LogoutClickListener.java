/*
 * On a tap of the profile's logout view, shows a Yes/No confirmation; Yes hands off to
 * LogoutConfirmListener, and No, which has no listener, only closes the dialog.
 */
package com.milador.blckink.pdf.ui;

import android.app.AlertDialog;
import android.view.View;

class LogoutClickListener
    implements android.view.View.OnClickListener
{

    LogoutClickListener(ProfileFragment profilefragment)
    {
        fragment = profilefragment;
    }

    public void onClick(View view)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
        builder.setTitle("Logout of Live PDF?");
        builder.setPositiveButton("Yes", new LogoutConfirmListener(this));
        builder.setNegativeButton("No", null);
        builder.create().show();
    }

    final ProfileFragment fragment;
}
