/*
 * A month grid view. setup(startDate) binds the buttons, grid and title and builds the first list
 * of days, so it must be called before anything else. The arrow buttons and horizontal swipes move
 * one month back or forward, rebuilding the adapter's items and the title. An upward swipe asks
 * the listener to close the picker, and tapping a cell passes that cell's day to the listener.
 * Each day is marked as inside or outside the shown month and as inside or outside a highlighted
 * period that starts at the Monday of the start date's week.
 */
package com.mibetro.schedule.views.ui.dialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.adapters.CCalendarAdapter;
import com.mibetro.schedule.model.database.data.CCalendarDay;
import com.mibetro.schedule.utils.CUtils;
import com.support.ui.widgets.OnSwipeTouchListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CalendarPicker extends LinearLayout {

    //region Views

    private TextView mTxtTitle;
    private GridView mGridCalendar;

    /**
     * The month currently shown. After any navigation it points at day 1 of that month.
     */
    private Calendar month;
    private CCalendarAdapter mAdapter;

    private OnSelectDayListener mOnSelectDayListener;

    /**
     * Read by getDays to place the highlighted period. setStartDay does not rebuild the grid, so a
     * new value takes effect on the next month change.
     */
    private Date mStartDay;

    //endregion

    public static final String KEY_CALENDAR_PICKER = "CalendarPicker";

    //region Constructor

    public CalendarPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //endregion

    //region LayoutInflate

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    //endregion

    //region Set/Show

    public void setStartDay(Date startDay) {
        this.mStartDay = startDay;
    }

    public void setOnSelectDayListener(OnSelectDayListener listener) {
        this.mOnSelectDayListener = listener;
    }

    //endregion

    //region LocalMethods

    public void setup(Date startDate) {
        // setNextMonth, setPreviousMonth and refreshCalendar use the adapter and title created
        // here, so calling them before setup would fail.
        mStartDay = startDate;
        month = Calendar.getInstance(Locale.getDefault());
        month.setTime(startDate);
        ImageButton mPreviousButton = (ImageButton) findViewById(R.id.imgBtnPrevMonth);
        ImageButton mNextButton = (ImageButton) findViewById(R.id.imgBtnNextMonth);

        mPreviousButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                setPreviousMonth();
            }
        });
        mNextButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                setNextMonth();
            }
        });

        mAdapter = new CCalendarAdapter(getContext(), getDays(month));

        mGridCalendar = (GridView) findViewById(R.id.gridCalendar);
        mGridCalendar.setAdapter(mAdapter);
        mGridCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnSelectDayListener != null)
                    mOnSelectDayListener.OnSelectDay((CCalendarDay) parent.getItemAtPosition(position));
            }
        });
        mGridCalendar.setOnTouchListener(new OnSwipeTouchListener(getContext()) {

            @Override
            public void onSwipeRight() {
                setPreviousMonth();
            }

            @Override
            public void onSwipeLeft() {
                setNextMonth();
            }

            @Override
            public void onSwipeTop() {
                if (mOnSelectDayListener != null)
                    mOnSelectDayListener.CloseCalendar(CalendarPicker.this);
            }
        });

        mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        mTxtTitle.setText(DateFormat.format(getResources().getString(R.string.month_format), month));

        if(getResources().getDimension(R.dimen.user_width_screen_dp) == 0) {
            mTxtTitle.setTypeface(CUtils.font(Typeface.BOLD));
        }
    }

    protected void setNextMonth() {
        // In the last month of the year, the calendar moves to the first month of the following
        // year. Otherwise only the month field is increased.
        if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
            month.set((month.get(Calendar.YEAR) + 1), month.getActualMinimum(Calendar.MONTH), 1);
        } else {
            month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
        }
        // Anchors the shown month to its first day, whatever day of the month the start date had.
        month.set(Calendar.DAY_OF_MONTH, 1);
        mAdapter.setItems(getDays(month));
        refreshCalendar();
    }

    protected void setPreviousMonth() {
        if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
            month.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
        } else {
            month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
        }
        month.set(Calendar.DAY_OF_MONTH, 1);
        mAdapter.setItems(getDays(month));
        refreshCalendar();
    }

    public void refreshCalendar() {
        mAdapter.notifyDataSetChanged();
        mTxtTitle.setText(DateFormat.format(getResources().getString(R.string.month_format), month));
    }

    //endregion

    //region Methods

    private List<CCalendarDay> getDays(Calendar monthCalendar) {
        // Works on a clone so that the calendar for the shown month is not changed.
        Calendar monthFirstDayCalendar = (Calendar) monthCalendar.clone();
        monthFirstDayCalendar.set(Calendar.DATE, 1);
        monthFirstDayCalendar = setZeroTime(monthFirstDayCalendar);
        int maxDays = monthFirstDayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        List<CCalendarDay> calendarDays = new ArrayList<>();
        Calendar days = null;
        Calendar daysAdd = (Calendar) monthFirstDayCalendar.clone();
        // Counts the days from the previous month that come before day 1 so the grid begins on a
        // Monday. Calendar numbers Sunday as 1 and Monday as 2, so Monday gives 0 and Sunday gives
        // 6. For example, a month starting on Wednesday (4) gets 2 leading days.
        int daysCount = daysAdd.get(Calendar.DAY_OF_WEEK);
        daysCount = daysCount > 1 ? daysCount - 2 : 6;
        daysAdd.add(Calendar.DATE, -daysCount);
        Calendar calendarPeriod = Calendar.getInstance(Locale.getDefault());
        calendarPeriod.setTime(mStartDay);
        // Moves the start date to a Monday within its week, as the default locale's Calendar
        // defines the week.
        calendarPeriod.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY); //set on monday
        calendarPeriod = setZeroTime(calendarPeriod);

        // If the grid's first Monday is exactly one week after the period's Monday, the highlight
        // starts at the first cell and covers 7 cells. Otherwise it starts at the period's Monday
        // and covers 14 cells.
        long diffDays = (daysAdd.getTimeInMillis() - calendarPeriod.getTimeInMillis()) / DateUtils.DAY_IN_MILLIS;
        int cellAtRange;
        if(diffDays == 7) {
            days = daysAdd;
            cellAtRange = 7;
        } else {
            days = calendarPeriod;
            cellAtRange = 14;
        }

        int selDay = days.get(Calendar.DAY_OF_MONTH);
        int selMonth = days.get(Calendar.MONTH);
        int selYear = days.get(Calendar.YEAR);
        boolean periodStart = false;
        int count = 0;
        int countMax = cellAtRange;
        // Builds the leading days plus every day of the month, with no trailing cells. A Wednesday
        // start in a 30-day month gives 2 + 30 = 32 cells.
        for (int i = 0; i < daysCount + maxDays; i++) {
            int day = daysAdd.get(Calendar.DAY_OF_MONTH);
            int month = daysAdd.get(Calendar.MONTH);
            int year = daysAdd.get(Calendar.YEAR);

            // The highlight begins when the loop reaches the chosen start day. If that day is
            // outside the grid, no cell is highlighted.
            if(day == selDay && month == selMonth && year == selYear) {
                count = 0;
                periodStart = true;
            }
            // Leading cells are marked outside the month and never highlighted. From the start day
            // on, count limits the highlight to countMax consecutive cells.
            calendarDays.add(new CCalendarDay(daysAdd.getTime(), day, i >= daysCount && i - daysCount < maxDays,
                    periodStart && count < countMax && i >= daysCount));
            daysAdd.add(Calendar.DAY_OF_MONTH, 1);
            count++;
        }

        return calendarDays;
    }

    /**
     * Changes the given calendar in place and returns that same object.
     */
    private Calendar setZeroTime(Calendar month) {
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        return month;
    }

    //endregion

    //region Interface

    public interface OnSelectDayListener {
        /**
         * Receives the tapped cell's day, including the leading cells from the previous month.
         */
        void OnSelectDay(CCalendarDay day);

        /**
         * Called on an upward swipe over the grid, with the picker itself as the argument.
         */
        void CloseCalendar(CalendarPicker calendarPicker);
    }

    //endregion

}
