/*
 * Describes one calendar cell: its date, the day number shown, and whether it is active and
 * selected; all four are fixed at construction since no setters exist.
 */
package com.mibetro.database.data;

import java.util.Date;

public class CCalendarDay {
    private Date mDay;
    private int mDayNumber;
    private boolean mActive;
    private boolean mSelected;

    public CCalendarDay(Date day, int number, boolean active, boolean selected) {
        mDay = day;
        mDayNumber = number;
        mActive = active;
        mSelected = selected;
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

    public boolean isActive() {return mActive;}
}
