package com.milador.blckink.pdf.ui.tutorial;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.milador.blckink.pdf.R;
import com.milador.blckink.pdf.engine.model.AppSettings;
import com.milador.blckink.pdf.ui.SignInFragment;

public class ScreenSlidePagerActivity extends FragmentActivity {
    ViewPager pager;
    private PagerAdapter pagerAdapter;
    Tour1Fragment tour1;
    Tour2Fragment tour2;
    Tour3Fragment tour3;
    Tour4Fragment tour4;
    SignInFragment signInFragment;

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous step.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_screen_slide);

        // Instantiate a ViewPager and a PagerAdapter.
        pager = (ViewPager) findViewById(R.id.pager);
        // true reverses the drawing order of the pages.
        pager.setPageTransformer(true, new TourPageTransformer());

        pagerAdapter = new TourPagerAdapter(this, getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // getItem reads these fields, so they must be set before the pager first asks for a page.
        // They are recreated on every onCreate.
        tour1 = new Tour1Fragment();
        tour2 = new Tour2Fragment();
        tour3 = new Tour3Fragment();
        tour4 = new Tour4Fragment();
        signInFragment = new SignInFragment();

        // Page 0 starts the tour. It is kept on the first run, or when the EULA is already
        // accepted.
        int tourPage = 0;
        if (!AppSettings.getInstance().isFirstTime() && !AppSettings.getInstance().getEULAAccepted()) {
            // Index 4 is the last of TourPagerAdapter's five pages. Any index of 4 or more maps to
            // signInFragment.
            tourPage = 4; // skip the tour and open the sign-in page
        }
        pager.setCurrentItem(tourPage);
    }
}
