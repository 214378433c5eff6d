/*
 * Generic list adapter that inflates one layout resource for every row and lets the row view draw
 * its item through IViewAdapter. The inflated root view must implement that interface, or the
 * casts in getView fail.
 */
package com.mibetro.schedule.asist.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.views.ui.cells.IViewAdapter;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;
import com.support.utils.CUIUtils;

import java.util.List;

public class CListAdapter<T> extends CBaseAdapter<T> {

    private OnSwipeActionListener mOnSubLessonListener = null;

	private int layout;
	
	public CListAdapter(Context context, int layout, List<T> items) {
        super(context, items);
        this.layout = layout;
    }

    public CListAdapter(Context context, int layout, List<T> items, OnSwipeActionListener lessonListener) {
        super(context, items);
        mOnSubLessonListener = lessonListener;
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
        	// The swipe listener is attached only when a view is inflated; recycled rows keep the
        	// one they got, and the first constructor leaves it null.
        	convertView = CUIUtils.inflate(getContext(), layout, parent, false);
            ((IViewAdapter)convertView).setActionListener(mOnSubLessonListener);
        }
        ((IViewAdapter)convertView).showData(getItem(position));
        return convertView;
    }
}
