/*
 * Renders each calendar day as a grid cell. The cell_day layout is inflated only for a new view,
 * then the day number and a style are set from the day's selected and active flags.
 */
package com.mibetro.asist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.model.database.data.CCalendarDay;
import com.mibetro.schedule.R;

import java.util.List;

/**
 * Адаптер календаря (сетка календаря)
 */
public class CCalendarAdapter extends CBaseAdapter<CCalendarDay> {

    public CCalendarAdapter(Context c, List<CCalendarDay> items){
        super(c, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            convertView = li.inflate(R.layout.cell_day, null);
        }

        CCalendarDay cd = (CCalendarDay)getItem(position);
        final TextView tv = (TextView)convertView.findViewById(R.id.txtDay);
        // Visibility is reset first because a recycled cell may have been hidden by an inactive
        // day earlier.
        tv.setVisibility(View.VISIBLE);

        if(cd != null){
            // Appending "" turns the int into a String, so setText shows the number instead of
            // reading it as a resource id.
            tv.setText(cd.getDayNumber() + "");
            // Selected wins over active: a selected day gets the selected style even if inactive,
            // and an inactive unselected day keeps its space but is hidden.
            if(cd.isSelected()){
                tv.setTextAppearance(getContext(), R.style.italicTextCalendarSelect);
            }else{
                if(cd.isActive())
                    tv.setTextAppearance(getContext(), R.style.normalTextCalendarNormal);
                else
                    tv.setVisibility(View.INVISIBLE);
            }
        }else{
            tv.setText(null);
        }

        return convertView;
    }
}
