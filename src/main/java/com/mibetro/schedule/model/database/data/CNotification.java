/*
 * A scheduled notification holding a parent id, message text, alarm time and an integer type. The
 * alarm time is the only value the formatting helpers read, and each helper renders it with a
 * different CDateUtils formatter.
 */
package com.mibetro.schedule.model.database.data;

import com.mibetro.schedule.utils.CDateUtils;

import java.util.Date;

public class CNotification extends CBase {

    public CNotification(String keyId) {
        super(keyId);
    }

    /**
     * The text argument is stored as the message and the date as the alarm time. The type is
     * stored without checks.
     */
    public CNotification(String keyId, String parentId, String text, Date date, int type) {
        super(keyId);
        this.parentId = parentId;
        mMessage = text;
        mAlarmTime = date;
        this.type = type;
    }

    private String parentId;
    private String mMessage;
    private Date mAlarmTime;

    private int type;

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public Date getAlarmTime() {
        return mAlarmTime;
    }

    public void setAlarmTime(Date alarmTime) {
        mAlarmTime = alarmTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Renders the alarm time with the day-and-time formatter. getDateString and getTimeString
     * below render the same Date as the date part only and the time part only.
     */
    public String getAlarnTimeString() {
        return CDateUtils.dateToString(CDateUtils.DAY_TIME_FORMAT_FORMATTER, mAlarmTime);
    }

    public String getDateString() {
        return CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, mAlarmTime);
    }

    public String getTimeString() {
        return CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mAlarmTime);
    }
}
