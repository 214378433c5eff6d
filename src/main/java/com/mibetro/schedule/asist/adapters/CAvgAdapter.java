/*
 * Adapts a list of CAvgLesson items for a list view. Each row is the cell_avg layout, cast to
 * UIAvgCell and filled through its show method with the item at that row's position. The items are
 * passed on to CBaseAdapter.
 */
package com.mibetro.schedule.asist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.CAvgLesson;
import com.mibetro.schedule.views.ui.cells.UIAvgCell;

import java.util.List;

/**
 * Rows of lesson averages, each shown by a UIAvgCell.
 */
public class CAvgAdapter extends CBaseAdapter<CAvgLesson> {

    public CAvgAdapter(Context context, List<CAvgLesson> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and only a missing one is inflated. The cast below
        // needs the root of cell_avg to be a UIAvgCell.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.cell_avg, parent, false);
        }
        ((UIAvgCell) convertView).show((CAvgLesson) getItem(position));
        return convertView;
    }
}
