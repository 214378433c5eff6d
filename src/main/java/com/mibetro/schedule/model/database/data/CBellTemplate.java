/*
 * Holds one bell slot's start and end times and converts itself into the sync model, with times
 * formatted by TIME_FORMATTER. The setters record whether the new time falls on a different minute
 * of day than the old one, read back through isNeedToReset. Flagged equals compares the two times
 * by minute of day.
 */
package com.mibetro.schedule.model.database.data;

import android.util.SparseBooleanArray;

import com.mibetro.schedule.rest.model.sync.SyncBellstemplate;
import com.mibetro.schedule.sync.adapter.ModelAdapter;
import com.mibetro.schedule.utils.CDateUtils;

import java.util.Date;

public class CBellTemplate extends CBase implements
        ModelAdapter<SyncBellstemplate> {

    private Date mStartTime;
    private Date mEndTime;

    /**
     * Reflects only the most recent setter call. Moving the start from 08:00 to 08:15 sets it, and
     * a later setEndTime with an unchanged end clears it again. It stays false when the previous
     * time was null.
     */
    private boolean isNeedToReset = false;

    public CBellTemplate(String key) {
        super(key);
    }

    public CBellTemplate(String key, Date start, Date end) {
        super(key);
        mStartTime = start;
        mEndTime = end;
    }

    /**
     * The copy keeps the key and both times but not the reset flag or the synced and deleted
     * markers, because the three-argument constructor assigns fields directly.
     */
    public CBellTemplate(CBellTemplate source) {
        this(source.getKeyId(), source.getStartTime(), source.getEndTime());
    }

    public boolean isNeedToReset() {
        return isNeedToReset;
    }

    public void setStartTime(Date date) {
        isNeedToReset = mStartTime != null
                && (CDateUtils.getMinutesOfDay(mStartTime) != CDateUtils
                .getMinutesOfDay(date));
        mStartTime = date;
    }

    public void setEndTime(Date date) {
        isNeedToReset = mEndTime != null
                && (CDateUtils.getMinutesOfDay(mEndTime) != CDateUtils
                .getMinutesOfDay(date));
        mEndTime = date;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public String getStartTimeString() {
        return CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mStartTime);
    }

    public String getEndTimeString() {
        return CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mEndTime);
    }

    public String getScheduleString() {
        return getStartTimeString() + " - " + getEndTimeString();
    }

    /**
     * Flag 1 compares CDateUtils.getMinutesOfDay of the start times, and flag 2 compares those of
     * the end times. With no flags, both checks are skipped and any two bell templates compare
     * equal. Objects that are not CBellTemplate fall back to CBase.
     */
    @Override
    public boolean equals(Object other, int... flags) {
        SparseBooleanArray compareFlags = defineFlags(new int[]{1, 2}, flags);
        if (compareFlags != null && other instanceof CBellTemplate) {
            CBellTemplate otherBell = (CBellTemplate) other;
            boolean isEqual = true;
            if (compareFlags.get(1)) {
                isEqual = CDateUtils
                        .getMinutesOfDay(mStartTime) == CDateUtils
                        .getMinutesOfDay(otherBell.getStartTime());
            }
            if (compareFlags.get(2)) {
                int endMinutes = CDateUtils.getMinutesOfDay(mEndTime);
                int otherEndMinutes = CDateUtils.getMinutesOfDay(otherBell.getEndTime());
                isEqual = isEqual && endMinutes == otherEndMinutes;
            }
            return isEqual;
        }

        return super.equals(other, flags);
    }

    @Override
    public SyncBellstemplate toModel() {
        SyncBellstemplate model = new SyncBellstemplate();
        model.setBelltemplateid(getKeyId());
        model.setStarttime(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER,
                mStartTime));
        model.setEndtime(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER,
                mEndTime));
        // The deleted marker is copied into the model, but synced is not.
        model.setDeleted(isDeleted());
        return model;
    }
}
