/*
 * Shows a week's schedule as a sectioned list with one section per workweek day. Each section has
 * a weekday header, the day's lessons and a footer that adds a lesson. refresh rebuilds every
 * section from DBDay.getTemplateWeek for the week held in mWeek. A day with no lessons is first
 * filled from the bell template, or else with a default six-lesson day, and saved. refresh runs on
 * a finished sync, on a segment switch, on observer notifications and when the fragment is
 * unhidden. Tapping a lesson or a footer pushes FAddLesson with prefilled values, and the swipe
 * action deletes a lesson and updates both home-screen widgets.
 */
package com.mibetro.schedule.views.fragments.schedule;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.EWeeks;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBBellTemplate;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.sync.SyncAdapter;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.fragments.addlesson.FAddLesson;
import com.mibetro.schedule.views.fragments.widget.LessonWidgetProvider;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UINavigation.INavigationListener;
import com.mibetro.schedule.views.ui.UISegmentLayout;
import com.mibetro.schedule.views.ui.cells.OnSwipeActionListener;
import com.mibetro.schedule.views.ui.cells.UIScheduleCell;
import com.mibetro.schedule.views.ui.widgets.UIDateHeader;
import com.mibetro.schedule.views.widget.WidgetProvider;
import com.mibetro.schedule.asist.adapters.CBaseAdapter;
import com.support.adapters.list.CComplexAdapter;
import com.support.adapters.list.CSectionCell;
import com.support.utils.CUIUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class FSchedule extends CBaseFragment implements CObserver.IObserver {

	private static final int TEMPLATE_CELL_COUNT = 6;

	private UINavigation mNavigation = null;
	private ListView mListView = null;
    private CSectionScheduleAdapter mAdapter = null;
    private UISegmentLayout        mSegmentLayout;
    
    /**
     * Week shown now; each refresh triggered by sync, observer or unhide reuses it, so the segment
     * choice survives those reloads.
     */
    private EWeeks mWeek = EWeeks.CURRENT_WEEK;
    
    /**
     * Read from the "ARG_IS_LEFT_MENU" argument in onCreateView; stays true when the key is
     * absent.
     */
    private boolean isNeedOpenLeftMenu = true;
    
	/**
	 * Registered with SyncAdapter in onCreateView; only message code 1 triggers a reload of the
	 * current week, other codes are ignored, and every message is reported as handled.
	 */
	private Handler	handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean result = true;

			if (msg != null) {
				switch (msg.what) {
					// sync finished
					case 1:
						FSchedule.this.refresh(mWeek);
						break;

					default:
						break;
				}
			}
			return result;
		}
	});

	/**
	 * Swipe cell callbacks: the main area opens the edit form for the lesson, the extra action
	 * deletes it.
	 */
	private final OnSwipeActionListener<CLesson,CLesson> mSwipeViewListener = new OnSwipeActionListener<CLesson,CLesson>() {

		@Override
		public void onMainViewClick(View view, CLesson item) {
			if (item != null) {
				FSchedule.this.addLesson(item.getDayId(),item.getDay().getDayString(),item.getKeyId(),
						item.getLessonIndex(),item.getStartTimeString(),item.getEndTimeString());
			}
		}

		@Override
		public void onAdditionalViewClick(View view, CLesson item) {
			if (item != null) {
				// Deletes the lesson and its copy on the next week, then notifies observers, which
				// reaches this fragment's onNotifyDataChanged and reloads the list.
				DBLesson.deleteItem(item);
				DBLesson.deleteLessonOnNextWeek(item);
				CObserver.getInstance().notifyDataSetChanged();
				
				// обновляем виджет
				if (FSchedule.this.getActivity() != null) {
					// Each provider gets an explicit ACTION_APPWIDGET_UPDATE carrying the ids of
					// all its placed widgets, so each of them redraws without the deleted lesson.
					for (Class<?> provider : new Class<?>[] {WidgetProvider.class, LessonWidgetProvider.class}) {
						Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE, null, getActivity(), provider);
						intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, AppWidgetManager.getInstance(getActivity()).getAppWidgetIds(new ComponentName(getActivity(), provider)));
						FSchedule.this.getActivity().sendBroadcast(intent);
					}
				}				
			}
		}
	};

	/**
	 * Footer click; the footer's tag is the CDay set in getFooterView, and any exception ends in a
	 * toast instead of a crash.
	 */
	private final OnClickListener mOnAddLessonClick = new OnClickListener() {

		@Override
		public void onClick(View view) {
			try {
				if (view != null) {
					if (view.getTag() != null && view.getTag() instanceof CDay) {
						CDay day = (CDay)view.getTag();
						CLesson prevLesson = null;
						String startTime = null;
						String endTime = null;
						int index = -1;

							if (!CUtils.isEmpty(day.getLessons())) {
								// The last list entry is the latest-starting lesson because
								// refresh sorts the day's own list by start time.
								prevLesson = day.getLessons().get(day.getLessons().size() - 1);
								if (prevLesson != null) {
									// New lesson starts 10 minutes after the last one ends and
									// lasts the configured lesson time: last end 9:30 with a
									// 45-minute lesson gives 9:40 to 10:25, with index equal to
									// the current lesson count. An empty day passes null times and
									// index -1.
									Date start = new Date(prevLesson.getEndTime().getTime() + 10 * 60 * 1000);
									Date end = new Date(start.getTime() + CSettings.getInstance().getLessonTime() * 60 * 1000);
									startTime = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, start);
									endTime = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, end);
									index = day.getLessons().size();
								}
							}

						FSchedule.this.addLesson(day.getKeyId(),day.getDayString(),null,index,startTime,endTime);
					}

				}
			}catch (Exception e){
				e.printStackTrace();
				Toast.makeText(getContext(),"The lesson can not be added",Toast.LENGTH_SHORT).show();
			}
		}
	};
	

	// methods
	// ////////////////////////////////////////////////////////////////////////
	// ------------------------------------------------------------------------
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Registered before the first load so sync completions reach handler; undone in onDestroy.
		SyncAdapter.getInstance().registerCollbackHandler(handler);
		
		Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("ARG_IS_LEFT_MENU")) isNeedOpenLeftMenu = bundle.getBoolean("ARG_IS_LEFT_MENU",true);
        
		View view = inflater.inflate(R.layout.fschedule, container, false);

		mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
		mListView = (ListView) view.findViewById(R.id.listView);
        mSegmentLayout = (UISegmentLayout)view.findViewById(R.id.segments);
        
        // The week segments only appear when more than one week is configured; refresh repeats
        // this check since the setting can change.
        if (CSettings.getInstance().getCountWeeks() > 1) {
            mSegmentLayout.setVisibility(View.VISIBLE);
            mSegmentLayout.setSelectedItem(0);            
        }

		mNavigation.setNavigationListener(new INavigationListener() {
			
			@Override
			public void onItemClick(UINavigation navigationBar, View view) {
				FSchedule.this.close();
			}
		});
		
		mSegmentLayout.setOnItemClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// btnSecondWeek selects the next week; any other segment id falls back to the
				// current week.
				switch (v.getId()) {
				case R.id.btnSecondWeek:
					mWeek = EWeeks.NEXT_WEEK;
					break;
				default:
					mWeek = EWeeks.CURRENT_WEEK;
					break;
				}
				
				refresh(mWeek);
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only lesson rows are UIScheduleCell views, so taps on day headers and footers
				// are ignored here.
				if (view instanceof UIScheduleCell) {
					CLesson lesson = (CLesson) parent.getItemAtPosition(position);
					FSchedule.this.addLesson(lesson.getDayId(),lesson.getDay().getDayString(),lesson.getKeyId(),
							lesson.getLessonIndex(),lesson.getStartTimeString(),lesson.getEndTimeString());
				}
			}
		});
		
		// recvive change data
		CObserver.getInstance().addObserver(this);

		// First fill of the list; the adapter is created inside refresh.
		refresh(mWeek);

		return view;
	}
	
	/**
	 * Rebuilds all sections for the given week; adapter creation, DB fallback filling, sorting and
	 * binding all happen here.
	 */
	private void refresh(EWeeks week) {
		if (CSettings.getInstance().getCountWeeks() > 1) {
			mSegmentLayout.setVisibility(View.VISIBLE);
			// Selecting without the callback keeps the segment listener, which itself calls
			// refresh, from running again.
			mSegmentLayout.setSelectedItemWithoutCallback(week == EWeeks.NEXT_WEEK 
					? R.id.btnSecondWeek : R.id.btnFirstWeek);
		} else {
			mSegmentLayout.setVisibility(View.GONE);
		}

		// фиксированное количество дней
		int needCount = CSettings.getInstance().getWorkweek(); 

		// создаем список
			List<CSectionCell<CDay>> sections = new ArrayList<CSectionCell<CDay>>();

			// New sections with empty lesson adapters are built on every call and handed to the
			// adapter at the end.
			for (int i = 0; i < needCount; i++) {
				CScheduleAdapter adapter = new CScheduleAdapter(getActivity(), null);
				CSectionCell<CDay> section = new CSectionCell<CDay>(adapter);
				sections.add(section);
			}
			
			// The list adapter is created only on the first call; later calls replace its sections
			// through setItems.
			if (mAdapter == null) {
				mAdapter = new CSectionScheduleAdapter(getActivity(), sections);
				mListView.setAdapter(mAdapter);
			}

		List<CDay> days = DBDay.getTemplateWeek(week);

		for (int i = 0; i < needCount; i++) {
			// Assumes the template week returns at least getWorkweek() days.
			CDay day = days.get(i);
			List<CLesson> lessons = day.getLessons();
			
			// A day without lessons is filled from the bell template when one exists, otherwise
			// with default times; both helpers write each lesson to the DB, and DBDay.update then
			// stores the day.
			if (lessons == null || lessons.isEmpty()) {
                // если не создан успешно день, то создаем локально
                List<CBellTemplate> bells = DBBellTemplate.getAllItems();

                lessons = makeLessonsFromBellsTemplate(bells, day);
                if (lessons == null) {
                    lessons = makeBaseListOfLessons(0, day);
                }
                day.setLessons(lessons);
                DBDay.update(day);
            } 

			if (lessons != null && !lessons.isEmpty()) {
				// Sorts in place by start time ascending; a null lesson counts as 0 and goes
				// first. Comparing instead of subtracting avoids narrowing a long difference to
				// int.
				Collections.sort(lessons, new Comparator<CLesson>() {
					@Override
					public int compare(CLesson lhs, CLesson rhs) {
						long key1 = lhs != null ? lhs.getStartTime().getTime() : 0;
						long key2 = rhs != null ? rhs.getStartTime().getTime() : 0;

						return key1 > key2 ? 1 : key1 < key2 ? -1 : 0;
					}
				});
			}

			// Section i always shows day i of the template week.
			CSectionCell<CDay> section = sections.get(i);
			((CScheduleAdapter)section.getAdapter()).setItems(lessons);
			section.setSection(day);
		}
		
		mAdapter.setItems(sections);
		mAdapter.notifyDataSetChanged();
	}

	// сделать список уроков по шаблону звонков
	private List<CLesson> makeLessonsFromBellsTemplate(List<CBellTemplate> bells, CDay day) {

		// Null tells refresh to fall back to makeBaseListOfLessons.
		if (bells == null || bells.isEmpty()) return null;

		List<CLesson> lessons = new ArrayList<CLesson>();

		// One lesson per bell with only times set, indexed by the bell's position, saved
		// immediately.
		for (int i = 0; i < bells.size(); i++) {
			CBellTemplate bell = bells.get(i);
			CLesson lesson = new CLesson(DBBase.GenUUID(), day.getKeyId(),null,null,bell.getStartTime(),
					bell.getEndTime());
			lesson.setDay(day);
			lesson.setLessonIndex(i);
			lessons.add(lesson);

			DBLesson.update(lesson);
		}
		return lessons;
	}

	// список базовых уроков
	private List<CLesson> makeBaseListOfLessons(int startIndex, CDay day) {

		if (day == null) return null;

		List<CLesson> lessons = new ArrayList<CLesson>();
		int lessonTime = CSettings.getInstance().getLessonTime();
		int breakTime = 10;

		// Starts at 8 AM shifted by startIndex slots of lesson time plus 10 minutes. With a
		// 45-minute lesson and startIndex 0 this gives 8:00–8:45, 8:55–9:40 and so on, up to index
		// 5; a startIndex of 6 or more yields an empty list.
		Calendar eight = CDateUtils.get8AM();
		eight.add(Calendar.MINUTE, (breakTime + lessonTime) * startIndex);

		for (int i = startIndex; i < 6; i++) {
			long start = eight.getTime().getTime();

			// The calendar moves one slot after the start is read, so the next lesson begins after
			// the break.
			eight.add(Calendar.MINUTE, (lessonTime + breakTime));

			CLesson lesson = new CLesson(DBBase.GenUUID(), day.getKeyId(),null,null,new Date(start),
                    new Date(start + lessonTime * 60 * 1000));
			lesson.setDay(day);
			lesson.setLessonIndex(i);
			lessons.add(lesson);

			// записываем в БД
			DBLesson.update(lesson);
		}

		return lessons;
	}

	// actions
	// ////////////////////////////////////////////////////////////////////////

	/**
	 * create a lesson
	 */
	private void addLesson(String dayId, String day, String lessonId, int lessonIndex, String startTimeStr,String endTimeStr) {

		// A null lessonId means a new lesson; a non-null one edits an existing lesson.
		FAddLesson fragment = new FAddLesson();
		fragment.setArgs(dayId, day,lessonId,lessonIndex,startTimeStr,endTimeStr);

		pushFragment(fragment, PUSH_FRAGMENT_ANIM);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Reloads when the fragment becomes visible again, so edits made in the pushed FAddLesson
		// show up.
		if (!hidden) refresh(mWeek);
		super.onHiddenChanged(hidden);
	};

	@Override
	public void onNotifyDataChanged() {
		// Observer callback fired by CObserver.notifyDataSetChanged, including the one sent from
		// this fragment's delete action.
		Log.d("iSchool", "FSchedule onNotifyDataChanged");
		refresh(mWeek);
	}

	@Override
	public void onDestroy() {
		// Detaches from both singletons so they stop calling into the destroyed fragment.
		SyncAdapter.getInstance().unregsiterCallbackHandler(handler);
		handler = null;

		CObserver.getInstance().remove(this);

		super.onDestroy();
	}

	@Override
	public void notifyDataSetChanged() {
		refresh(mWeek);
		super.notifyDataSetChanged();
	}

	public void close() {
		// Observers are notified before the activity finishes so other screens reload their data.
		CObserver.getInstance().notifyDataSetChanged();
		getActivity().finish();
	}
	
	// private classes
	// ////////////////////////////////////////////////////////////////////////

	private class CSectionScheduleAdapter extends CComplexAdapter<CDay> {

		// constructor
		// //////////////////////////////////////////////////////////
		// ------------------------------------------------------------------------
		public CSectionScheduleAdapter(Context context, List<CSectionCell<CDay>> selections) {
			// Sectioned list adapter: each CSectionCell holds one day and its lesson adapter, with
			// a header and footer per day.
			super(context, selections);
		}

		// overide methods
		// //////////////////////////////////////////////////////////
		// ------------------------------------------------------------------------
		@Override
		protected View getHeaderView(CDay section, int position, View view,
				ViewGroup parent) {

			if (view == null) {
				view = CUIUtils.inflate(getContext(), R.layout.header_day);
			}

			// Header shows the day's weekday name with its first letter uppercased, or an empty
			// title when the section is null.
			String day = (section != null) ? CDateUtils.dateToString(CDateUtils.DAY_EEEE_FORMATTER, section.getDay()) : "";
			((UIDateHeader)view).update(CUtils.firstUpperCase(day), false);

			return view;
		}
		

		@Override
		protected View getFooterView(CDay section, int position, View view,
				ViewGroup parent) {

			if (view == null) {
				// The click listener is attached only when the footer is inflated; recycled
				// footers keep it.
				view = CUIUtils.inflate(getContext(), R.layout.footer_schedule);
				view.setOnClickListener(mOnAddLessonClick);
			}
			// The tag is reset on every bind because a recycled footer can move to another day,
			// and the add-lesson click reads the day from it.
			view.setTag(section);

			return view;
		}

	}

	/**
	 * schedule adapter
	 */
	private class CScheduleAdapter extends CBaseAdapter<CLesson> {

		///////////////////////////////////////////////////////////////////////
		// CONSTRUCTOR
		///////////////////////////////////////////////////////////////////////
		// -----------------------------------------------------------------------
		public CScheduleAdapter(Context context, List<CLesson> items) {
			// Lesson rows for one day; refresh supplies the items through setItems.
			super(context, items);
		}

		///////////////////////////////////////////////////////////////////////
		// OVERIDE METHODS
		///////////////////////////////////////////////////////////////////////
		// -----------------------------------------------------------------------
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				// The swipe listener is attached once at inflation and stays on the recycled cell;
				// show then binds the lesson and its position each time.
				convertView = CUIUtils.inflate(getContext(), R.layout.cell_schedule);
				((UIScheduleCell)convertView).setSwipeViewListener(mSwipeViewListener);
			}
			((UIScheduleCell)convertView).show((CLesson)getItem(position),position);
			
			return convertView;
		}
		
	}

}
