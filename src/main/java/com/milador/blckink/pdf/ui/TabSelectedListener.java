/*
 * Switches the visible pen fragment as tabs change: selecting a tab shows its fragment and leaving
 * a tab hides it, each in its own committed transaction.
 */
package com.milador.blckink.pdf.ui;

import com.milador.blckink.router.ui.PenPairingFragment;

class TabSelectedListener implements android.support.design.widget.TabLayout.OnTabSelectedListener {
    final MainMainActivity activity;

    TabSelectedListener(MainMainActivity owner) {
        activity = owner;
    }

    @Override
    public void onTabReselected(android.support.design.widget.TabLayout.Tab tab) {
    }

    @Override
    public void onTabSelected(android.support.design.widget.TabLayout.Tab tab) {
        PenPairingFragment fragment;
        // Position 1 maps to the pen log fragment and position 0 to the My Pens fragment;
        // onTabUnselected uses the same mapping.
        switch (tab.getPosition()) {
            case 1:
                fragment = activity.penLogFragment;
                break;
            case 0:
                fragment = activity.myPensFragment;
                break;
            default:
                fragment = null;
                break;
        }
        // Commit is asynchronous, so the show takes effect when the manager runs its pending
        // transactions.
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commit();
    }

    @Override
    public void onTabUnselected(android.support.design.widget.TabLayout.Tab tab) {
        PenPairingFragment fragment;
        switch (tab.getPosition()) {
            case 1:
                fragment = activity.penLogFragment;
                break;
            case 0:
                fragment = activity.myPensFragment;
                break;
            default:
                fragment = null;
                break;
        }
        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commit();
    }
}
