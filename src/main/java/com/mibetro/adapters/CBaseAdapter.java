/*
 * Generic list adapter that answers count, item and id queries from a list of items and can add,
 * remove or replace them; subclasses supply only getView. A null list is treated as empty: count
 * is 0, getItem returns null and the mutators do nothing.
 */
package com.mibetro.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CBaseAdapter<T> extends BaseAdapter {

    private Context mContext;
    /**
     * This holds the caller's list itself, not a copy, so changes made through these methods also
     * show in the list that was passed in.
     */
    private List<T> mItems;

    public CBaseAdapter(Context context, List<T> items) {
        this.mContext = context;
        this.mItems = items;
    }

    public final Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if ((mItems != null ? mItems.size() : 0) > position) {
            return mItems.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * None of these mutators calls notifyDataSetChanged, so the list view redraws only when the
     * caller notifies it.
     */
    public void setItems(List<T> items) {
        mItems = items;
    }

    public void removeAllItems() {
        if (mItems != null)
            mItems.clear();
    }

    public void addItem(T item) {
        if (mItems != null)
            mItems.add(item);
    }

    public void removeItem(T item) {
        if (mItems != null)
            mItems.remove(item);
    }

    public void removeItem(int position) {
        if (mItems != null)
            mItems.remove(position);
    }

    public final List<T> getItems() {
        return mItems;
    }

}
