/*
 * Grid adapter that shows each calendar day as a cell_day view holding its day number. Selected
 * days get the selected text style, active days get the normal style, and any other day is hidden
 * while keeping its slot in the grid.
 */
package com.mibetro.schedule.asist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CCalendarDay;

import java.util.List;

public class CCalendarAdapter extends CBaseAdapter<CCalendarDay> {

    public CCalendarAdapter(Context context, List<CCalendarDay> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cell_day, null);
        }
        CCalendarDay day = (CCalendarDay) getItem(position);
        TextView cDay = (TextView) convertView.findViewById(R.id.txtDay);
        // Visibility is reset first because a recycled cell may have been made INVISIBLE for an
        // inactive day.
        cDay.setVisibility(View.VISIBLE); 
        if (day != null) {
            cDay.setText((day.getDayNumber()) + "");
            // Selected is checked before active, so a day that is both gets the selected style.
            if (day.isSelected()) {
            	cDay.setTextAppearance(getContext(), R.style.italicTextCalendarSelect);
            } else if (day.isActive()) {
            	cDay.setTextAppearance(getContext(), R.style.normalTextCalendarNormal);
            } else {
                cDay.setVisibility(View.INVISIBLE);
            }
        } else {
            // A missing day clears the text, so a recycled cell does not show a stale number.
            cDay.setText(null);
        }
        return convertView;
    }
}
