/*
 * Generic list adapter whose row layout's root view must implement IViewAdapter. Rows are inflated
 * once, given the optional swipe listener, and refilled through showData on every bind.
 */
package com.mibetro.asist.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.ui.cells.IViewAdapter;
import com.mibetro.ui.cells.OnSwipeActionListener;
import com.support.utils.CUIUtils;

import java.util.List;

/**
 * Адаптер списка
 */
public class CListAdapter<T> extends CBaseAdapter<T> {

    private int layout;
    private OnSwipeActionListener mOnSubLessonListener = null;


    public CListAdapter(Context c, int layout, List<T> items){
        super(c, items);
        this.layout = layout;
    }

    public CListAdapter(Context c, int layout, List<T> items, OnSwipeActionListener l){
        super(c, items);
        mOnSubLessonListener = l;
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            // The listener is set only when the view is created, so recycled rows keep the one
            // given at construction; with the first constructor it is null.
            convertView = CUIUtils.inflate(getContext(), layout, parent, false);
            ((IViewAdapter)convertView).setActionListener(mOnSubLessonListener);
        }
        ((IViewAdapter)convertView).showData(getItem(position));
        return convertView;
    }

}
