package com.support.adapters.recycle_view;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * RecyclerView adapter over a list kept by reference; V is the type of the holder's stored view.
 * Subclasses create and bind the UIViewHolder rows.
 */
public abstract class BaseRecyclerAdapter<T, V> extends RecyclerView.Adapter<UIViewHolder<V>> {

    private List<T> mItems = null;

    public BaseRecyclerAdapter(List<T> items) {
        mItems = items;
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    public T getItem(int position) {
        return mItems.get(position);
    }
}
