/*
 * Shows a two-week diary in a sectioned list, with a countdown banner for lessons at the current
 * time and a notifier for a pending question. Creation, calendar picks, countdown switches,
 * observer notifications and note deletions all call refresh, which stores the date in
 * mCurrentSelectDate and refills the adapters. The fragment is registered with the CObserver
 * singleton from onCreateView until onDestroyView. mShowDeleteButton records whether a row's
 * delete button is shown, and scrolling, refresh and OnHideDeleting clear it.
 */
package com.mibetro.tab.screen.diary;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.model.data.DataUtils;
import com.mibetro.adapters.CDiaryAdapter;
import com.mibetro.adapters.CSectionAdapter;
import com.mibetro.adapters.CSubDiaryAdapter;
import com.mibetro.anim.CAChangeHeight;
import com.mibetro.database.data.CCalendarDay;
import com.mibetro.database.data.CDay;
import com.mibetro.database.data.CLesson;
import com.mibetro.database.data.CNote;
import com.mibetro.database.entities.DBDay;
import com.mibetro.database.entities.DBLesson;
import com.mibetro.database.entities.DBNote;
import com.mibetro.dialogs.CalendarPicker;
import com.mibetro.schedule.R;
import com.mibetro.tab.screen.addnote.FAddNote;
import com.mibetro.tab.screen.interview.FInterview;
import com.mibetro.tab.screen.interview.data.CQuestion;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UICountdown;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UINavigationContent;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CObserver;
import com.mibetro.utils.CSettings;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FDiary extends CBaseFragment implements CSubDiaryAdapter.OnSubLessonClickListener,
		CalendarPicker.OnSelectDayListener, CObserver.IObserver {
	private UINavigationContent mNavigation;
	private ListView mMainDairyList;
	private UICountdown mCountdownLayout;
	private CDiaryAdapter mAdapter;
	private Date mCurrentSelectDate;

	private TextView mTxtNotifier;

	/**
	 * True while a row's delete button is marked shown; canShowDeleteButton returns false during
	 * that time.
	 */
	private boolean mShowDeleteButton = false;

	/**
	 * Set by refresh only when CSettings reports a new question and a connection is open; while it
	 * is null the interview button does nothing.
	 */
	private CQuestion mQuestion = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fdiary, container, false);
		mNavigation = (UINavigationContent) v
				.findViewById(R.id.navigationBar);
		mMainDairyList = (ListView) v.findViewById(R.id.listView);
		mCountdownLayout = (UICountdown) v.findViewById(R.id.countdownLayout);
		mTxtNotifier = (TextView) v.findViewById(R.id.txtNotifier);
		// Paired with the removal in onDestroyView, so the observer list does not keep this
		// fragment after its view is gone.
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
					// The calendar button toggles: a tap while the picker is open closes it
					// instead of adding another.
					if (mNavigation.isOpenContainer()) {
						mNavigation.closeContainer();
						break;
					}

					mNavigation.addToContainer(CDateUtils.chooseDay(
							getActivity().getApplicationContext(),
							mCurrentSelectDate, FDiary.this));
					break;
				case R.id.imgBurger:
					onLeftMenu();
					break;
				case R.id.imageView:
					// The interview opens only if refresh found a question and a connection is
					// still open at tap time; the question is passed under the key question.
					if (mQuestion == null
							|| !DataUtils.isOpenConnection(getActivity()))
						return;

					FInterview fragment = new FInterview();
					Bundle b = new Bundle();
					b.putSerializable("question", mQuestion);
					fragment.setArguments(b);
					pushFragment(fragment,
							PUSH_FRAGMENT_BOTTOM_ANIM);

					break;
				}
			}
		});

		// Read once, so the finish handler collapses the banner from the same height that refresh
		// expands it to.
		final int countdownHeight = getResources().getDimensionPixelOffset(
				R.dimen.countdown_height);
		mCountdownLayout
				.setOnCountdownListener(new UICountdown.IOnCountdownListener() {

					@Override
					public void OnCountDownTimerFinish() {
						// Collapses the banner from full height to 0 over 300 ms when the timer
						// ends.
						CAChangeHeight anim = new CAChangeHeight(
								mCountdownLayout, countdownHeight, 0);
						anim.setDuration(300);
						mCountdownLayout.startAnimation(anim);
					}

					@Override
					public void OnCountDownTimerSwitch() {
						// Reloads the date already shown, which sets the banner to a new lesson if
						// it is inactive and a lesson list is returned.
						refresh(mCurrentSelectDate);
					}
				});

		mMainDairyList.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Any scroll state change hides a shown delete button.
				refreshDeleteButtons();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		refresh(Calendar.getInstance().getTime());
	}

	@Override
	public void OnSubLessonClick(View v, CLesson lesson) {
		FAddNote addNote = new FAddNote();
		Bundle args = new Bundle();
		args.putString("lessonId", lesson.getKeyId());
		addNote.setArguments(args);
		pushFragment(addNote, PUSH_FRAGMENT_ANIM);
		return;
	}

	@Override
	public void OnDeleteLessonClick(View v, CLesson lesson) {
		// Removes every note of the lesson, whatever its target, then reloads the current date and
		// notifies CObserver.
		List<CNote> notes = DBNote.getAllItemsOf(lesson.getKeyId());
		if (notes != null)
			for (CNote n : notes)
				DBNote.deleteItem(n);
		refresh(mCurrentSelectDate);
		CObserver.getInstance().notifyDataSetChanged();
		return;
	}

	/**
	 * Redraws the list and clears the flag only when a delete button is marked shown; otherwise it
	 * does nothing.
	 */
	private void refreshDeleteButtons() {
		if (mShowDeleteButton) {
			if (mAdapter != null)
				mAdapter.notifyDataSetChanged();
			mShowDeleteButton = false;
		}
	}

	/**
	 * Builds the adapter on the first call only; every call then refills it for the days DBDay
	 * returns for date.
	 */
	private void refresh(Date date) {
		mCurrentSelectDate = date;
		if (mAdapter == null) {
			List<CSectionAdapter.CSectionCell> items = new ArrayList<CSectionAdapter.CSectionCell>();

			for (int i = 0; i < 2; ++i) {
				CSubDiaryAdapter adapter = new CSubDiaryAdapter(getActivity(),
						null);
				adapter.setOnSubLessonListener(this);
				items.add(new CSectionAdapter.CSectionCell(new CSectionAdapter.CSectionCell.CHeader(""), adapter));
			}

			items.add(new CSectionAdapter.CSectionCell(new CSectionAdapter.CSectionCell.CHeader(""),
					new CSubDiaryAdapter(getActivity(), null)));
			mAdapter = new CDiaryAdapter(getActivity(), items);
			mMainDairyList.setAdapter(mAdapter);
		}
		// Expects at least 12 days: indices 0 to 5 fill the first section and 6 to 11 the second,
		// six days per week.
		List<CDay> days = DBDay.getDiary2WeekOf(date);
		List<CSectionAdapter.CSectionCell> items = mAdapter.getItems();
		{
			CSectionAdapter.CSectionCell sc = items.get(0);
			((CSubDiaryAdapter) sc.getAdapter())
					.setItems(days.subList(0, 6));
		}
		{
			CSectionAdapter.CSectionCell sc = items.get(1);
			((CSubDiaryAdapter) sc.getAdapter())
					.setItems(days.subList(6, 12));
		}

		mAdapter.notifyDataSetChanged();

		// Lessons are looked up for the current time, not for the selected date.
		List<CLesson> lessons = DBLesson.getItemsByTime(Calendar.getInstance()
				.getTime());

		// The banner expands from 0 to full height over 300 ms and shows the first lesson only
		// when it is not already active and the lookup returned a list.
		if (!mCountdownLayout.isActive() && lessons != null) {
			Resources r = getResources();
			CAChangeHeight anim = new CAChangeHeight(mCountdownLayout, 0,
					r.getDimensionPixelOffset(R.dimen.countdown_height));
			anim.setDuration(300);
			mCountdownLayout.startAnimation(anim);
			mCountdownLayout.set(lessons.get(0));
		}

		// A freshly filled list shows no delete button, so the flag is reset.
		mShowDeleteButton = false;

		if (CSettings.getInstance().isNewQuestion()
				&& DataUtils.isOpenConnection(getActivity())) {
			mQuestion = CSettings.getInstance().getQuestion();
			mTxtNotifier.setVisibility(View.VISIBLE);
		} else {
			mQuestion = null;
			mTxtNotifier.setVisibility(View.GONE);
		}
	}

	@Override
	public void OnSelectDay(CCalendarDay day) {
		// A null day keeps the current date, but the picker is closed either way.
		if (day != null)
			refresh(day.getDay());
		mNavigation.closeContainer();
	}

	@Override
	public void onNotifyDataChanged() {
		refresh(mCurrentSelectDate);
	}

	@Override
	public void CloseCalendar(CalendarPicker calendar) {
		mNavigation.closeContainer();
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
