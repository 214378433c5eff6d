package com.mibetro.schedule.model.database.data;

import java.util.Calendar;
import java.util.Date;

/**
 * A lesson to remind of: its title and room, its clock times and the day it falls on.
 */
public class CNotifyLesson {

    private String title;
    private String room;
    private Date startTime;
    private Date endTime;
    private Date day;

    public CNotifyLesson() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    /**
     * The day's date at the start time's hour and minute.
     */
    public Date getDateTime() {
        Calendar time = Calendar.getInstance();
        time.setTime(startTime);
        Calendar result = Calendar.getInstance();
        result.setTime(day);
        result.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        result.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result.getTime();
    }
}
