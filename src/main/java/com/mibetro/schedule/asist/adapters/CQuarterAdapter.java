/*
 * Section adapter for quarters whose header is an add-quarter panel. Subclasses decide what a tap
 * on the panel does by implementing OnAddQuarterClick.
 */
package com.mibetro.schedule.asist.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.support.utils.CUIUtils;
import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CUtils;

import java.util.List;

public abstract class CQuarterAdapter extends CSectionAdapter {

	public CQuarterAdapter(Context context, List<CSectionCell> items) {
		super(context, items);
	}

	@Override
	protected View getHeaderView(CSectionCell.CHeader header, int sectionIndex, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = CUIUtils.inflate(getContext(), R.layout.header_quarter);
			// The click listener and the title typeface are set only once per inflated header, and
			// recycled headers keep them.
			convertView.findViewById(R.id.addQuarterPanel).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnAddQuarterClick(v);
				}
			});
			TextView txtTitle = (TextView) convertView.findViewById(R.id.txtAddQuarterTitle);
			Typeface fontNormal = CUtils.font(2);
			try {
				txtTitle.setTypeface(fontNormal);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		View shadow = convertView.findViewById(R.id.addQuarterPanel);
		// The add panel is hidden above the first section and shown above every later one.
		shadow.setVisibility(sectionIndex == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	public abstract void OnAddQuarterClick(View v);

}
