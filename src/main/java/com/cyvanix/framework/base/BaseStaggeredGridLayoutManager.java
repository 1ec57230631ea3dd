/*
 * Staggered grid layout manager that keeps two of the parent's constructors, turns off predictive
 * item animations, and catches any exception from the child layout pass, printing its stack trace
 * instead of rethrowing.
 */
package com.cyvanix.framework.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

public class BaseStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public BaseStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public BaseStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public boolean supportsPredictiveItemAnimations() {
        // No pre-layout pass is run for appearing or disappearing items.
        return false;
    }

}
