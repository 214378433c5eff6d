/*
 * Shows each quarter in a UIQuarterCell inflated from cell_quarter through CUIUtils, and rebinds
 * recycled cells with show on every call.
 */
package com.mibetro.schedule.asist.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.support.utils.CUIUtils;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.R;
import com.mibetro.schedule.views.ui.cells.UIQuarterCell;

import java.util.List;

public class CSubQuarterAdapter extends CBaseAdapter<CQuarter> {

	private OnDeleteQuarterListener mOnDeleteQuarterListener;

	public void setOnDeleteQuarterListener(OnDeleteQuarterListener onDeleteQuarterListener) {
		this.mOnDeleteQuarterListener = onDeleteQuarterListener;
	}

	public CSubQuarterAdapter(Context context, List<CQuarter> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = CUIUtils.inflate(getContext(), R.layout.cell_quarter);
		}
		// The cast holds because every cell this adapter creates comes from cell_quarter.
		UIQuarterCell cell = (UIQuarterCell) convertView;
		cell.show((CQuarter)getItem(position));
		return convertView;
	}

	/**
	 * Callbacks for deleting a quarter and for showing or hiding delete controls on a view.
	 */
	public interface OnDeleteQuarterListener {
		public void OnDeleteQuarter(CQuarter quarter);

		public void OnHideDeleting(View v);

		public void OnShowDeleting(View v);
	}

}
