/*
 * Gson form of a bell slot in sync data. The setters fill it field by field, and toModel turns it
 * into a CBellTemplate. The start and end times travel as HH:mm strings and are parsed back into
 * Dates through CDateUtils.TIME_FORMATTER, while deleted passes through as an int.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.sync.adapter.ModelAdapter;
import com.mibetro.schedule.utils.CDateUtils;

/**
 * One bell slot. Times are clock times (HH:mm).
 */
public class SyncBellstemplate implements ModelAdapter<CBellTemplate> {

    @SerializedName("belltemplateid")
    private String belltemplateid;
    @SerializedName("starttime")
    private String starttime;
    @SerializedName("endtime")
    private String endtime;
    @SerializedName("deleted")
    private int deleted;

    public void setBelltemplateid(String belltemplateid) {
        this.belltemplateid = belltemplateid;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CBellTemplate toModel() {
        // Both times go through the same formatter, so an 08:30 start and a 09:15 end become two
        // Dates 45 minutes apart.
        CBellTemplate result = new CBellTemplate(belltemplateid,
                CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, starttime),
                CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, endtime));
        // deleted is set after construction because the constructor takes only the key and the two
        // times.
        result.setDeleted(deleted);

        return result;
    }
}
