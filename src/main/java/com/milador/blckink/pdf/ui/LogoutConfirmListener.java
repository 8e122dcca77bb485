/*
 * After logout is confirmed, clears the password through the fragment's engine, opens
 * SignInFragmentActivity and closes the current activity; engine is set only once the fragment's
 * service binding has connected.
 */
package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;
import android.content.Intent;

class LogoutConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    LogoutConfirmListener(LogoutClickListener logoutclicklistener)
    {
        listener = logoutclicklistener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Clears the stored password before leaving.
        listener.fragment.engine.clearPassword();
        Intent intent = new Intent(listener.fragment.getActivity(), SignInFragmentActivity.class);
        // With CLEAR_TOP, if the sign-in activity is already in the task, the activities above it
        // are closed.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        listener.fragment.startActivity(intent);
        // finish takes the profile's host activity off the back stack.
        listener.fragment.getActivity().finish();
    }

    final LogoutClickListener listener;
}
