/*
 * Holds a school term as a key, a title and start and end dates, with formatted date strings and a
 * check that the span is long enough.
 */
package com.mibetro.database.data;

import com.mibetro.utils.CDateUtils;

import java.util.Date;

public class CQuarter extends CBase {
    private String mTitle;
    private Date mStartDate;
    private Date mEndDate;

    /**
     * Constructor.
     *
     * @param keyId     - quarter ID.
     * @param startDate - begin date of quarter.
     * @param endDate   - end date of quarter.
     */
    public CQuarter(String keyId, Date startDate, Date endDate) {
        super(keyId);
        mStartDate = startDate;
        mEndDate = endDate;
        // The title starts as null and is filled only by setTitle.
        mTitle = null;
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

    public String getStartDateString() {
        return CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, mStartDate);
    }

    public String getEndDateString() {
        return CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, mEndDate);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setStartDate(Date startDate) {
        mStartDate = startDate;
    }

    public void setEndDate(Date endDate) {
        mEndDate = endDate;
    }

    public boolean isValid() {
        // Date.getTime is in milliseconds, so the end must be more than 3600 ms after the start; a
        // null date throws NullPointerException.
        return ((mEndDate.getTime() - mStartDate.getTime()) > 3600L);
    }
}
