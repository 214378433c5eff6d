/*
 * Gson form of a lesson in sync data, carrying its notes as a nested SyncNotes list. toModel
 * creates a CLesson under lessonid and parses the HH:mm start and end strings through
 * CDateUtils.TIME_FORMATTER. It copies title and room unchanged, converts the notes with a
 * DataAdapter and sets the int deleted flag.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.sync.adapter.DataAdapter;
import com.mibetro.schedule.sync.adapter.ModelAdapter;
import com.mibetro.schedule.utils.CDateUtils;

import java.util.List;

/**
 * One lesson of a day, with its notes nested inside. Times are clock times (HH:mm).
 */
public class SyncLessons implements ModelAdapter<CLesson> {

    @SerializedName("lessonid")
    private String lessonid;
    @SerializedName("starttime")
    private String starttime;
    @SerializedName("endtime")
    private String endtime;
    @SerializedName("title")
    private String title;
    @SerializedName("room")
    private String room;
    @SerializedName("notes")
    private List<SyncNotes> notes;
    @SerializedName("deleted")
    private int deleted;

    public void setLessonid(String lessonid) {
        this.lessonid = lessonid;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setNotes(List<SyncNotes> notes) {
        this.notes = notes;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CLesson toModel() {
        CLesson result = new CLesson(lessonid);
        // Start and end are parsed separately with the same formatter, so an 08:00 start and an
        // 08:45 end give two Dates 45 minutes apart.
        result.setStartTime(CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, starttime));
        result.setEndTime(CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, endtime));
        result.setTitle(title);
        result.setRoom(room);
        // The nested notes are converted in the same call, so the returned lesson already holds
        // its notes.
        result.setNotes(new DataAdapter<>().toDataModel(notes));
        result.setDeleted(deleted);

        return result;
    }
}
