/*
 * Shows calendar days in cells inflated from cell_day, writing each day's number and choosing a
 * text style from the day's state.
 */
package com.mibetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.database.data.CCalendarDay;
import com.mibetro.schedule.R;

import java.util.List;

public class CCalendarAdapter extends CBaseAdapter<CCalendarDay> {

    public CCalendarAdapter(Context context, List<CCalendarDay> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.cell_day, null);
        }
        CCalendarDay cd = (CCalendarDay) getItem(position);
        TextView day = (TextView) convertView.findViewById(R.id.txtDay);
        // A recycled cell may have been hidden for an earlier day, so its visibility is reset
        // before each bind.
        day.setVisibility(View.VISIBLE);
        if (cd != null) {
            day.setText(cd.getDayNumber() + "");
            // Selected takes precedence over active. A day that is neither keeps its slot but
            // becomes INVISIBLE, so the cells around it do not shift.
            if (cd.isSelected()) {
                day.setTextAppearance(getContext(), R.style.italicTextCalendarSelect);
            } else if (cd.isActive()) {
                day.setTextAppearance(getContext(), R.style.normalTextCalendarNormal);
            } else {
                day.setVisibility(View.INVISIBLE);
            }
        } else {
            // A missing item leaves an empty, visible cell instead of stale text from a reused
            // view.
            day.setText(null);
        }
        return convertView;
    }

}
