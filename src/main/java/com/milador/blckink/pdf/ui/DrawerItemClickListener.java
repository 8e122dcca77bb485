/*
 * Handles taps on the navigation drawer's list by position: 0 clears the fragment back stack, 1
 * returns to the pen tabs, 2 opens settings and 3 asks to sign out.
 */
package com.milador.blckink.pdf.ui;

import android.app.AlertDialog;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    DrawerItemClickListener(MainMainActivity mainmainactivity)
    {
        activity = mainmainactivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        switch(position)
        {
        case 0:
            // With a null name and INCLUSIVE it pops every entry.
            activity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            break;

        case 1:
        {
            FragmentManager fragmentmanager = activity.getSupportFragmentManager();
            // Pops only when exactly one entry is on the back stack; with more or none, the stack
            // is left as it is.
            if(fragmentmanager.getBackStackEntryCount() == 1)
                fragmentmanager.popBackStack();
            activity.showPenTabs(false, false);
            break;
        }

        case 2:
            activity.showSettings();
            break;

        case 3:
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("Would you like to sign out?");
            // Yes runs SignOutConfirmListener; No has no listener, so the dialog just closes.
            builder.setPositiveButton("Yes", new SignOutConfirmListener(this));
            builder.setNegativeButton("No", null);
            builder.create().show();
            break;
        }

        default:
            break;
        }
        // Closes the drawer after every tap, including positions that no case matches.
        activity.drawerLayout.closeDrawer(activity.leftDrawer);
    }

    final MainMainActivity activity;
}
