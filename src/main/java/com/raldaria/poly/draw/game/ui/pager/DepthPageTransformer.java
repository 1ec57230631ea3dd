package com.raldaria.poly.draw.game.ui.pager;

import android.support.v4.view.ViewPager;
import android.view.View;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {

        // Off-screen pages keep alpha 0.8; their scale is overwritten below anyway.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0.8f);
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
        } else if (position <= 0) { // [-1,0]
            // Fade the page in.
            view.setAlpha(0.8f + 0.8f * (position + 1));
        } else if (position <= 1) { // (0,1]
            // Fade the page out.
            view.setAlpha(0.8f + 0.8f * (1 - position));

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0.8f);
            view.setScaleX(0.9f);
            view.setScaleY(0.9f);
        }
        // Scale shrinks linearly near the centre but never goes below 0.9, e.g. position 0.05
        // gives 0.95 and 0.5 gives 0.9.
        float scaleFactor = Math.max(0.9f, 1 - Math.abs(position));
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
    }
}
