package com.raldaria.poly.draw.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The home list; useGridLayout lays its items out in a grid of the given columns.
 */
public class HomeRecyclerView extends RecyclerView {
    public HomeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces any layout manager on each call; GridLayoutManager throws for a spanCount below 1.
     */
    public void useGridLayout(int spanCount) {
        setLayoutManager(new GridLayoutManager(getContext(), spanCount));
    }
}
