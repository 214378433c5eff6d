/*
 * Pairs one section value with an optional inner adapter and forwards row queries to it; with no
 * adapter the section reports zero rows and zero view types.
 */
package com.support.adapters.list;

import com.mibetro.schedule.asist.adapters.CBaseAdapter;

import android.view.View;
import android.view.ViewGroup;

public class CSectionCell<T> {

    private T mSection = null;
    private CBaseAdapter<?> mAdapter = null;

    public CSectionCell(T section, CBaseAdapter<?> adapter) {
        this.mSection = section;
        this.mAdapter = adapter;
    }

    public CSectionCell(T section) {
        this(section, null);
    }

    public CSectionCell(CBaseAdapter<?> adapter) {
        this(null, adapter);
    }

    public CSectionCell() {
        this(null, null);
    }

    public T getSection() {
        return mSection;
    }

    public void setSection(T section) {
        this.mSection = section;
    }

    public CBaseAdapter<?> getAdapter() {
        return mAdapter;
    }

    public void setAdapter(CBaseAdapter<?> adapter) {
        this.mAdapter = adapter;
    }

    public int getCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    public Object getItem(int index) {
        // The index is checked only against the count from above; past it, null is returned
        // without asking the adapter, and a null adapter counts as zero.
        return getCount() > index ? mAdapter.getItem(index) : null;
    }

    public int getViewTypeCount() {
        return mAdapter != null ? mAdapter.getViewTypeCount() : 0;
    }

    public int getItemViewType(int position) {
        // Positions at or past the count report type 0.
        return getCount() > position ? mAdapter.getItemViewType(position) : 0;
    }

    public View getView(int position, View recycled, ViewGroup parent) {
        // Returns null when no adapter is set.
        return mAdapter != null ? mAdapter.getView(position, recycled, parent) : null;
    }
}
