/*
 * Generic RecyclerView adapter that inflates one item layout, binds items from a list and keeps a
 * map from item keys to the holder currently showing each. RecyclerView calls onCreateViewHolder,
 * onBindViewHolder and onViewRecycled, which cast to Holder and forward to createHolder,
 * bindHolder and recycleHolder. Subclasses supply onCreateHolder and onBindItem, and may override
 * getItemKey. Clicks on a holder's clickView reach the one listener set through setListener.
 */
package com.cyvanix.framework.base;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyvanix.framework.ui.BaseRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The raw RecyclerView.Adapter type means the callbacks receive RecyclerView.ViewHolder and cast
 * it to Holder.
 */
public abstract class BaseRecyclerAdapter<Holder extends BaseRecyclerView.BaseViewHolder, Info> extends RecyclerView.Adapter {
    protected List<Info> dataList;
    protected int layoutId;

    /**
     * Maps each key from getItemKey to the holder bound to it; recycled entries stay as null
     * values rather than being removed.
     */
    private Map<Object, Holder> holderMap = new HashMap<>();
    private OnItemClickListener<Holder, Info> listener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        recycleHolder((Holder) holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((Holder) holder, position);
    }

    public BaseRecyclerAdapter(List<Info> dataList, @LayoutRes int layoutId) {
        this.dataList = dataList;
        this.layoutId = layoutId;
    }

    //----------------------------------------------------------------------------------------------------------------------------------------------子类重写----------------------------------------------------------------------------------------------------------------------------------------------
    /**
     * 创建ViewHolder示例
     * @param view 通过layoutId创建的view，也就是目标item的view，请勿修改
     * @param viewType viewType
     * @return 返回的ViewHolder示例
     */
    public abstract Holder onCreateHolder(View view, int viewType);

    /**
     * 通过layoutId创建item的view（layoutId为-1时为null），再交给onCreateHolder
     * @param parent 需要放置的父view
     * @param viewType viewType
     * @return 返回的ViewHolder示例
     */
    public Holder createHolder(ViewGroup parent, int viewType) {
        // With -1, onCreateHolder receives null and must produce the item view itself.
        if (this.layoutId == -1) {
            return onCreateHolder(null, viewType);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(this.layoutId, parent, false);
            return onCreateHolder(itemView, viewType);
        }
    }

    public void recycleHolder(Holder holder) {
        // Stores null instead of removing, so findHolderByKey returns null for recycled keys. A
        // null key is also stored under the null entry. A key already rebound to a newer holder
        // keeps that holder.
        if (holderMap.get(holder.key) == holder) holderMap.put(holder.key, null);
        holder.key = null;

        super.onViewRecycled(holder);
    }


    public void bindHolder(Holder holder, int index) {
        // A null list, an index out of range or a null item binds nothing, so the holder keeps its
        // previous content.
        if (dataList == null || index < 0 || index >= dataList.size()) return;

        Info info = dataList.get(index);
        if (info == null) return;

        // Example: holder A bound to key k1 is rebound to k2; k1 now maps to null and k2 to A, so
        // findHolderByKey(k1) gives null.
        Object key = getItemKey(info, index);
        // A holder rebound without being recycled no longer answers for its old key.
        if (holder.key != null && holderMap.get(holder.key) == holder) holderMap.put(holder.key, null);
        // With no key, holder.key keeps whatever it had, which no longer maps to this holder.
        if (key != null) {
            holder.key = key;
            holderMap.put(key, holder);
        }

        // A new wrapper on each bind captures this info and index, so a click reports the data
        // last bound here.
        if (holder.clickView != null)
            holder.clickView.setOnClickListener(new ItemClickWrapper(holder, info, index));

        onBindItem(holder, info, index);
    }

    /**
     * 当前条目绑定holder，请在此方法刷新数据
     */
    public abstract void onBindItem(Holder holder, Info info, int index);

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    protected Holder findHolderByKey(Object key) {
        return holderMap.containsKey(key) ? holderMap.get(key) : null;
    }

    /**
     * 重写该方法，返回一个固定的objectKey
     */
    protected Object getItemKey(Info info, int index) {
        // The default null key keeps every item out of the map, so findHolderByKey finds nothing.
        return null;
    }


    public void setListener(OnItemClickListener<Holder, Info> listener) {
        // A null argument is ignored, so once set the listener cannot be cleared through this
        // method.
        if (listener != null)
            this.listener = listener;
    }

    private class ItemClickWrapper implements View.OnClickListener {
        private Holder holder;
        private Info info;
        private int index;

        ItemClickWrapper(Holder holder, Info info, int index) {
            this.holder = holder;
            this.info = info;
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // The listener is read at click time, so one set after binding still receives clicks.
            if (listener != null) listener.onItemClick(holder, info, index);
        }
    }

    public interface OnItemClickListener<Holder, Info> {
        void onItemClick(Holder holder, Info info, int index);
    }
}
