/*
 * Builds a two-row home list where view type 0 inflates a top banner holding a
 * ViewPagerRecyclerView and any other type inflates a grid holder wrapping a BaseRecyclerView.
 * Both holders are inner classes, so when they initialise they bind their view, attach the outer
 * adapter's topAdapter or listAdapter if one is already set, and keep their recycler in topView or
 * listView. The row type comes from each ItemInfo's viewType, and onBindItem does nothing, so rows
 * carry no per-position content.
 */
package com.raldaria.poly.draw.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldaria.poly.draw.R;
import com.raldaria.poly.draw.model.IndexImageInfo;
import com.raldaria.poly.draw.ui.ViewPagerRecyclerView;
import com.cyvanix.framework.base.BaseRecyclerAdapter;
import com.cyvanix.framework.ui.BaseRecyclerView;
import com.cyvanix.framework.util.AppHelper;

public class IndexHomeAdapter extends BaseRecyclerAdapter<BaseRecyclerView.BaseViewHolder, IndexHomeAdapter.ItemInfo> {
    /**
     * Static, so it is shared by every instance; each ListHolder that initialises resets it to 3
     * columns on tablets and 2 otherwise.
     */
    private static int spanCount;
    /**
     * Item spacing of 3 dp, converted to pixels once when the class loads.
     */
    private static final int spacing = AppHelper.dpToPx(3);
    private RecyclerView.Adapter topAdapter;
    private RecyclerView.Adapter listAdapter;
    private BaseRecyclerView<IndexListAdapter.Holder, IndexImageInfo> listView;
    private OnItemClickListener<IndexListAdapter.Holder, IndexImageInfo> itemClickListener;
    private RecyclerView topView;

    protected IndexHomeAdapter() {
        super(null, 0);
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onCreateHolder(View view, int itemViewType) {
        return null;
    }

    @Override
    public BaseRecyclerView.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 0 selects the banner; every other value, negative ones included, falls through to
        // the list layout.
        switch (viewType){
            case 0:
                return new TopBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_home_fragment_top_layout,parent,false));
            default:
                return new ListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.index_home_fragment_list_layout,parent,false));
        }
    }

    @Override
    public void onBindItem(BaseRecyclerView.BaseViewHolder holder, ItemInfo itemInfo, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position).viewType;
    }

    public class ListHolder extends BaseRecyclerView.BaseViewHolder{
        @BindView(R.id.recyclerViewList)
        BaseRecyclerView<IndexListAdapter.Holder,IndexImageInfo> recyclerView;
        ListHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this,view);
            spanCount = AppHelper.isTablet() ? 3 : 2;
            recyclerView.setSpanCount(spanCount);
            recyclerView.setItemSpacing(spacing,spacing);
            // Attached only if listAdapter was set before this holder initialised; otherwise the
            // null check leaves the grid without an adapter.
            if(listAdapter!=null){
                recyclerView.setAdapter(listAdapter);
            }
            if (itemClickListener!=null){
                recyclerView.setOnItemClickListener(itemClickListener);
            }

            listView = recyclerView;
        }
    }

    public class TopBannerHolder extends BaseRecyclerView.BaseViewHolder {
        @BindView(R.id.recyclerViewTop)
        ViewPagerRecyclerView recyclerView;
        TopBannerHolder(View view) {
            super(view);
        }


        @Override
        public void onInitView(View view) {
            ButterKnife.bind(this,view);
            if(topAdapter!=null){
                recyclerView.setAdapter(topAdapter);
            }
            topView = recyclerView;
        }
    }

    public class ItemInfo{
        int viewType;
    }
}
