/*
 * Shows homework for two weeks in a sectioned list, keeping only days that have lessons. Calendar
 * picks, observer notifications and deletions all call refresh, which stores the date in
 * mCurrentSelectDate and refills the two week sections. The fragment is registered with CObserver
 * from onCreateView until onDestroyView. While a delete button is marked shown, tapping a lesson
 * only hides it instead of opening the note preview.
 */
package com.mibetro.tab.screen.homework;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.mibetro.adapters.CHomeworkAdapter;
import com.mibetro.adapters.CSectionAdapter;
import com.mibetro.adapters.CSubDiaryAdapter;
import com.mibetro.adapters.CSubHomeworkAdapter;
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

public class FHomework extends CBaseFragment implements CSubDiaryAdapter.OnSubLessonClickListener,
		CalendarPicker.OnSelectDayListener, CObserver.IObserver {

	private UINavigationContent mNavigation;
	private ListView mMainHomeworkList;
	private CHomeworkAdapter mAdapter;

	private Date mCurrentSelectDate;
	/**
	 * Set by OnShowDeleting; cleared by scrolling, refresh, OnHideDeleting or a lesson tap while
	 * it is set.
	 */
	private boolean mShowDeleteButton = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fhomework, container, false);
		mNavigation = (UINavigationContent) v.findViewById(R.id.navigationBar);
		mMainHomeworkList = (ListView) v.findViewById(R.id.listView);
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
		// set events
		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {

			@Override
			public void onItemClick(UINavigation navigation, View v) {
				switch (v.getId()) {
				case R.id.imgBtnCalendar:
					// The calendar button toggles: a tap while the picker is open closes it.
					if (mNavigation.isOpenContainer()) {
						mNavigation.closeContainer();
						break;
					}

					mNavigation.addToContainer(CDateUtils.chooseDay(
							getActivity().getApplicationContext(),
							mCurrentSelectDate, FHomework.this));
					break;
				case R.id.imgBurger:
					onLeftMenu();
					break;
				}
			}
		});
		// Today is loaded before the scroll listener is attached.
		refresh(Calendar.getInstance().getTime());
		mMainHomeworkList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				refreshDeleteButtons();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});
	}

	private void refreshDeleteButtons() {
		if (mShowDeleteButton) {
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			mShowDeleteButton = false;
		}
	}

	/**
	 * Creates the adapter once, then refills both week sections for the days DBDay returns for
	 * date.
	 */
	private void refresh(Date date) {
		mCurrentSelectDate = date;
		if (mAdapter == null) {
			List<CSectionAdapter.CSectionCell> items = new ArrayList<CSectionAdapter.CSectionCell>();

			for (int i = 0; i < 2; ++i) {
				CSubHomeworkAdapter adapter = new CSubHomeworkAdapter(
						getActivity(), null);
				adapter.setOnSubLessonListener(this);
				items.add(new CSectionAdapter.CSectionCell(new CSectionAdapter.CSectionCell.CHeader(""),
						adapter));
			}

			items.add(new CSectionAdapter.CSectionCell(new CSectionAdapter.CSectionCell.CHeader(""),
					new CSubHomeworkAdapter(getActivity(), null)));
			mAdapter = new CHomeworkAdapter(getActivity(), items);
			mMainHomeworkList.setAdapter(mAdapter);
		}

		List<CDay> days = DBDay.getHomework2WeekOf(date);
		List<CDay> firstWeek = new ArrayList<CDay>();
		List<CDay> secondWeek = new ArrayList<CDay>();

		CDay day = null;

		// Reads exactly 12 days: indices 0 to 5 belong to the first week and 6 to 11 to the
		// second, and days with a null or empty lesson list are dropped.
		for (int i = 0; i < 12; ++i) {
			day = days.get(i);
			if (day.getLessons() == null || day.getLessons().isEmpty())
				continue;

			if (i >= 0 && i < 6)
				firstWeek.add(day);
			else
				secondWeek.add(day);
		}

		// A week without lessons still shows its first day, so neither section is empty; e.g. if
		// days 6 to 11 all lack lessons, secondWeek holds only days.get(6).
		if (firstWeek.size() == 0)
			firstWeek.add(days.get(0));

		if (secondWeek.size() == 0)
			secondWeek.add(days.get(6));
		
		List<CSectionAdapter.CSectionCell> items = mAdapter.getItems();
		{
			CSectionAdapter.CSectionCell sc = items.get(0);
			((CSubHomeworkAdapter) sc.getAdapter()).setItems(firstWeek);
		}
		{
			CSectionAdapter.CSectionCell sc = items.get(1);
			((CSubHomeworkAdapter) sc.getAdapter()).setItems(secondWeek);
		}
		mAdapter.notifyDataSetChanged();
		mShowDeleteButton = false;
	}

	@Override
	public void OnSubLessonClick(View v, CLesson lesson) {
		// While a delete button is shown, a tap only hides it; otherwise the preview opens with
		// lessonId and the HOMEWORK ordinal as noteTarget.
		if (!mShowDeleteButton) {
			FPreviewNote previewNote = new FPreviewNote();
			Bundle args = new Bundle();
			args.putString("lessonId", lesson.getKeyId());
			args.putInt("noteTarget", CNote.NoteTarget.HOMEWORK.ordinal());
			previewNote.setArguments(args);
			pushFragment(previewNote, PUSH_FRAGMENT_ANIM);
		} else {
			refreshDeleteButtons();
		}
		return;
	}

	@Override
	public void OnDeleteLessonClick(View v, CLesson lesson) {
		// Deletes only the lesson's HOMEWORK notes, then reloads the current date and notifies
		// CObserver.
		List<CNote> notes = DBNote.getItemsOf(lesson.getKeyId(),
				CNote.NoteTarget.HOMEWORK);
		if (notes != null)
			for (CNote n : notes)
				DBNote.deleteItem(n);
		refresh(mCurrentSelectDate);
		CObserver.getInstance().notifyDataSetChanged();
		return;
	}

	@Override
	public void OnSelectDay(CCalendarDay day) {
		// A null day keeps the current date, but the picker still closes.
		if (day != null)
			refresh(day.getDay());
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
		return;
	}

	@Override
	public void OnHideDeleting(View v) {
		mShowDeleteButton = false;
		return;
	}
}
