/*
 * A date range with an optional title and a list of average marks, which converts itself into a
 * SyncQuarters model for sync. Setting either date also records in isNeedToReset whether the new
 * day matches the old one. equals with flags compares the start and end days only. toModel sends
 * both dates as day-only strings.
 */
package com.mibetro.schedule.model.database.data;

import android.util.SparseBooleanArray;

import com.mibetro.schedule.model.CAvgMark;
import com.mibetro.schedule.rest.model.sync.SyncQuarters;
import com.mibetro.schedule.sync.adapter.ModelAdapter;
import com.mibetro.schedule.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CQuarter extends CBase implements ModelAdapter<SyncQuarters> {

    public CQuarter(String keyId) {
        super(keyId);
    }

    /**
     * Title and average marks start as null, so existsAvgMarks is false until setAvgMarks supplies
     * a non-empty list.
     */
    public CQuarter(String keyId, Date startDay, Date endDay) {
        super(keyId);
        mStartDate = startDay;
        mEndDate = endDay;
        mTitle = null;
        avgMarks = null;
    }

    private String mTitle;
    private Date mStartDate;
    private Date mEndDate;
    private List<CAvgMark> avgMarks;

    /**
     * Each call to setStartDate or setEndDate overwrites this flag, so it reflects only the most
     * recent call. Example: setting a start date on the same day gives true, and then setting an
     * end date on a different day gives false.
     */
    private boolean isNeedToReset = false;

    public boolean isNeedToReset() {
        return isNeedToReset;
    }

    public String getTitle() {
        return mTitle;
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public String getStartDateString(){
        return CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, mStartDate);
    }

    public String getEndDateString(){
        return CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, mEndDate);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setStartDate(Date startDate) {
        // The flag becomes true when the new start date falls on the same calendar day as the
        // previous one, as judged by isTheSameDay.
        isNeedToReset = CDateUtils.isTheSameDay(mStartDate, startDate);
        mStartDate = startDate;
    }

    public void setEndDate(Date endDate) {
        isNeedToReset = CDateUtils.isTheSameDay(mEndDate, endDate);
        mEndDate = endDate;
    }

    public boolean isValid() {
        // Date.getTime is in milliseconds, so the end must be more than 3600 ms after the start.
        // An end equal to or before the start gives false.
        return (mEndDate.getTime() - mStartDate.getTime() > 3600);
    }

    public List<CAvgMark> getAvgMarks() {
        return avgMarks;
    }

    /**
     * Builds a new list, so changing the result does not change the stored marks. It iterates the
     * stored list directly, so setAvgMarks must have been given a list; existsAvgMarks checks for
     * that.
     */
    public List<CAvgMark> getAvgMarks(final int categoryType) {
        List<CAvgMark> result = new ArrayList<>();
        for(CAvgMark mark : getAvgMarks()) {
            if (mark.getCategoryType() == categoryType) {
                result.add(mark);
            }
        }
        return result;
    }

    public void setAvgMarks(List<CAvgMark> avgMarks) {
        this.avgMarks = avgMarks;
    }

    public boolean existsAvgMarks() {
        return avgMarks != null && !avgMarks.isEmpty();
    }

    /**
     * Flag 1 compares start day, flag 2 end day. When both are set, both days must match.
     */
    @Override
    public boolean equals(Object object, int...flags) {
        SparseBooleanArray defineFlags = defineFlags(new int[] {1, 2}, flags);
        if (defineFlags == null || !(object instanceof CQuarter)){
            return super.equals(object, flags);
        }
        CQuarter compareTo = (CQuarter) object;

        boolean result = true;
        if (defineFlags.get(1)) {
            result = CDateUtils.isTheSameDay(mStartDate, compareTo.getStartDate());
        }
        if (defineFlags.get(2)) {
            result = result && CDateUtils.isTheSameDay(mEndDate, compareTo.getEndDate());
        }

        return result;
    }

    @Override
    public SyncQuarters toModel() {
        SyncQuarters model = new SyncQuarters();
        model.setQuarterid(getKeyId());
        // The day-only formatter drops the time of day, so only the calendar dates are synced.
        model.setStartdate(CDateUtils.dateToString(CDateUtils.DAY_YYYY_MM_DD_IGNORE_TIME_FORMATTER, mStartDate));
        model.setEnddate(CDateUtils.dateToString(CDateUtils.DAY_YYYY_MM_DD_IGNORE_TIME_FORMATTER, mEndDate));
        model.setDeleted(isDeleted());
        return model;
    }
}
