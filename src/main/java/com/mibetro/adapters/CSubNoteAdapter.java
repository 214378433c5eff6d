/*
 * Binds days to UINoteCell views from cell_note. When the only day in the list has null lessons,
 * it shows an empty-state date range instead.
 */
package com.mibetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.database.data.CDay;
import com.mibetro.schedule.R;
import com.mibetro.ui.cells.UINoteCell;

import java.util.Calendar;
import java.util.List;

public class CSubNoteAdapter extends CBaseAdapter<CDay> {

	private CSubDiaryAdapter.OnSubLessonClickListener mOnSubLessonListener;

	public CSubNoteAdapter(Context context, List<CDay> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The listener is set on a cell only when the cell is inflated, so it must be assigned
			// before views are first created.
			convertView = vi.inflate(R.layout.cell_note, null);
			((UINoteCell) convertView).setOnSubLessonListener(mOnSubLessonListener);
		}
		UINoteCell cell = (UINoteCell) convertView;
		// A list of one item is the only case that reaches the lessons check below.
		if (getCount() > 1) {
			cell.show((CDay) getItem(position), position % 2 == 0);
		} else {
			CDay day = (CDay) getItem(position);

			if (day.getLessons() != null) {
				cell.show((CDay) getItem(position), position % 2 == 0);
			} else {
				// Both calendars start from the stored day, and the end one is moved five days
				// ahead; a Wednesday, for example, runs to the following Monday.
				Calendar startTime = Calendar.getInstance();
				startTime.setTime(day.getDay());
				Calendar endTime = Calendar.getInstance();
				endTime.setTime(day.getDay());
				endTime.add(Calendar.DAY_OF_WEEK, 5);
				cell.nothingToShow(startTime.getTime(), endTime.getTime());
			}
		}
		return convertView;
	}

	public void setOnSubLessonListener(CSubDiaryAdapter.OnSubLessonClickListener onSubLessonListener) {
		this.mOnSubLessonListener = onSubLessonListener;
	}

}
