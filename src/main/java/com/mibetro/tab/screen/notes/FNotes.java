/*
 * Shows the notes for two six-day weeks starting from a chosen date, with one list section per
 * week. It registers with the shared CObserver so any data change re-runs refresh for the current
 * date, and the navigation bar opens a day picker whose selection also calls refresh. Tapping a
 * lesson pushes an FPreviewNote for it unless a delete button is showing; a delete tap removes
 * that lesson's NOTE notes, reloads the list and notifies the observer. The mShowDeleteButton flag
 * tracks whether a row is revealing its delete button, and scrolling or a tap clears it.
 */
package com.mibetro.tab.screen.notes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mibetro.adapters.CNoteAdapter;
import com.mibetro.adapters.CSectionAdapter;
import com.mibetro.adapters.CSubDiaryAdapter;
import com.mibetro.adapters.CSubNoteAdapter;
import com.mibetro.database.data.CCalendarDay;
import com.mibetro.database.data.CDay;
import com.mibetro.database.data.CLesson;
import com.mibetro.database.data.CNote;
import com.mibetro.database.entities.DBDay;
import com.mibetro.database.entities.DBNote;
import com.mibetro.dialogs.CalendarPicker;
import com.mibetro.schedule.R;
import com.mibetro.tab.screen.preview.FPreviewNote;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UINavigationContent;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CObserver;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FNotes extends CBaseFragment implements CSubDiaryAdapter.OnSubLessonClickListener, 
		CalendarPicker.OnSelectDayListener, CObserver.IObserver {
	private ListView mMainNotesList;
	private CNoteAdapter mAdapter;
	private UINavigationContent mNavigation;

	/**
	 * Date last passed to refresh; reused when data changes or a note is deleted, so the list
	 * reloads the same two weeks.
	 */
	private Date mCurrentSelectDate;
	
	/**
	 * True while a row shows its delete button. OnShowDeleting sets it; refresh,
	 * refreshDeleteButtons and OnHideDeleting clear it. While it is true, a lesson tap only hides
	 * the button instead of opening the preview.
	 */
	private boolean mShowDeleteButton = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fnotes, container, false);
		
		mNavigation = (UINavigationContent) v.findViewById(R.id.navigationBar);	
		mMainNotesList = (ListView) v.findViewById(R.id.listView);
		
		// Registered here and removed in onDestroyView, so onNotifyDataChanged only fires while
		// the view exists.
		CObserver.getInstance().addObserver(this);
		
		setup(v);
		return v;
	}

	@Override
	public void onDestroyView() {
		CObserver.getInstance().remove(this);
		super.onDestroyView();
	}

	protected void setup(View rootView) {		
		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {		
			@Override
			public void onItemClick(UINavigation navigation, View v) {
				switch (v.getId()) {
				// Toggles the date picker: a second tap closes the open container instead of
				// adding another picker.
				case R.id.imgBtnCalendar:
					if (mNavigation.isOpenContainer())
						mNavigation.closeContainer();
					else 
						mNavigation.addToContainer(
							CDateUtils.chooseDay(getActivity().getApplicationContext(), mCurrentSelectDate, FNotes.this));					
					break;
				case R.id.imgBurger:
					onLeftMenu();
					break;
				}
			}
		});
		
		// The first load uses today's date, and this first call also builds the adapter.
		refresh(Calendar.getInstance().getTime());
		
		mMainNotesList.setOnScrollListener(new AbsListView.OnScrollListener() {						
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any change of scroll state hides a revealed delete button.
				refreshDeleteButtons();				
			}			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	/**
	 * Redraws the rows only when a delete button is showing, then clears the flag; otherwise it
	 * does nothing.
	 */
	private void refreshDeleteButtons() {
		if (mShowDeleteButton) {
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			
			mShowDeleteButton = false;
		}
	}
	
	private void refresh(Date date) {
		mCurrentSelectDate = date;
		
		// Sections are built once, and later calls only swap their contents. Sections 0 and 1 hold
		// the two weeks and route lesson clicks here; section 2 is added without a listener and is
		// never filled by refresh.
		if (mAdapter == null) {			
			List<CSectionAdapter.CSectionCell> items = new ArrayList<CSectionAdapter.CSectionCell>();
			
			for (int i = 0; i < 2; i++) {
				CSubNoteAdapter adapter = new CSubNoteAdapter(getActivity(), null);
				adapter.setOnSubLessonListener(this);
				
				items.add(new CSectionAdapter.CSectionCell(new CSectionAdapter.CSectionCell.CHeader(""), adapter));
			}
			
			items.add(new CSectionAdapter.CSectionCell(new CSectionAdapter.CSectionCell.CHeader(""), new CSubNoteAdapter(getActivity(), null)));
			
			mAdapter = new CNoteAdapter(getActivity(), items);
			mMainNotesList.setAdapter(mAdapter);
		}
		
		// Indexed from 0 to 11: days 0-5 form the first week and days 6-11 the second.
		List<CDay> days = DBDay.getNotes2WeekOf(date);
		
		List<CDay> firstWeek = new ArrayList<CDay>();
		List<CDay> secondWeek = new ArrayList<CDay>();
		
		for (int i = 0; i < 12; i++) {
			CDay day = days.get(i);
			// Days whose lesson list is null are dropped from their week.
			if (day.getLessons() != null) {
				if (i >= 0 && i < 6) {
					firstWeek.add(day);
				} else
					secondWeek.add(day);
			}						
		}
		
		// If a week has no day with lessons, its first day (index 0 or 6) is kept so the section
		// still has a row.
		if (firstWeek.size() == 0)
			firstWeek.add(days.get(0));
		
		if (secondWeek.size() == 0)
			secondWeek.add(days.get(6));
		
		List<CSectionAdapter.CSectionCell> items = mAdapter.getItems();
		CSectionAdapter.CSectionCell sc =  items.get(0);		
		((CSubNoteAdapter)sc.getAdapter()).setItems(firstWeek);
		
		sc =  items.get(1);		
		((CSubNoteAdapter)sc.getAdapter()).setItems(secondWeek);
		
		mAdapter.notifyDataSetChanged();
		
		// Reloading rebuilds the rows, so no delete button remains visible.
		mShowDeleteButton = false;
	}
	
	@Override
	public void OnSubLessonClick(View v, CLesson lesson) {
		if (!mShowDeleteButton) {
			FPreviewNote previewNote = new FPreviewNote();
			
			Bundle args = new Bundle();
			args.putString("lessonId", lesson.getKeyId());
			args.putInt("noteTarget", CNote.NoteTarget.NOTE.ordinal());
			previewNote.setArguments(args);
			
			pushFragment(previewNote, PUSH_FRAGMENT_ANIM);
		} else {
			refreshDeleteButtons();
		}
	}

	@Override
	public void OnDeleteLessonClick(View v, CLesson lesson) {
		// Deletes every NOTE-target note of the lesson, reloads the same dates, then tells the
		// observer so other registered screens refresh.
		List<CNote> notes = DBNote.getItemsOf(lesson.getKeyId(), CNote.NoteTarget.NOTE);
		if (notes != null) {
			for (CNote n: notes) {
				DBNote.deleteItem(n);
			}
		}
		
		refresh(mCurrentSelectDate);
		
		CObserver.getInstance().notifyDataSetChanged();
	}
	
	@Override
	public void OnSelectDay(CCalendarDay day) {
		// A null day just closes the picker without reloading.
		if (day != null) {
			refresh(day.getDay());
		}
		
		mNavigation.closeContainer();
	}

	@Override
	public void CloseCalendar(CalendarPicker calendar) {
		mNavigation.closeContainer();
	}
	
	@Override
	public void onNotifyDataChanged() {
		refresh(mCurrentSelectDate);
	}

	@Override
	public boolean canShowDeleteButton() {
		return !mShowDeleteButton;
	}

	@Override
	public void OnShowDeleting(View v) {
		mShowDeleteButton = true;
	}

	@Override
	public void OnHideDeleting(View v) {
		mShowDeleteButton = false;		
	} 
}
