/*
 * Stores one bell slot as a start and an end time under a database key, and formats those times
 * for display.
 */
package com.mibetro.model.database.data;

import com.mibetro.utils.CDateUtils;

import java.util.Date;

public class CBellTemplate extends CBase
{

	private Date mStartTime;
	private Date mEndTime;

	public CBellTemplate(String keyId)
	{
		super(keyId);
	}


	public CBellTemplate(String keyId, Date startTime, Date endTime)
	{
		super(keyId);
		mStartTime = startTime;
		mEndTime = endTime;
	}

	public void setStartTime(Date startTime)
	{
		mStartTime = startTime;
	}

	public void setEndTime(Date endTime)
	{
		mEndTime = endTime;
	}

	public Date getStartTime()
	{
		return mStartTime;
	}

	public Date getEndTime()
	{
		return mEndTime;
	}

	/**
	 * Both string getters pass CDateUtils.TIME_FORMATTER to CDateUtils.dateToString, so a null
	 * time gives whatever that helper returns for null.
	 */
	public String getStartTimeString()
	{
		return CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mStartTime);
	}

	public String getEndTimeString()
	{
		return CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mEndTime);
	}

	/**
	 * Joins the two formatted times with a spaced hyphen, giving "start - end".
	 */
	public String getScheduleString()
	{
		return getStartTimeString() + " - " + getEndTimeString();
	}
}
