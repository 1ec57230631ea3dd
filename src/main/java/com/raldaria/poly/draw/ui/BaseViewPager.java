package com.raldaria.poly.draw.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The main screen's page container.
 */
public class BaseViewPager extends ViewPager {
    /**
     * Only the two-argument constructor exists, so this view can only be built from a layout.
     */
    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
