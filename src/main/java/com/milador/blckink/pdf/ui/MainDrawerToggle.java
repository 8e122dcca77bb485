/*
 * Links the drawer to the action bar toggle. The owner activity invalidates its options menu
 * whenever the drawer finishes opening or closing, so the menu is prepared again for the new
 * drawer state.
 */
package com.milador.blckink.pdf.ui;

import android.app.Activity;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerToggle extends ActionBarDrawerToggle {
    final MainMainActivity mainActivity;

    MainDrawerToggle(MainMainActivity owner, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDrawerContentDescRes, int closeDrawerContentDescRes) {
        super(activity, drawerLayout, drawerImageRes, openDrawerContentDescRes, closeDrawerContentDescRes);
        mainActivity = owner;
    }

    @Override
    public void onDrawerClosed(View view) {
        mainActivity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View view) {
        mainActivity.invalidateOptionsMenu();
    }
}
