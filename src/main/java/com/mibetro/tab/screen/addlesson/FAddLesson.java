/*
 * Screen for entering a lesson into a day's schedule: a title with suggestions drawn from stored
 * helper titles, a room, and start and end times chosen in an inline time picker. onCreateView
 * reads the arguments written by setArgs to load the day and an optional existing lesson, and
 * setup then wires the listeners and pre-fills the times. addLesson saves the form, from the add
 * panel or when leaving through the navigation bar, and mirrors the lesson onto the same weekday
 * seven days later. mDay, mLesson and mLessonPos carry state between saves, so each save clears
 * the form and, from the add panel, proposes the next slot.
 */
package com.mibetro.tab.screen.addlesson;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;

import com.model.fragments.CFragment;
import com.model.fragments.CRootFragment;
import com.model.ui.widgets.swipelayout.adapters.ArraySwipeAdapter;
import com.mibetro.database.data.CDay;
import com.mibetro.database.data.CHelper;
import com.mibetro.database.data.CLesson;
import com.mibetro.database.data.CNote;
import com.mibetro.database.entities.DBBase;
import com.mibetro.database.entities.DBDay;
import com.mibetro.database.entities.DBHelper;
import com.mibetro.database.entities.DBLesson;
import com.mibetro.database.entities.DBNote;
import com.mibetro.schedule.R;
import com.mibetro.tab.screen.addlesson.ui.UIAddLesson;
import com.mibetro.ui.UIAutoCompleteTextEdit;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UITextEdit;
import com.mibetro.ui.widgets.UITimePicker;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CObserver;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.CUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FAddLesson extends CFragment {

	/**
	 * Which time button the picker is editing; NONE when neither is selected.
	 */
	private enum TimeLessonType {
		NONE, BEGIN, END
	}

	private UINavigation mNavigation;
	private UIAutoCompleteTextEdit mEditTitle;
	private UITextEdit mEditRoom;
	private Button mStartTime, mEndTime;
	private UITimePicker mTimePicker;

	private UIAddLesson mAddLessonLayout;

	/**
	 * Read by the picker listener to decide whether a change sets the start and recomputes the
	 * end, or sets only the end.
	 */
	private TimeLessonType mTimeCurrentSelected = TimeLessonType.NONE;

	/**
	 * Lesson length in minutes from CSettings, used to derive end times and the next lesson's
	 * slot; it is reloaded in setup and whenever the fragment is shown again.
	 */
	private int mLessonMinutes;

	// data
	private CDay mDay;
	/**
	 * mLesson is the lesson being edited, and addLesson sets it to null after saving so the
	 * following save creates a new lesson. mDay may be an unsaved day with a null key, built from
	 * the "day" argument.
	 */
	private CLesson mLesson;

	/**
	 * -1 disables proposing the following slot after a save. setup sets it to the last lesson's
	 * index for a saved day with lessons, and addLesson sets it to 0 when it first stores the day.
	 */
	private int mLessonPos = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.fadd_lesson, container, false);

		mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
		mEditTitle = (UIAutoCompleteTextEdit) v.findViewById(R.id.editTitle);
		mEditRoom = (UITextEdit) v.findViewById(R.id.editRoom);
		mStartTime = (Button) v.findViewById(R.id.timeStart);
		mEndTime = (Button) v.findViewById(R.id.timeEnd);
		mTimePicker = (UITimePicker) v.findViewById(R.id.timePicker);

		mAddLessonLayout = (UIAddLesson) v.findViewById(R.id.topPanel);

		// Fonts are applied inside try/catch, so a failure here only logs and the screen still
		// builds.
		Typeface tp1 = CUtils.font(5);
		Typeface tp2 = CUtils.font(2);
		try {
			mEditTitle.setTypeface(tp1);
			mEditRoom.setTypeface(tp1);
			mStartTime.setTypeface(tp2);
			mEndTime.setTypeface(tp2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A stored day found by "dayId" wins, and the "day" date string is parsed only when none
		// was found; that gives a CDay with a null key, which addLesson stores on the first save.
		// Missing arguments or an unparsable date call popFragment.
		Bundle bundle = getArguments();
		if (bundle != null) {
			mLessonPos = bundle.getInt("lessonPos");
			if (bundle.containsKey("dayId")) {
				mDay = DBDay.getItemBy(bundle.getString("dayId"));
			}
			if (bundle.containsKey("lessonId")) {
				mLesson = DBLesson.getItemBy(bundle.getString("lessonId"));
			}
			if (mDay == null && bundle.containsKey("day")) {
				Date day = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, bundle.getString("day"));
				if (day != null) {
					mDay = new CDay(null, day);
				} else {
					popFragment();
				}
			}
		} else {
			popFragment();
		}

		setup(v);
		return v;
	}

	/**
	 * Packs the values that onCreateView reads. Null values are left out, so containsKey is false
	 * for them. Call it before the fragment is added, as setArguments requires.
	 */
	public void setArgs(String dayId, String day, String lessonId, int lessonIndex) {
		Bundle args = new Bundle();
		if (lessonId != null)
			args.putString("lessonId", lessonId);
		if (dayId != null)
			args.putString("dayId", dayId);
		if (day != null)
			args.putString("day", day);
		args.putInt("lessonPos", lessonIndex);
		setArguments(args);
	}

	/**
	 * Saves only when isValid passes, so with an empty title both the add panel and back
	 * navigation do nothing beyond hiding the keyboard.
	 */
	private void addLesson(boolean isNextLesson) {
		hideSoftKeyboard();

		if (isValid()) {

			// A day built from a date has no key yet, so it gets one and is stored before lessons
			// reference it through mDay.getKeyId(). Setting mLessonPos to 0 keeps the next-lesson
			// proposal enabled.
			if (mDay.getKeyId() == null) {
				mDay.setKeyId(DBBase.GenUUID());
				DBDay.update(mDay);
				mLessonPos = 0;
			}

			// Adds the title to the stored suggestions only when it is not already present, so no
			// duplicate helper entries are stored.
			if (!DBHelper.isExistContent(mEditTitle.getText().toString())) {
				DBHelper.insert(new CHelper(DBBase.GenUUID(), mEditTitle
						.getText().toString(), CHelper.HelperType.LESSON));
			}

			// Editing: the copy taken before the edit is needed because editLessonOnNextWeek finds
			// next week's counterpart by the old title and times.
			if (mLesson != null) {
				CLesson oldLesson = new CLesson(mLesson.getKeyId(),
						mLesson.getDayId(), mLesson.getTitle(),
						mLesson.getRoom(), mLesson.getStartTime(),
						mLesson.getEndTime());

				mLesson.setTitle(mEditTitle.getText().toString());
				mLesson.setRoom(mEditRoom.getText().toString());
				mLesson.setStartTime(startTime());
				mLesson.setEndTime(endTime());

				editLessonOnNextWeek(oldLesson, mLesson);
			} else {
				// New lesson: it gets a fresh key under the current day, and a copy is stored on
				// the day seven days later.
				mLesson = new CLesson(DBBase.GenUUID(), mDay.getKeyId(),
						mEditTitle.getText().toString(),
						mEditRoom.getText().toString(), startTime(), endTime());
				copyLessonOnNextWeek(mLesson);
			}

			DBLesson.update(mLesson);
			mAddLessonLayout.setLesson(mLesson.getTitle());

			// Clearing the title and mLesson readies the form for another new lesson; the room and
			// times stay as entered.
			mEditTitle.setText("");
			mLesson = null;

			CObserver.getInstance().notifyDataSetChanged();

			// Only from the add panel: the day is reloaded through DBDay so its lesson list
			// reflects the save, then times after the last lesson in that list are proposed.
			// Example with 45-minute lessons and a last lesson starting at 8:00: start 8:55, end
			// 9:40.
			if (isNextLesson && mLessonPos >= 0) {
				mLessonPos++;
				mDay = DBDay.getItemBy(mDay.getKeyId());
				setupTime(
						mDay.getLessons().get(mDay.getLessons().size() - 1),
						true);
			}
		}
	}

	/**
	 * Order matters here: mLessonMinutes must be loaded before setupTime computes the times.
	 */
	protected void setup(View rootView) {
		mLessonMinutes = CSettings.getInstance().getLessonTime();

		setVisibleTimePicker(false);

		mAddLessonLayout
				.setOnAddLessonClickListener(new UIAddLesson.OnAddLessonClickListener() {
					@Override
					public void OnAddLessonClick(UIAddLesson view) {
						addLesson(true);
					}
				});

		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
			@Override
			public void onItemClick(UINavigation navigation, View v) {
				if (v.getId() == R.id.imgLogo
						|| v.getId() == R.id.imgBackArrow) {
					addLesson(false);
					popFragment(new CRootFragment.ICustomAnimationListener() {
						@Override
						public void overrideAnimation(FragmentTransaction ft) {
							ft.setCustomAnimations(R.anim.slide_out_right,
									R.anim.slide_in_right);
						}
					});
				}
			}
		});

		// Shared by both time buttons. Tapping an unselected button selects it, loads its time
		// into the picker and shows the picker. Tapping the selected button again falls to the
		// last branch, which deselects both and hides the picker.
		View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();

				if (v.getId() == R.id.timeStart && !mStartTime.isSelected()) {
					mTimeCurrentSelected = TimeLessonType.BEGIN;
					// startTime() parses the button text, so the picker opens at the time
					// currently shown.
					mTimePicker.setTime(startTime());

					mStartTime.setSelected(true);
					mEndTime.setSelected(false);
					setVisibleTimePicker(true);
				} else if (v.getId() == R.id.timeEnd && !mEndTime.isSelected()) {
					mTimeCurrentSelected = TimeLessonType.END;
					mTimePicker.setTime(endTime());

					mStartTime.setSelected(false);
					mEndTime.setSelected(true);
					setVisibleTimePicker(true);
				} else {
					mTimeCurrentSelected = TimeLessonType.NONE;
					mStartTime.setSelected(false);
					mEndTime.setSelected(false);
					setVisibleTimePicker(false);
				}
			}
		};

		mStartTime.setOnClickListener(onClick);
		mEndTime.setOnClickListener(onClick);

		// Takes the current date with the picked hour and minute, then formats it into whichever
		// button is being edited; with NONE nothing changes.
		mTimePicker.setOnTimeChangedListener(new UITimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(UITimePicker view, int hourOfDay,
					int minute) {
				Calendar calendar = Calendar.getInstance(CDateUtils.LOCALE);
				calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
				calendar.set(Calendar.MINUTE, minute);

				if (mTimeCurrentSelected == TimeLessonType.BEGIN) {
					mStartTime.setText(CDateUtils.dateToString(
							CDateUtils.TIME_FORMATTER, calendar.getTime()));

					// Setting the start also moves the end by mLessonMinutes. Example: a 9:30
					// start with 45 minutes gives mm = 75, so the hour rises to 10 and the minute
					// is set to 15, giving an end of 10:15. Below 60, the minutes are simply
					// added.
					int mm = mLessonMinutes + minute;
					if (mm >= 60) {
						calendar.add(Calendar.HOUR_OF_DAY, 1);
						calendar.set(Calendar.MINUTE, mm - 60);
					} else {
						calendar.add(Calendar.MINUTE, mLessonMinutes);
					}
					mEndTime.setText(CDateUtils.dateToString(
							CDateUtils.TIME_FORMATTER, calendar.getTime()));
				} else if (mTimeCurrentSelected == TimeLessonType.END) {
					mEndTime.setText(CDateUtils.dateToString(
							CDateUtils.TIME_FORMATTER, calendar.getTime()));
				}
			}
		});

		// data
		if (mLesson != null) {
			// Editing an existing lesson: its own start and end are shown and the add panel is
			// revealed.
			setupTime(mLesson, false);
			mAddLessonLayout.setVisibility(View.VISIBLE);
			mEditRoom.setText(mLesson.getRoom());
			mEditTitle.setText(mLesson.getTitle());
		} else if (mDay != null && mDay.getKeyId() != null && mDay.getLessons() != null && mDay.getLessons().size() > 0) {
			// A saved day with lessons: remember the last index and propose the slot after that
			// lesson.
			mLessonPos = mDay.getLessons().size() - 1;
			setupTime(mDay.getLessons().get(mLessonPos), true);
		} else {
			// Otherwise the form starts at 8:00 and lasts mLessonMinutes.
			setupTime(null, false);
		}

		// The adapter is built only when stored suggestions exist; refreshEditTitleContent fetches
		// the list again itself.
		final String[] mLessons = DBHelper.getAllContents();
		if (mLessons != null) {
			refreshEditTitleContent();
		}

		// Tapping the title or the room hides the time picker, so it does not stay open while
		// typing.
		mEditTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibleTimePicker(false);
				mEditTitle.showDropDown();
			}
		});
		mEditTitle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Choosing a suggestion reveals the add panel.
				mAddLessonLayout.setVisibility(View.VISIBLE);
			}
		});
		mEditRoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setVisibleTimePicker(false);
			}
		});

		mEditTitle
				.setAutoCompleteTextEditListener(new UIAutoCompleteTextEdit.IAutoCompleteTextEditListener() {
					@Override
					public void onEndEditText(UIAutoCompleteTextEdit textEdit) {
					}

					@Override
					public void onBeginEditText(UIAutoCompleteTextEdit textEdit) {
						setVisibleTimePicker(false);
						mEditTitle.showDropDown();
					}

					@Override
					public boolean onShouldReturnEditText(
							UIAutoCompleteTextEdit textEdit, KeyEvent event) {
						return false;
					}
				});
	}

	/**
	 * Only a non-empty title is required.
	 */
	protected boolean isValid() {
		return mEditTitle.getText() != null && mEditTitle.getText().length() > 0;
	}

	/**
	 * The chosen times are read back by parsing the button labels with TIME_FORMATTER, so whatever
	 * the labels show is what gets saved.
	 */
	protected Date startTime() {
		return CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, mStartTime
				.getText().toString());
	}

	protected Date endTime() {
		return CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, mEndTime
				.getText().toString());
	}

	/**
	 * With addTime, times are derived from the given lesson's start: the new start is that start
	 * plus mLessonMinutes plus 10, and the end is the new start plus mLessonMinutes. Without
	 * addTime, the lesson's own start and end are shown.
	 */
	private void setupTime(CLesson lesson, boolean addTime) {
		if (lesson != null) {
			Calendar c = Calendar.getInstance();
			
			if (addTime) {
				// next lesson starts after the given one plus a 10-minute break
				c.setTime(lesson.getStartTime());
				// When the sum reaches an hour, one hour is added and the remainder becomes the
				// minute. For example, an 8:20 start with 45 minutes gives mm = 75, so the new
				// start is 9:15.
				int mm = mLessonMinutes + 10 + c.get(Calendar.MINUTE);
				if (mm >= 60) {
					c.add(Calendar.HOUR_OF_DAY, 1);
					c.set(Calendar.MINUTE, mm - 60);
				} else {
					c.add(Calendar.MINUTE, mLessonMinutes + 10);
				}
				mStartTime.setText(CDateUtils.dateToString(
						CDateUtils.TIME_FORMATTER, c.getTime()));
				mm = mLessonMinutes + c.get(Calendar.MINUTE);
				if (mm >= 60) {
					c.add(Calendar.HOUR_OF_DAY, 1);
					c.set(Calendar.MINUTE, mm - 60);
				} else {
					c.add(Calendar.MINUTE, mLessonMinutes);
				}
				mEndTime.setText(CDateUtils.dateToString(
						CDateUtils.TIME_FORMATTER, c.getTime()));
			} else {
				c.setTime(lesson.getStartTime());
				mStartTime.setText(CDateUtils.dateToString(
						CDateUtils.TIME_FORMATTER, c.getTime()));
				c.setTime(lesson.getEndTime());
				mEndTime.setText(CDateUtils.dateToString(
						CDateUtils.TIME_FORMATTER, c.getTime()));
			}
		} else {
			// No lesson to base on: the start defaults to 8:00 and the end is 8:00 plus
			// mLessonMinutes, e.g. 8:45 for 45 minutes.
			String _8am = "8:00";
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(CDateUtils.stringToDate(
					CDateUtils.TIME_FORMATTER, _8am));
			calendar.add(Calendar.MINUTE, mLessonMinutes);
			mStartTime.setText(_8am);
			mEndTime.setText(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER,
					calendar.getTime()));
		}
	}

	/**
	 * Finds the day seven calendar days after mDay, creating and storing it if absent, then stores
	 * a copy of the lesson there under a new key.
	 */
	private void copyLessonOnNextWeek(CLesson lesson) {
		Calendar c = Calendar.getInstance();
		c.setTime(mDay.getDay());
		c.add(Calendar.DATE, 7);
		CDay newDay = DBDay.getItemOf(c.getTime());
		if (newDay == null) {
			newDay = new CDay(DBBase.GenUUID(), c.getTime());
			DBDay.update(newDay);
		}
		
		CLesson newLesson = new CLesson(DBBase.GenUUID(), newDay.getKeyId(), lesson.getTitle(),
				lesson.getRoom(), lesson.getStartTime(), lesson.getEndTime());
		DBLesson.update(newLesson);
	}

	/**
	 * Mirrors an edit onto next week. If that day does not exist, it falls back to copying.
	 * Otherwise every lesson matching the old title (ignoring case) and the old start and end is
	 * overwritten with the new values; if none matches, a new lesson is added.
	 */
	private void editLessonOnNextWeek(CLesson oldLesson, CLesson newLessom) {
		Calendar c = Calendar.getInstance();
		c.setTime(mDay.getDay());
		c.add(Calendar.DATE, 7);
		CDay newDay = DBDay.getItemOf(c.getTime());
		if (newDay == null) {
			copyLessonOnNextWeek(newLessom);
		} else {
			boolean createLesson = true;
			List<CLesson> lessons = newDay.getLessons();
			if (lessons != null) {
				for (CLesson l : lessons) {
					if (l.getTitle().equalsIgnoreCase(oldLesson.getTitle()) 
							&& l.getStartTime().compareTo(oldLesson.getStartTime()) == 0
							&& l.getEndTime().compareTo(oldLesson.getEndTime()) == 0) {
						
						// When the title changes, the notes of the matched lesson are deleted; a
						// change of room or times alone keeps them.
						if (!l.getTitle().equalsIgnoreCase(newLessom.getTitle())) {
							List<CNote> notes = DBNote.getAllItemsOf(l.getKeyId());
							if (notes != null) {
								for (CNote n : notes) {
									DBNote.deleteItem(n);
								}
							}
						}
							
						l.setTitle(newLessom.getTitle());
						l.setRoom(newLessom.getRoom());
						l.setStartTime(newLessom.getStartTime());
						l.setEndTime(newLessom.getEndTime());
						DBLesson.update(l);
						createLesson = false;
					}
				}
			}
			if (createLesson) {
				CLesson newLesson = new CLesson(DBBase.GenUUID(), newDay.getKeyId(), newLessom.getTitle(),
						newLessom.getRoom(), newLessom.getStartTime(), newLessom.getEndTime());
				DBLesson.update(newLesson);
			}
		}
	}

	/**
	 * INVISIBLE keeps the picker's space in the layout. Hiding also deselects both time buttons.
	 */
	private void setVisibleTimePicker(boolean visible) {
		mTimePicker.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		if (!visible) {
			mStartTime.setSelected(false);
			mEndTime.setSelected(false);
		}
	}

	private void hideSoftKeyboard() {
		// Skipped when the view is not created or not attached to a window, since there is no
		// token to pass then.
		if (getView() != null && getView().getWindowToken() != null) {
			InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}

	private void refreshEditTitleContent() {
		CLessonAdapter mAdapter = new CLessonAdapter(getActivity().getApplicationContext(),
				R.layout.cell_lesson, R.id.txtTitle, DBHelper.getAllContents());
		mEditTitle.setAdapter(mAdapter);
	}

	/**
	 * Suggestion adapter with swipeable rows; each row's delete button carries the suggestion text
	 * as its tag.
	 */
	public class CLessonAdapter extends ArraySwipeAdapter<String> {

		public CLessonAdapter(Context context, int resource,
				int textViewResourceId, String[] objects) {
			super(context, resource, textViewResourceId, objects);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = super.getView(position, convertView, parent);

			if (v != null) {
				Button btnDelete = (Button) v.findViewById(R.id.btnDelete);
				btnDelete.setOnClickListener(mOnDeleteClick);
				// The tag is set again on every call because rows are recycled; the shared
				// mOnDeleteClick reads it.
				btnDelete.setTag(getItem(position));
			}

			return v;
		}
	}

	/**
	 * Deletes the helper entry matching the tagged text, rebuilds the suggestion adapter so the
	 * row disappears, and notifies observers.
	 */
	private final View.OnClickListener mOnDeleteClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v != null && v.getTag() != null && v.getTag() instanceof String) {
				String tag = (String) v.getTag();
				DBHelper.deleteItem(DBHelper.getItemOf(tag));
				refreshEditTitleContent();
				CObserver.getInstance().notifyDataSetChanged();
			}
		}
	};

	/**
	 * Re-reads the lesson length when the fragment becomes visible again, so a changed setting
	 * applies to later time calculations.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!hidden) {
			mLessonMinutes = CSettings.getInstance().getLessonTime();
		}
		super.onHiddenChanged(hidden);
	}

}
