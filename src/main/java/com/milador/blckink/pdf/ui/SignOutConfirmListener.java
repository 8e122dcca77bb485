package com.milador.blckink.pdf.ui;

import android.content.DialogInterface;
import android.content.Intent;

class SignOutConfirmListener
    implements android.content.DialogInterface.OnClickListener
{

    SignOutConfirmListener(DrawerItemClickListener draweritemclicklistener)
    {
        listener = draweritemclicklistener;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Clears the stored password through the document list's engine first; finish then
        // takes this activity off the back stack.
        listener.activity.documentListFragment.getSource().clearPassword();
        Intent intent = new Intent(listener.activity, SignInFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        listener.activity.startActivity(intent);
        listener.activity.finish();
    }

    final DrawerItemClickListener listener;
}
