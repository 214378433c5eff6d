/*
 * Scheduled message with a parent key, an alarm time and an integer type. It also offers three
 * display strings, all formatted from that one alarm time.
 */
package com.mibetro.model.database.data;

import com.mibetro.utils.CDateUtils;

import java.util.Date;

public class CNotification extends CBase
{
	private String parentId;
	private String message;
	private Date alarmTime;
	private int type;

	public CNotification(String keyId)
	{
		super(keyId);
	}

	public CNotification(String keyId, String parentId, String message, Date alarmTime, int type)
	{
		super(keyId);
		this.parentId = parentId;
		this.message = message;
		this.alarmTime = alarmTime;
		this.type = type;
	}

	public String getParentId()
	{
		return parentId;
	}

	public void setParentId(String parentId)
	{
		this.parentId = parentId;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public Date getAlarmTime()
	{
		return alarmTime;
	}

	public void setAlarmTime(Date alarmTime)
	{
		this.alarmTime = alarmTime;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Each of the three string getters formats the same alarmTime with a different CDateUtils
	 * formatter, so setAlarmTime changes all three outputs together.
	 */
	public String getAlarnTimeString()
	{
		return CDateUtils.dateToString(CDateUtils.DAY_TIME_FORMAT_FORMATTER, alarmTime);
	}

	public String getDateString()
	{
		return CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, alarmTime);
	}

	public String getTimeString()
	{
		return CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, alarmTime);
	}

}
