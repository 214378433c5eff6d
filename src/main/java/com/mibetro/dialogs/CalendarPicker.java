/*
 * Shows one month as a Monday-first grid of CCalendarDay cells and highlights a run of days
 * counted from the Monday of a given start day's week. setup must run after the layout's children
 * exist, since it looks them up by id and creates the month Calendar, the adapter and the title
 * view that the other methods use. Buttons and horizontal swipes move the month Calendar and
 * rebuild the adapter's items with getDays. Taps and an upward swipe are passed to the
 * OnSelectDayListener when one is set.
 */
package com.mibetro.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.model.ui.widgets.OnSwipeTouchListener;
import com.mibetro.adapters.CCalendarAdapter;
import com.mibetro.database.data.CCalendarDay;
import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CalendarPicker extends LinearLayout {
	public static final String KEY_CALENDAR_PICKER = "CalendarPicker";
	
	private OnSelectDayListener mOnSelectDayListener;
	/**
	 * The month shown; its day of month is reset to 1 whenever the month changes.
	 */
	private Calendar month;
	private GridView mGridCalendar;
	private CCalendarAdapter mAdapter;
	private TextView mTxtTitle;
	/**
	 * Reference day for the highlighted run; getDays reads it on every rebuild, so it must be
	 * non-null once setup has run.
	 */
	private Date mStartDay;
	
	
	/**
	 * CONSTRUCT
	 * 
	 * @param context
	 * @param attrs
	 */
	public CalendarPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	/**
	 * SET FIRST DAY OF THE MEASURE
	 * 
	 * @param startDay
	 */
	public void setStartDay(Date startDay) {
		// Only stores the day; the grid picks it up at the next month change, since
		// refreshCalendar does not rebuild the items.
		mStartDay = startDay;
	}

	/**
	 * ON SELECT DAY
	 * 
	 * @param listener
	 */
	public void setOnSelectDayListener(OnSelectDayListener listener){
		mOnSelectDayListener = listener;
	}

	/**
	 * SETUP CALENDAR
	 */
	public void setup(Date mStartDay) {
		this.mStartDay = mStartDay;
		// Starts at the current moment; getDays works on a clone set to day 1, so today's day of
		// month does not affect the grid.
		month = Calendar.getInstance();

		ImageButton btnPrevMonth = (ImageButton) findViewById(R.id.imgBtnPrevMonth);
		ImageButton btnNextMonth = (ImageButton) findViewById(R.id.imgBtnNextMonth);

		btnPrevMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPreviousMonth();
			}
		});

		btnNextMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setNextMonth();
			}
		});

		mAdapter = new CCalendarAdapter(getContext(), getDays(month));
		mGridCalendar = (GridView) findViewById(R.id.gridCalendar);
		mGridCalendar.setAdapter(mAdapter);
		// The listener is read at tap time, so it can be set before or after setup.
		mGridCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(mOnSelectDayListener!=null){
					mOnSelectDayListener.OnSelectDay((CCalendarDay) parent.getItemAtPosition(position));
				}
			}
		});
		
		mGridCalendar.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
			public void onSwipeRight() {
				setPreviousMonth();
			}

			public void onSwipeLeft() {
				setNextMonth();
			}

			public void onSwipeTop() {
				if(mOnSelectDayListener!=null){
					mOnSelectDayListener.CloseCalendar(CalendarPicker.this);
				}
			}
		});

		mTxtTitle = (TextView) findViewById(R.id.txtTitle);
		mTxtTitle.setText(DateFormat.format(getResources().getString(R.string.month_format), month));
		
		// The title font is replaced only when this dimension resource is zero; a failure while
		// loading it is printed and the default typeface stays.
		if(getResources().getDimension(R.dimen.user_width_screen_dp)==0){
			try {
				Typeface typeface = CUtils.font(1);
				mTxtTitle.setTypeface(typeface);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * NEXT MONTH
	 */
	protected void setNextMonth() {
		// Rolling from the last month to the first month of the next year is done explicitly
		// rather than by letting the month field overflow.
		if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) + 1), month.getActualMinimum(Calendar.MONTH), 1);
		} else {
			month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
		}

		// Calendar resolves set fields lazily, so setting the date to 1 before the next get keeps
		// a 31st from spilling into the month after the target.
		month.set(Calendar.DATE, 1);

		mAdapter.setItems(getDays(month));
		refreshCalendar();
	}

	/**
	 * PREVIOUS MONTH
	 */
	protected void setPreviousMonth() {
		// Mirror of setNextMonth: the first month steps back to the last month of the previous
		// year.
		if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
			month.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
		} else {
			month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
		}

		month.set(Calendar.DATE, 1);

		mAdapter.setItems(getDays(month));
		refreshCalendar();
	}

	/**
	 * REFRESH CALENDAR
	 */
	public void refreshCalendar(){
		// Redraws the grid and title from the current state; it does not recompute the days.
		mAdapter.notifyDataSetChanged();
		mTxtTitle.setText(DateFormat.format(getResources().getString(R.string.month_format), month));
	}

	
	/**
	 * 
	 * INTERFACES
	 * 
	 */
	
	public interface OnSelectDayListener{
		void OnSelectDay(CCalendarDay day);
		void CloseCalendar(CalendarPicker uiCalendarDlg);
	}
	
	
	/***************************************************************************************************************/
	
	/**
	 * GET DAYS FOR THE CELLS
	 * 
	 * @param month
	 * @return
	 */
	private List<CCalendarDay> getDays(Calendar month){
		// Works on a clone so the displayed month Calendar is not moved while the grid start is
		// found.
		Calendar cal = (Calendar) month.clone();
		cal.set(Calendar.DATE, 1);
		cal = setZeroTime(cal);

		int lastDay = cal.getActualMaximum(Calendar.DATE);
		boolean present = false;
		List<CCalendarDay> days = new ArrayList<CCalendarDay>();
		
		int offsetStart=0, maxSelected=14;
		// Leading cells make the grid start on Monday. DAY_OF_WEEK minus 2 gives 0 for Monday
		// through 5 for Saturday, and Sunday (1) needs 6; a month whose 1st is a Thursday gets 3
		// leading cells from the previous month.
		int monday = cal.get(Calendar.DAY_OF_WEEK);
		if(monday>Calendar.SUNDAY){
			offsetStart = monday-2;
		}else{
			offsetStart = 6;
		}
		
		cal.add(Calendar.DATE, -offsetStart);
		
		Calendar d1 = Calendar.getInstance();
		d1.setTime(mStartDay);
		// (DAY_OF_WEEK + 5) % 7 is the number of days since Monday: 0 for Monday, 2 for Wednesday,
		// 6 for Sunday. d1 therefore becomes the Monday of the start day's week.
		d1.add(Calendar.DATE, -((d1.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		d1 = setZeroTime(d1);
		long delta = 1000 * 60 * 60 * 24;
		// Whole days from that Monday to the grid's first cell. When this is exactly 7, the
		// two-week run began the week before, so the run restarts at the first cell and covers
		// only the remaining 7 days.
		long numDays = (cal.getTimeInMillis() - d1.getTimeInMillis()) / delta;
        if(numDays==7){
        	d1 = cal;
        	maxSelected = 7;
        }
        
		int refDate = d1.get(Calendar.DATE); int refMonth = d1.get(Calendar.MONTH); int refYear = d1.get(Calendar.YEAR);
		int daysSelected = 0;
		// One cell per leading day plus one per day of the month; no trailing cells follow the
		// last day.
		for(int i=0; i<offsetStart+lastDay; i++){
			int dd = cal.get(Calendar.DATE); int mm = cal.get(Calendar.MONTH); int yy = cal.get(Calendar.YEAR);
			
			// Reaching the reference day turns the highlight on and restarts the count, so cells
			// are selected from there until maxSelected days have passed; leading cells before
			// offsetStart are never selected.
			if(dd==refDate && mm==refMonth && yy==refYear){
				present = true;
				daysSelected=0;
			}
			// The third argument is true for cells from index offsetStart on, and the fourth for
			// cells inside the highlighted run.
			CCalendarDay item = new CCalendarDay(cal.getTime(), dd, (i>=offsetStart && (i-offsetStart)<lastDay), (present && daysSelected<maxSelected && i>=offsetStart));
			
			days.add(item);
			cal.add(Calendar.DATE, 1);
			daysSelected++;
		}

		return days;
	}
	
	
	/**
	 * SET ZERO TIME FOR A CALENDAR
	 * 
	 * @param c
	 * @return
	 */
	private Calendar setZeroTime(Calendar c){
		// Both calendars are moved to midnight so the millisecond difference in getDays counts
		// whole days.
		c.set(Calendar.HOUR_OF_DAY, 0); c.set(Calendar.MINUTE, 0);c.set(Calendar.SECOND, 0);c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
