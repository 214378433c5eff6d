/*
 * Holds one quarter's start and end dates, an optional title and an optional list of average
 * marks, formats both dates for display with the day format from CDateUtils, and filters the marks
 * by category type.
 */
package com.mibetro.model.database.data;

import com.mibetro.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CQuarter extends CBase {
	private String mTitle;
	private Date mStartDate;
	private Date mEndDate;
	private List<CAvgMark> avgMarks;

	public CQuarter(String keyId, Date startDate, Date endDate) {
		super(keyId);
		mStartDate = startDate;
		mEndDate = endDate;
		mTitle = null;
		avgMarks = null;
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
		return CDateUtils.dateToString(
				CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, mStartDate);
	}

	public String getEndDateString() {
		return CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER,
				mEndDate);
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public void setStartDate(Date date) {
		mStartDate = date;
	}

	public void setEndDate(Date date) {
		mEndDate = date;
	}

	/**
	 * Date.getTime gives milliseconds, so this is true only when the end lies more than 3600 ms
	 * after the start; a null date throws.
	 */
	public boolean isValid() {
		return (mEndDate.getTime() - mStartDate.getTime()) > 3600;
	}

	public List<CAvgMark> getAvgMarks() {
		return avgMarks;
	}

	/**
	 * Iterates the stored list directly, so it throws NullPointerException until setAvgMarks has
	 * supplied a list; existsAvgMarks can be checked first. Returns a new list, empty when nothing
	 * matches.
	 */
	public List<CAvgMark> getAvgMarks(int categoryType) {
		List<CAvgMark> items = new ArrayList<CAvgMark>();
		for (CAvgMark avgMark : getAvgMarks()) {
			if (avgMark.getCategoryType() == categoryType) {
				items.add(avgMark);
			}
		}
		return items;
	}

	public void setAvgMarks(List<CAvgMark> avgMarks) {
		this.avgMarks = avgMarks;
	}

	public boolean existsAvgMarks() {
		return (avgMarks != null) && !avgMarks.isEmpty();
	}
}
