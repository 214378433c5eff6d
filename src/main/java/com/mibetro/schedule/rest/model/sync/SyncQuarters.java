/*
 * Gson form of a school quarter in sync data. toModel parses the yyyy-MM-dd start and end strings
 * through CDateUtils.DAY_YYYY_MM_DD_IGNORE_TIME_FORMATTER. It passes both Dates with quarterid to
 * the CQuarter constructor, then copies the int deleted flag.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.sync.adapter.ModelAdapter;
import com.mibetro.schedule.utils.CDateUtils;

/**
 * One quarter. Dates are year-month-day (yyyy-MM-dd).
 */
public class SyncQuarters implements ModelAdapter<CQuarter> {

    @SerializedName("quarterid")
    private String quarterid;
    @SerializedName("startdate")
    private String startdate;
    @SerializedName("enddate")
    private String enddate;
    @SerializedName("deleted")
    private int deleted;

    public void setQuarterid(String quarterid) {
        this.quarterid = quarterid;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CQuarter toModel() {
        CQuarter result = new CQuarter(quarterid,
                CDateUtils.stringToDate(CDateUtils.DAY_YYYY_MM_DD_IGNORE_TIME_FORMATTER, startdate),
                CDateUtils.stringToDate(CDateUtils.DAY_YYYY_MM_DD_IGNORE_TIME_FORMATTER, enddate));
        // deleted is set after construction because the constructor takes only the key and the two
        // dates.
        result.setDeleted(deleted);

        return result;
    }
}
