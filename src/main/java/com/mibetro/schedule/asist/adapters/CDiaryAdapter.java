/*
 * Section adapter for the diary whose headers are plain separators inflated from
 * separator_endpage. The header's title is not read; only the section index matters.
 */
package com.mibetro.schedule.asist.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;

import java.util.List;

public class CDiaryAdapter extends CSectionAdapter {

	public CDiaryAdapter(Context context, List<CSectionCell> items) {
		super(context, items);
	}

	@Override
	protected View getHeaderView(CSectionCell.CHeader header, int sectionIndex, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.separator_endpage, null);
		}
		View shadow = convertView.findViewById(R.id.imgShadow);
		// Only the first section hides the shadow, so the top of the list has none while later
		// separators show it.
		shadow.setVisibility(sectionIndex == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

}
