/*
 * Gives each grid cell in a RecyclerView margins so that edge cells get a full spacing toward the
 * border and inner gaps are split in half between neighbours. The column is position % spanCount
 * and the row is judged against spanCount and itemCount, so itemCount must match the adapter for
 * the last row to be found. On a tablet, the vertical gaps between rows shrink to spacing/12.
 */
package com.raldaria.poly.draw.game.util;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvanix.framework.util.AppHelper;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {

    private int spanCount = 0;
    private int spacing = 0;
    private int itemCount = 0;
    private final int orientation;

    public GridSpacingDecoration(int spanCount, int spacing, int itemCount) {
        this(spanCount, spacing, itemCount, LinearLayoutManager.VERTICAL);
    }

    public GridSpacingDecoration(int spanCount, int spacing, int itemCount, int orientation) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.orientation = orientation;
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Items with no layout position get -1 and receive no offsets.
        int position = parent.getChildLayoutPosition(view); // item position
        if (position >= 0) {
            // With spanCount 1 every item takes this branch and gets full left and half right
            // spacing.
            if (position % spanCount == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 2;
            } else if (position % spanCount == spanCount - 1) {
                outRect.left = spacing / 2;
                outRect.right = spacing;
            } else {
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
            // This check comes first, so a grid with a single row gets the first-row top and never
            // the last-row bottom.
            if (position < spanCount) {
                // First row
                outRect.top = spacing;
                outRect.bottom = spacing / 2;

            } else if (position >= itemCount - spanCount) {
                // Start index of an incomplete last row, e.g. spanCount 3 and itemCount 7 give 6.
                // Positions 4 and 5 pass the check above but sit in the second-to-last row, so
                // they get inner gaps, while 6 gets the full bottom.
                int lastLineMin = spanCount * (int) Math.floor((float) itemCount / (float) spanCount);
                if (itemCount - lastLineMin != 0 && position < lastLineMin) {
                    if(AppHelper.isTablet()){
                        outRect.top = spacing/12; // item top
                        outRect.bottom = spacing/12; // item bottom
                    }else{
                        outRect.top = spacing / 2; // item top
                        outRect.bottom = spacing / 2; // item bottom
                    }
                } else {
                    // Last row
                    if(AppHelper.isTablet()){
                        outRect.top = spacing/12; // item top
                        outRect.bottom = spacing;
                    }else{
                        outRect.top = spacing / 2; // item top
                        outRect.bottom = spacing;
                    }
                }
            } else {
                if(AppHelper.isTablet()){
                    outRect.top = spacing/12; // item top
                    outRect.bottom = spacing/12; // item bottom
                }else{
                    outRect.top = spacing / 2; // item top
                    outRect.bottom = spacing / 2; // item bottom
                }

            }

        }
    }

}
