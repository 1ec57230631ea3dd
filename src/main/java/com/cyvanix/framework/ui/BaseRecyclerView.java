package com.cyvanix.framework.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.cyvanix.framework.base.BaseGridLayoutManager;
import com.cyvanix.framework.base.BaseRecyclerAdapter;
import com.cyvanix.framework.base.SpaceItemDecoration;

/**
 * RecyclerView for a BaseRecyclerAdapter with holders of type H and items of type I.
 */
public class BaseRecyclerView<H extends BaseRecyclerView.BaseViewHolder, I> extends RecyclerView {
    private BaseRecyclerAdapter.OnItemClickListener<H, I> listener;

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays the items out in a grid of spanCount columns.
     */
    public void setSpanCount(int spanCount) {
        // Replaces any layout manager set before.
        setLayoutManager(new BaseGridLayoutManager(getContext(), spanCount));
    }

    public void setItemSpacing(int horizontalSpace, int verticalSpace) {
        // Each call adds a further decoration rather than replacing the last one.
        addItemDecoration(SpaceItemDecoration.create(horizontalSpace, verticalSpace));
    }

    /**
     * Passed to the adapter now and to any adapter set later.
     */
    public void setOnItemClickListener(BaseRecyclerAdapter.OnItemClickListener<H, I> listener) {
        this.listener = listener;
        // getAdapter may be null here, and applyListener then does nothing.
        applyListener(getAdapter());
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The adapter is attached first, then given the stored listener, which may be null.
        super.setAdapter(adapter);
        applyListener(adapter);
    }

    @SuppressWarnings("unchecked")
    private void applyListener(Adapter adapter) {
        // Other adapter types and null are left alone; the cast assumes the adapter uses the same
        // H and I.
        if (adapter instanceof BaseRecyclerAdapter) {
            ((BaseRecyclerAdapter<H, I>) adapter).setListener(listener);
        }
    }

    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by the adapter while the holder is bound to a keyed item.
         */
        public Object key;
        /**
         * The view whose clicks reach the adapter's listener; the whole item unless onInitView
         * sets another.
         */
        public View clickView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            // Set before onInitView so a subclass can replace it there.
            clickView = itemView;
            // Runs inside the constructor, so the subclass's own field initialisers have not run
            // yet.
            onInitView(itemView);
        }

        public abstract void onInitView(View view);
    }
}
