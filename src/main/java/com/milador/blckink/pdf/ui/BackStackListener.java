/*
 * Keeps the main activity's drawer, action bar and fragment visibility in step with its fragment
 * back stack. Each change takes one of two paths, chosen by whether the tab layout is showing. The
 * tab path switches to up-navigation with the MY PENS title. The other path restores the drawer,
 * hides the pen fragments and sets a title from the fragment in the main container. drawerLayout
 * and drawerToggle are used without null checks, so they must be set before the back stack first
 * changes.
 */
package com.milador.blckink.pdf.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.milador.blckink.pdf.R;

class BackStackListener implements android.support.v4.app.FragmentManager.OnBackStackChangedListener {
    final MainMainActivity activity;

    BackStackListener(MainMainActivity owner) {
        activity = owner;
    }

    @Override
    public void onBackStackChanged() {
        // A null tab layout counts as hidden and takes the else path.
        if (activity.tabLayout != null && activity.tabLayout.getVisibility() == View.VISIBLE) {
            // The indicator check makes this block run once on entering the tabs: it locks the
            // drawer closed and swaps in the back arrow.
            if (activity.drawerToggle.isDrawerIndicatorEnabled()) {
                activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                activity.drawerToggle.setDrawerIndicatorEnabled(false);
                activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.back);
                activity.setTitle("MY PENS");
            }
        } else {
            // Leaving the tabs unlocks the drawer, restores the drawer icon, and hides
            // each tab fragment that is still in the manager.
            activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            activity.drawerToggle.setDrawerIndicatorEnabled(true);
            activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);
            // Each pen fragment is hidden in its own transaction, and only when the manager still
            // finds it by id, so a null or removed fragment is skipped.
            if (activity.penLogFragment != null && activity.getSupportFragmentManager().findFragmentById(activity.penLogFragment.getId()) != null) {
                FragmentTransaction penLogTransaction = activity.getSupportFragmentManager().beginTransaction();
                penLogTransaction.hide(activity.penLogFragment);
                penLogTransaction.commit();
            }
            if (activity.myPensFragment != null && activity.getSupportFragmentManager().findFragmentById(activity.myPensFragment.getId()) != null) {
                FragmentTransaction myPensTransaction = activity.getSupportFragmentManager().beginTransaction();
                myPensTransaction.hide(activity.myPensFragment);
                myPensTransaction.commit();
            }
            // The title follows whatever sits in the main container; under Profile and Settings
            // the document list is also hidden.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
            // These are identity checks against the instances the activity holds, so another
            // instance of the same class matches no branch.
            if (fragment == activity.documentListFragment) {
                activity.setTitle("BLCK INK");
            } else
            if (fragment == activity.profileFragment) {
                // The Profile title is set only when the document list is still in the manager;
                // otherwise the earlier title stays.
                if (activity.documentListFragment != null && activity.getSupportFragmentManager().findFragmentById(activity.documentListFragment.getId()) != null) {
                    FragmentTransaction profileTransaction = activity.getSupportFragmentManager().beginTransaction();
                    profileTransaction.hide(activity.documentListFragment);
                    profileTransaction.commit();
                    activity.setTitle("Profile");
                }
            } else
            if (fragment == activity.settingsFragment && activity.documentListFragment != null && activity.getSupportFragmentManager().findFragmentById(activity.documentListFragment.getId()) != null) {
                FragmentTransaction settingsTransaction = activity.getSupportFragmentManager().beginTransaction();
                settingsTransaction.hide(activity.documentListFragment);
                settingsTransaction.commit();
                activity.setTitle("Settings");
            }
        }
    }
}
