/*
 * ViewPager calls transformPage for each visible page with its offset: 0 is centred, -1 is one
 * page to the left and 1 is one page to the right.
 */
package com.milador.blckink.pdf.ui.tutorial;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Depth slide for the tour: a page leaving to the left slides away as usual, while a page leaving
 * to the right stays in place, fades and shrinks to 75%, so the next page seems to come from under
 * it.
 */
class TourPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= 0 || position >= 1) {
            // Centred, off screen or sliding out to the left: the default slide.
            page.setAlpha(position <= -1 || position >= 1 ? 0f : 1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // Between the centre and the right edge: hold it in place, fade and shrink it.
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
