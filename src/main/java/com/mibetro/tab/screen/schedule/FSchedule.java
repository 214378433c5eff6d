/*
 * Shows the template week as one list section per workday. Each section has a header with the day
 * name, its lessons, and an add-lesson footer. refresh() reads the workday count from CSettings
 * and the days from DBDay, pads every day to TEMPLATE_CELL_COUNT lesson slots, and rebuilds both
 * adapters while keeping the scroll position. Tapping a slot or a footer opens FAddLesson through
 * addLesson(). The delete button on a swiped cell removes the lesson and rebuilds the list, which
 * is also rebuilt whenever the fragment becomes visible again.
 */
package com.mibetro.tab.screen.schedule;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.model.adapters.CComplexAdapter;
import com.model.adapters.CSectionCell;
import com.model.ui.widgets.swipelayout.adapters.BaseSwipeAdapter;
import com.model.utils.CUIUtils;
import com.mibetro.database.data.CDay;
import com.mibetro.database.data.CLesson;
import com.mibetro.database.entities.DBDay;
import com.mibetro.database.entities.DBLesson;
import com.mibetro.schedule.R;
import com.mibetro.tab.screen.addlesson.FAddLesson;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.cells.UIScheduleCell;
import com.mibetro.ui.widgets.UIDateHeader;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CObserver;
import com.mibetro.utils.CSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FSchedule extends CBaseFragment {

	/**
	 * Minimum number of rows per day. Days with fewer stored lessons get placeholder lessons up to
	 * this count; days with more keep all of theirs.
	 */
	private static final int TEMPLATE_CELL_COUNT = 6;

	private UINavigation mNavigation = null;

	private ListView mListView = null;

	private CSectionScheduleAdapter mAdapter = null;

	
	/**
	 * The footer's tag is set to its section's CDay on each bind, so this opens a new lesson for
	 * that day with no lesson id and index -1.
	 */
	private final View.OnClickListener mOnAddLessonClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v.getTag() != null
					&& v.getTag() instanceof CDay) {
				CDay day = ((CDay) v.getTag());
				
				addLesson(day.getKeyId(), day.getDayString(), null, -1);
			}
		}
	};

	/**
	 * Acts only when the button's tag holds a CLesson. The lesson is removed together with its
	 * next-week copy, then the list is rebuilt and observers elsewhere are told the data changed.
	 */
	private final View.OnClickListener mOnDeleteClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v.getTag() != null
					&& v.getTag() instanceof CLesson) {
				
				CLesson lesson = (CLesson) v.getTag();
				DBLesson.deleteItem(lesson);
				DBLesson.deleteLessonOnNextWeek(lesson);
				
				refresh();
				CObserver.getInstance().notifyDataSetChanged();
			}
		}
	};
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fschedule, container, false);

		mNavigation = UINavigation.class.cast(v.findViewById(R.id.navigationBar));
		mListView = ListView.class.cast(v.findViewById(R.id.listView));
		
		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
			@Override
			public void onItemClick(UINavigation navigation, View v) {
				close();
			}
		});		

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Header rows are skipped and any other row is taken as a CLesson. A placeholder
				// slot opens the editor with a null lesson id and its slot index; a stored lesson
				// opens it with its own id.
				if (view.getId() != R.id.dateHeader) {
					CLesson lesson = (CLesson) parent.getItemAtPosition(position);
					addLesson(lesson.getDayId(), lesson.getDay().getDayString(), lesson.getKeyId(), lesson.getLessonIndex());
				}
			}
		});
		
		refresh();

		return v;
	}


	/**
	 * Rebuilds the list from the database. The first visible position and its child's top offset
	 * are read before the adapter is replaced and restored at the end, so the list does not jump
	 * back to the top.
	 */
	private void refresh() {
		int workweek = CSettings.getInstance().getWorkweek();
		
		int index = mListView.getFirstVisiblePosition();
		View v = mListView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		
		List<CSectionCell<CDay>> items = new ArrayList<>();

    	// One section per workday, each with its own lesson adapter created empty and filled
    	// below; sections and days are matched by index.
    	for (int i=0; i < workweek; i++) {
    		CScheduleAdapter adapter = new CScheduleAdapter(getActivity(), null);    		
    		items.add(new CSectionCell<CDay>(adapter));    		
    	}
    	
    	mAdapter = new CSectionScheduleAdapter(getActivity(), items);
		mListView.setAdapter(mAdapter);
    	
    	
		// The template week must hold at least workweek days, since days.get(i) runs for every
		// index below workweek.
		List<CDay> days = DBDay.getTemplateWeek();
		for (int i=0; i < workweek; i++) {
			CDay d = days.get(i);
			
			// fill each day up to TEMPLATE_CELL_COUNT with empty lesson slots
			List<CLesson> lessons = d.getLessons();
			if (lessons == null) {
				lessons = new ArrayList<>();				
				for (int k=0; k < TEMPLATE_CELL_COUNT; k++) {
					CLesson l = new CLesson(null, d.getKeyId(), null, null, null, null);					
					l.setDay(d);
					l.setLessonIndex(k);
					
					lessons.add(l);
				}
				d.setLessons(lessons);	
			} 
			else {
				// Example: a day with 4 stored lessons gets placeholders with indexes 4 and 5, and
				// a day with 6 or more gets none.
				for (int k=lessons.size(); k < TEMPLATE_CELL_COUNT; k++) {
					CLesson l = new CLesson(null, d.getKeyId(), null, null, null, null);
					l.setDay(d);
					l.setLessonIndex(k);						
					lessons.add(l);
				}
			}
			
			CSectionCell<CDay> sc = (CSectionCell<CDay>) items.get(i);
			((CScheduleAdapter)sc.getAdapter()).setItems(lessons);
			sc.setSection(d);
		} 		
		
		mAdapter.notifyDataSetChanged();		
		mListView.setSelectionFromTop(index, top);
	}
	
	
	private void addLesson(String dayId, String day, String lessonId, int lessonIndex) {
		FAddLesson addLesson = new FAddLesson();
		addLesson.setArgs(dayId, day, lessonId, lessonIndex);
		
		pushFragment(addLesson, PUSH_FRAGMENT_ANIM);
	}

	
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (hidden == false) {
			refresh();
		}
		super.onHiddenChanged(hidden);
	}

	private class CSectionScheduleAdapter extends CComplexAdapter<CDay> {

		public CSectionScheduleAdapter(Context context, List<CSectionCell<CDay>> items) {
			super(context, items);
		}

		@Override
		protected View getHeaderView(CDay section, int position, View convertView,
		                             ViewGroup parent) {
			// A header is inflated only when there is none to recycle, but its text is reset on
			// every bind; a null section shows an empty label.
			if (convertView == null) {
				convertView = CUIUtils.inflate(getContext(), R.layout.header_day);
			}
			String s = (section != null) ? CDateUtils.dateToString(CDateUtils.DAY_EEEE_FORMATTER, section.getDay()) : "";
			((UIDateHeader) convertView).update(s.toUpperCase(Locale.getDefault()), false);

			return convertView;
		}

		@Override
		protected View getFooterView(CDay section, int position,
		                             View convertView, ViewGroup parent) {
			// The click listener is attached once per inflated footer, but the tag is reset on
			// every call because a recycled footer may now belong to another day.
			if (convertView == null) {
				convertView = CUIUtils.inflate(getContext(), R.layout.footer_schedule);
				convertView.setOnClickListener(mOnAddLessonClick);
			}
			convertView.setTag(section);
			
			return convertView;
		}
	}

	private class CScheduleAdapter extends BaseSwipeAdapter<CLesson> {

		public CScheduleAdapter(Context context, List<CLesson> items) {
			super(context, items);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			View v = CUIUtils.inflate(getContext(), R.layout.cell_schedule);
			v.findViewById(R.id.btnDelete).setOnClickListener(mOnDeleteClick);

			return v;
		}

		@Override
		public void fillValues(int position, View convertView) {
			((UIScheduleCell) convertView).show((CLesson) getItem(position), position);				
		}
	}

	public void close() {
		onLeftMenu();
	}

}
