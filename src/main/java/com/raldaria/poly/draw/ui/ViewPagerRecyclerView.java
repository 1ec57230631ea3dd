package com.raldaria.poly.draw.ui;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Horizontal list that snaps to one item at a time, like a pager.
 */
public class ViewPagerRecyclerView extends RecyclerView {
    public ViewPagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        // attachToRecyclerView throws if a fling listener is already set, so this must run only
        // once per list.
        new PagerSnapHelper().attachToRecyclerView(this);
    }
}
