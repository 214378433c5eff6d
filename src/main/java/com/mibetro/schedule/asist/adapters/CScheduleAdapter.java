/*
 * Section adapter for the schedule whose headers are UIDateHeader widgets from
 * header_schedule_cell, each showing its section's title. The rows still come from each section's
 * own adapter.
 */
package com.mibetro.schedule.asist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.ui.widgets.UIDateHeader;

import java.util.List;
import java.util.Locale;

public class CScheduleAdapter extends CSectionAdapter {

    public CScheduleAdapter(Context context, List<CSectionCell> items) {
        super(context, items);
    }

    @Override
    protected View getHeaderView(CSectionCell.CHeader header, int sectionIndex, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.header_schedule_cell, null);
        }
        UIDateHeader dateHeader = (UIDateHeader) convertView.findViewById(R.id.dateHeader);
        // The title is uppercased with the device's default locale, so its casing follows the
        // user's language settings.
        dateHeader.update(header.getTitle().toUpperCase(Locale.getDefault()), false);
        return convertView;
    }

}
