/*
 * One day of the synced schedule as it arrives in JSON, with an id, a date string, a mood smile
 * value, a deleted flag and its lessons, converted by toModel into a CDay.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.sync.adapter.DataAdapter;
import com.mibetro.schedule.sync.adapter.ModelAdapter;
import com.mibetro.schedule.utils.CDateUtils;

import java.util.List;

public class SyncDays implements ModelAdapter<CDay> {

    @SerializedName("dayId")
    private String dayid;
    @SerializedName("day")
    private String day;
    @SerializedName("smile")
    private int smile;
    @SerializedName("lessons")
    private List<SyncLessons> lessons;

    @SerializedName("deleted")
    private int deleted;


    public String getDayid() {
        return dayid;
    }

    public void setDayid(String dayid) {
        this.dayid = dayid;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public int getSmile() {
        return smile;
    }

    public void setSmile(int smile) {
        this.smile = smile;
    }

    public List<SyncLessons> getLessons() {
        return lessons;
    }

    public void setLessons(List<SyncLessons> lessons) {
        this.lessons = lessons;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CDay toModel() {
        // The date string is parsed with the CDateUtils formatter constant
        // DAY_YYYY_MM_DD_IGNORE_TIME_FORMATTER; how a null or malformed day is treated depends on
        // CDateUtils.
        CDay result = new CDay(dayid, CDateUtils.stringToDate(CDateUtils.DAY_YYYY_MM_DD_IGNORE_TIME_FORMATTER, day));
        // Nested lessons go through DataAdapter, so each SyncLessons entry is converted by the
        // same adapter used for the top-level sections.
        result.setLessons(new DataAdapter<>().toDataModel(lessons));
        result.setMoodSmile(smile);
        // The int deleted flag is copied unchanged.
        result.setDeleted(deleted);

        return result;
    }
}
