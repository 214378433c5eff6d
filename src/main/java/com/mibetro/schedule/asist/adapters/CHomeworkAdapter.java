/*
 * Section adapter for homework whose headers are separator_endpage views. Only the section index
 * affects a header, and the title is ignored.
 */
package com.mibetro.schedule.asist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;

import java.util.List;

public class CHomeworkAdapter extends CSectionAdapter {

	public CHomeworkAdapter(Context context, List<CSectionCell> items) {
		super(context, items);
	}

	@Override
	protected View getHeaderView(CSectionCell.CHeader header, int sectionIndex, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.separator_endpage, null);
		}
		View shadow = convertView.findViewById(R.id.imgShadow);
		// The shadow is hidden for section 0 and shown for every later section, so only the
		// separators between sections carry it.
		shadow.setVisibility(sectionIndex == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}
}
