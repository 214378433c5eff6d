/*
 * Binds days to UIHomeworkCell views from cell_homework. When the list holds a single day with no
 * lessons, it shows an empty-state cell instead.
 */
package com.mibetro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.database.data.CDay;
import com.mibetro.schedule.R;
import com.mibetro.ui.cells.UIHomeworkCell;

import java.util.Calendar;
import java.util.List;

public class CSubHomeworkAdapter extends CBaseAdapter<CDay> {

	private CSubDiaryAdapter.OnSubLessonClickListener mOnSubLessonListener;

	public CSubHomeworkAdapter(Context context, List<CDay> items) {
		super(context, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The listener is attached only at inflation, so it reaches only cells created after
			// it was set.
			convertView = vi.inflate(R.layout.cell_homework, null);
			((UIHomeworkCell) convertView).setOnSubLessonListener(mOnSubLessonListener);
		}
		UIHomeworkCell cell = (UIHomeworkCell) convertView;
		// With several days every row is shown normally. Only a list of one day is checked for
		// missing lessons.
		if (getCount() > 1) {
			cell.show((CDay) getItem(position), position % 2 == 0);
		} else {
			CDay day = (CDay) getItem(position);
			if (day.getLessons() != null) {
				cell.show((CDay) getItem(position), position % 2 == 0);
			} else {
				// The empty state covers the stored day up to five days later; a Monday, for
				// example, gives Monday through Saturday.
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
