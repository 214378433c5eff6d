/*
 * Immutable cell for a calendar grid: a date, the day number shown, and whether the cell is active
 * and selected. Every value is fixed in the constructor because there are no setters.
 */
package com.mibetro.model.database.data;

import java.util.Date;

public class CCalendarDay
{
	private Date mDay;
	private int mDayNumber;
	private boolean mActive;
	private boolean mSelected;

	public CCalendarDay(Date day, int dayNum, boolean active, boolean selected)
	{
		mDay = day;
		mDayNumber = dayNum;
		mActive = active;
		mSelected = selected;
	}

	public int getDayNumber()
	{
		return mDayNumber;
	}

	public Date getDay()
	{
		return mDay;
	}

	public boolean isSelected()
	{
		return mSelected;
	}

	public boolean isActive()
	{
		return mActive;
	}
}
