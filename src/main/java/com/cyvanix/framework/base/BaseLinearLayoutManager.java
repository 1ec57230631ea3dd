/*
 * Linear layout manager with three of the parent's constructors that disables predictive item
 * animations. It wraps two layout steps, the full child layout pass and the placement of a single
 * decorated child, in try/catch blocks that print and discard any exception.
 */
package com.cyvanix.framework.base;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class BaseLinearLayoutManager extends LinearLayoutManager {
    public BaseLinearLayoutManager(Context context) {
        super(context);
    }

    public BaseLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public BaseLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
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
    public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
        // Placement of each child is guarded on its own, so an exception while positioning one
        // child is logged and control returns normally to the caller.
        try {
            super.layoutDecoratedWithMargins(child, left, top, right, bottom);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
