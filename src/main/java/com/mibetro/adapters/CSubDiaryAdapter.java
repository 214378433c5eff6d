/*
 * Binds each day to a UIDiaryCell inflated from cell_diary. It passes whether the row position is
 * even and gives the cell the lesson listener set on this adapter.
 */
package com.mibetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.database.data.CDay;
import com.mibetro.database.data.CLesson;
import com.mibetro.schedule.R;
import com.mibetro.ui.cells.UIDiaryCell;

import java.util.List;

public class CSubDiaryAdapter extends CBaseAdapter<CDay> {

	private OnSubLessonClickListener mOnSubLessonListener;

	public CSubDiaryAdapter(Context context, List<CDay> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The listener is attached only when a new cell is inflated. setOnSubLessonListener
			// must therefore run before the list first builds views, and later calls do not reach
			// cells that already exist.
			convertView = vi.inflate(R.layout.cell_diary, null);
			((UIDiaryCell) convertView).setOnSubLessonListener(mOnSubLessonListener);
		}
		((UIDiaryCell) convertView).show((CDay) getItem(position), position % 2 == 0);
		return convertView;
	}

	public void setOnSubLessonListener(OnSubLessonClickListener onSubLessonListener) {
		this.mOnSubLessonListener = onSubLessonListener;
	}

	/**
	 * Callbacks a diary cell uses for lesson taps and deletion, for showing or hiding delete
	 * controls, and for asking whether a delete button may appear.
	 */
	public interface OnSubLessonClickListener {
		public void OnSubLessonClick(View v, CLesson lesson);

		public void OnDeleteLessonClick(View v, CLesson lesson);

		public void OnHideDeleting(View v);

		public void OnShowDeleting(View v);

		public boolean canShowDeleteButton();
	}
}
