/*
 * Base list adapter that keeps a context and a list supplied by the caller, and answers count,
 * item and id queries from that list. The list is stored as given, so the add and remove methods
 * change the caller's own list, and none of them calls notifyDataSetChanged, so the caller must. A
 * null list reads as empty and makes each mutator do nothing.
 */
package com.mibetro.schedule.asist.adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CBaseAdapter<T> extends BaseAdapter {

    // Context.
    private Context mContext = null;
    // Items.
    private List<T> mItems = null;

    public CBaseAdapter(Context context, List<T> items) {
        mContext = context;
        mItems = items;
    }

    public final Context getContext() {
        return mContext;
    }

    public int getCount() {
        return mItems != null ? mItems.size() : 0;
    }

    public Object getItem(int position) {
        // A position at or past the end returns null instead of throwing.
        return (mItems != null ? mItems.size() : 0) > position ? mItems.get(position) : null;
    }

    /**
     * The row id is simply the position, so ids shift when items are removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public void setItems(List<T> items) {
        mItems = items;
    }

    public void removeAllItems() {
        if (mItems != null) {
            mItems.clear();
        }
    }

    public void addItem(T item) {
        if (mItems != null) {
            mItems.add(item);
        }
    }

    public void removeItem(T item) {
        if (mItems != null) {
            mItems.remove(item);
        }
    }

    public void removeItem(int position) {
        if (mItems != null) {
            mItems.remove(position);
        }
    }

    public final List<T> getItems() {
        return mItems;
    }
}
