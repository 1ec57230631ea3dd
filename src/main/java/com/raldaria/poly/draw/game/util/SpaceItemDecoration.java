/*
 * Gives RecyclerView items a fixed spacing on their sides, padding the leading edge only for the
 * item at adapter position 0.
 */
package com.raldaria.poly.draw.game.util;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing = 0;
    private final int orientation;

    public SpaceItemDecoration(int spacing) {
        this(spacing, LinearLayoutManager.VERTICAL);
    }

    public SpaceItemDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int index = parent.getChildAdapterPosition(view);
        // In vertical lists every item gets top, bottom and right spacing, and left spacing only
        // when it is the first item; horizontal lists do the same with top in place of left.
        if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.left = (index == 0 ? spacing : 0);
            outRect.right = spacing;
            outRect.bottom = spacing;
            outRect.top = spacing;
        } else {
            outRect.top = (index == 0 ? spacing : 0);
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }

    public int getSpacing() {
        return spacing;
    }
}
