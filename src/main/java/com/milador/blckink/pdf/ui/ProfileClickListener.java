/*
 * Click handler that uses MainMainActivity's drawerLayout and leftDrawer fields directly.
 */
package com.milador.blckink.pdf.ui;

import android.view.View;

/**
 * A tap on the drawer's profile header shows the profile and closes the drawer.
 */
class ProfileClickListener
    implements android.view.View.OnClickListener
{

    ProfileClickListener(MainMainActivity mainmainactivity)
    {
        activity = mainmainactivity;
    }

    public void onClick(View view)
    {
        activity.showProfile();
        // Closes only the left drawer, after the profile has been requested.
        activity.drawerLayout.closeDrawer(activity.leftDrawer);
    }

    final MainMainActivity activity;
}
