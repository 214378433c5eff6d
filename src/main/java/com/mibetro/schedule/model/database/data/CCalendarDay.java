/*
 * Fixed cell for a calendar grid: its date, its day number, and whether it is active and selected,
 * all set at construction.
 */
package com.mibetro.schedule.model.database.data;

import java.util.Date;

public class CCalendarDay {
    private Date mDay;

    private int mDayNumber;

    private boolean mActive;
    private boolean mSelected;

    public CCalendarDay(Date day, int dayNumber, boolean isActive, boolean isSelected) {
        mDay = day;
        mDayNumber = dayNumber;
        mActive = isActive;
        mSelected = isSelected;
    }

    public int getDayNumber() {
        return mDayNumber;
    }

    public Date getDay() {
        return mDay;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public boolean isActive() {
        return mActive;
    }
}
