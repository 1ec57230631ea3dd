package com.cyvanix.framework.base;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvanix.framework.util.AppHelper;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public static final int defaultSpace = AppHelper.dpToPx(3);
    private int horizontalSpace = 0;
    private int lineSpace = 0;
    private int verticalSpace = 0;
    private int padding = 0;
    /**
     * 1 is a vertical list, 2 a horizontal list, 4 a grid. Mode 1 spaces its lines by the
     * vertical space.
     */
    private int mode = 1;

    public SpaceItemDecoration(int mode, int horizontalSpace, int verticalSpace) {
        this.mode = mode;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
        this.lineSpace = verticalSpace;
    }

    public static SpaceItemDecoration create(int horizontalSpace, int verticalSpace) {
        // Grid mode. It only applies when the attached layout manager is a GridLayoutManager;
        // otherwise no offsets are set.
        return new SpaceItemDecoration(4, horizontalSpace, verticalSpace);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        int index = parent.getChildAdapterPosition(view);
        int count = state.getItemCount();


        // mode: 1 = vertical list, 2 = horizontal list, 4 = grid
        if (mode == 1) {
            if (index == 0) {
                outRect.top = lineSpace;
            }
            outRect.bottom = lineSpace;
        } else if (mode == 2) {
            if (index == 0) {
                outRect.left = horizontalSpace;
            }
            outRect.right = horizontalSpace;
        } else if (mode == 4 && layoutManager instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            // The column comes from index modulo span count. That is exact only when every item
            // spans one cell. With 3 spans, item 4 is in column 1.
            int spanIndex = index % spanCount;
            // Outer edges get the full space, and every column gives up the same total, so items
            // keep one width. With 2 columns and a space of 10 the gaps are 10 | 5+5 | 10. Integer
            // division drops a pixel when the space does not divide.
            if (spanIndex == 0) {
                outRect.left = horizontalSpace;
                outRect.right = horizontalSpace / spanCount;
            } else if (spanIndex == spanCount - 1) {
                outRect.left = horizontalSpace / spanCount;
                outRect.right = horizontalSpace;
            } else {
                outRect.left = horizontalSpace - spanIndex * horizontalSpace / spanCount;
                outRect.right = (spanIndex + 1) * horizontalSpace / spanCount;
            }
            // Only the first row gets a full top space. The last row gets half at the bottom.
            if (index < spanCount) {
                outRect.top = verticalSpace;
                outRect.bottom = verticalSpace / 2;
            } else {
                outRect.top = verticalSpace / 2;
                outRect.bottom = verticalSpace / 2;
            }
        }
    }

}
