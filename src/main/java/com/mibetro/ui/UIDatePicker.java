/*
 * Combines day, month and year number pickers into one date picker backed by a shared Calendar.
 * setDate fills the pickers and their ranges from a date. Each picker change writes the picker
 * values back into the calendar at midnight, refits the day range to the chosen month and year,
 * and passes the resulting Date to the listener. onFinishInflate must run before any setDate call,
 * because it looks up the pickers.
 */
package com.mibetro.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mibetro.schedule.R;
import com.mibetro.ui.widgets.UINamberPicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Must be inflated from an XML layout that contains the day, month and year
 * pickers (ids days, months and years).
 */
public class UIDatePicker extends LinearLayout implements
		NumberPicker.OnValueChangeListener {

	private UINamberPicker mDays = null;
	private UINamberPicker mMonths = null;
	private UINamberPicker mYears = null;

	private OnDateChangedListener mOnDateChangedListener = null;

	/**
	 * Reused by setDate and onValueChange. After the two-date setDate it holds startYear, not the
	 * date shown.
	 */
	private final Calendar mCalendar;

	public UIDatePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCalendar = Calendar.getInstance(Locale.getDefault());
	}

	public void setOnDateChangedListener(OnDateChangedListener l) {
		mOnDateChangedListener = l;
	}

	@Override
	protected void onFinishInflate() {
		mDays = (UINamberPicker) findViewById(R.id.days);
		mMonths = (UINamberPicker) findViewById(R.id.months);
		mYears = (UINamberPicker) findViewById(R.id.years);
		// Blocking descendant focus keeps the pickers' text fields from taking focus.
		mDays.setDescendantFocusability(UINamberPicker.FOCUS_BLOCK_DESCENDANTS);
		mMonths.setDescendantFocusability(UINamberPicker.FOCUS_BLOCK_DESCENDANTS);
		mYears.setDescendantFocusability(UINamberPicker.FOCUS_BLOCK_DESCENDANTS);
		try {
			mDays.setWrapSelectorWheel(true);
			mMonths.setWrapSelectorWheel(true);
			mYears.setWrapSelectorWheel(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		mDays.setOnValueChangedListener(this);
		mMonths.setOnValueChangedListener(this);
		mYears.setOnValueChangedListener(this);

		// Month picker values 0 to 11 match the Calendar month constants, so index i shows
		// getMonth(i); for example, index 1 shows FEB.
		String[] months = new String[12];
		for (int i = 0; i < months.length; i++)
			months[i] = getMonth(i);
		mMonths.setDisplayedValues(months);

		setDate(mCalendar.getTime());

		super.onFinishInflate();
	}

	public void setDate(Date time) {

		mCalendar.setTime(time);

		int year = mCalendar.get(Calendar.YEAR);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int month = mCalendar.get(Calendar.MONTH);

		// Years span ten either side of the given year, so 2015 gives 2005 to 2025. The day range
		// is the length of the given month.
		mYears.setMaxValue(year + 10);
		mYears.setMinValue(year - 10);
		mMonths.setMaxValue(11);
		mMonths.setMinValue(0);
		mDays.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		mDays.setMinValue(1);

		mDays.setValue(day);
		mMonths.setValue(month);
		mYears.setValue(year);
	}

	public void setDate(Date startYear, Date time) {

		mCalendar.setTime(time);
		int day = mCalendar.get(Calendar.DAY_OF_MONTH);
		int month = mCalendar.get(Calendar.MONTH);
		int year = mCalendar.get(Calendar.YEAR);

		// From here the calendar holds startYear. The year range and day count come from
		// startYear's year and month, while the values shown come from time.
		mCalendar.setTime(startYear);

		mYears.setMaxValue(mCalendar.get(Calendar.YEAR) + 10);
		mYears.setMinValue(mCalendar.get(Calendar.YEAR) - 10);
		mMonths.setMaxValue(11);
		mMonths.setMinValue(0);
		mDays.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
		mDays.setMinValue(1);

		mDays.setValue(day);
		mMonths.setValue(month);
		mYears.setValue(year);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		mCalendar.set(Calendar.YEAR, mYears.getValue());
		mCalendar.set(Calendar.MONTH, mMonths.getValue());
		mCalendar.set(Calendar.MILLISECOND, 0);
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);

		if (picker == mMonths) {

			// reset the day so the new month's length is used for the day range
			mCalendar.set(Calendar.DAY_OF_MONTH, 1);
			// Any month change moves the day back to the first.
			mDays.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));

			mDays.setValue(1);

		}
		else
		{
			// a year change can shorten February, so refresh the day range first
			mCalendar.set(Calendar.DAY_OF_MONTH, 1);
			// NumberPicker lowers its value when a new maximum falls below it, so the day read
			// back here fits the month. For example, day 29 of February becomes 28 when the year
			// changes from 2024 to 2023.
			mDays.setMaxValue(mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			mCalendar.set(Calendar.DAY_OF_MONTH, mDays.getValue());		
		}

		if (mOnDateChangedListener != null) {
			mOnDateChangedListener.onDateChanged(this, mCalendar.getTime());
		}

	}

	public static String getMonth(int month) {
		// Returns NONE for any value outside 0 to 11, the Calendar.JANUARY to Calendar.DECEMBER
		// range.
		String resultMonth = "NONE";
		
		switch (month) {
		case Calendar.JANUARY:
			resultMonth = "JAN";
			break;
		case Calendar.FEBRUARY:
			resultMonth =  "FEB";
			break;
		case Calendar.MARCH:
			resultMonth =  "MAR";
			break;
		case Calendar.APRIL:
			resultMonth =  "APR";
			break;
		case Calendar.MAY:
			resultMonth =  "MAY";
			break;
		case Calendar.JUNE:
			resultMonth =  "JUN";
			break;
		case Calendar.JULY:
			resultMonth =  "JUL";
			break;
		case Calendar.AUGUST:
			resultMonth =  "AUG";
			break;
		case Calendar.SEPTEMBER:
			resultMonth =  "SEP";
			break;
		case Calendar.OCTOBER:
			resultMonth =  "OCT";
			break;
		case Calendar.NOVEMBER:
			resultMonth =  "NOV";
			break;
		case Calendar.DECEMBER:
			resultMonth =  "DEC";
			break;
		}
		
		return resultMonth;
	}

	public interface OnDateChangedListener {
		void onDateChanged(UIDatePicker view, Date date);
	}

}
