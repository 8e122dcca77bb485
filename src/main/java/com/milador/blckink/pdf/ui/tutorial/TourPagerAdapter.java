/*
 * Maps the five pager positions to the fragments the activity creates in onCreate: positions 0 to
 * 3 are the tour pages and any other position is the sign-in page. After each pager update, the
 * sign-in fields are enabled only while that page is current.
 */
package com.milador.blckink.pdf.ui.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

class TourPagerAdapter extends FragmentStatePagerAdapter {
    final ScreenSlidePagerActivity activity;

    public TourPagerAdapter(ScreenSlidePagerActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        // tell the sign-in page whether it is the current page
        if (getItem(activity.pager.getCurrentItem()) == activity.signInFragment) {
            activity.signInFragment.setFieldsEnabled(true);
        } else {
            activity.signInFragment.setFieldsEnabled(false);
        }
    }

    @Override
    public Fragment getItem(int position) {
        Fragment result;
        switch (position) {
            case 0:
                result = activity.tour1;
                break;
            case 1:
                result = activity.tour2;
                break;
            case 2:
                result = activity.tour3;
                break;
            case 3:
                result = activity.tour4;
                break;
            default:
                result = activity.signInFragment;
                break;
        }
        return result;
    }

    @Override
    public int getCount() {
        return 5;
    }
}
