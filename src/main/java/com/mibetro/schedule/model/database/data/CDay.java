/*
 * Holds one calendar day of the schedule with its lessons, a mood value and a current-day flag,
 * and converts it to a sync model. setLessons ties each lesson back to the day,
 * getAuxiliaryRecords turns the day into list rows, and toModel formats the date and passes the
 * lessons to the data adapter for conversion.
 */
package com.mibetro.schedule.model.database.data;

import com.mibetro.schedule.model.database.AuxiliaryRecordDiary;
import com.mibetro.schedule.rest.model.sync.SyncDays;
import com.mibetro.schedule.sync.adapter.DataAdapter;
import com.mibetro.schedule.sync.adapter.ModelAdapter;
import com.mibetro.schedule.utils.CDateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CDay extends CBase implements ModelAdapter<SyncDays> {

    private List<CLesson> mLessons;

    private Date mDay;

    private boolean mCurrentDay;

    private int moodSmile = 0;

    public CDay(String pKeyId,
                Date pDay) {
        super(pKeyId);

        mDay = pDay;
        mLessons = null;

        mCurrentDay = false;
    }

    public void setDay(Date pDay) {
        mDay = pDay;
    }

    /**
     * Besides storing the list, this stamps every lesson with this day's key and a back-reference,
     * so lessons set this way point at their owning day. A null list clears the lessons without
     * touching any lesson.
     */
    public void setLessons(List<CLesson> pLessons) {
        mLessons = pLessons;
        if(mLessons != null) {
            for(CLesson lesson: mLessons) {
                lesson.setDayId(getKeyId());
                lesson.setDay(this);
            }
        }
    }

    @Override
    public void setDeleted(int pIsDeleted) {
        super.setDeleted(pIsDeleted);
    }

    public List<CLesson> getLessons() {
        return mLessons;
    }

    /**
     * Always returns at least one record: one per lesson, or a single record with a null lesson
     * when the list is null or empty, so a day without lessons still yields a row.
     */
    public List<AuxiliaryRecordDiary> getAuxiliaryRecords() {
        List<AuxiliaryRecordDiary> items = new ArrayList<AuxiliaryRecordDiary>();
        CLesson currentLesson;
        if(mLessons != null && !mLessons.isEmpty()){
            // create auxiliary records for each lesson
            for(CLesson lesson : mLessons){
                currentLesson = lesson;
                items.add(new AuxiliaryRecordDiary(this, currentLesson));
            }
            return items;
        }
        items.add(new AuxiliaryRecordDiary(this, null));
        return items;
    }

    public Date getDay() {
        return mDay;
    }

    public String getDayString() {
        return CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, mDay);
    }

    public String getDayString(SimpleDateFormat pSimpleDateFormat) {
        return CDateUtils.dateToString(pSimpleDateFormat, mDay);
    }

    public boolean isCurrentDay() {
        return mCurrentDay;
    }

    public void setCurrentDay(boolean pCurrentDay) {
        mCurrentDay = pCurrentDay;
    }


    public int getMoodSmile() {
        return moodSmile;
    }

    public void setMoodSmile(int pMoodSmile) {
        this.moodSmile = pMoodSmile;
    }

    @Override
    public SyncDays toModel() {
        SyncDays targetDay = new SyncDays();
        targetDay.setDayid(getKeyId());
        // The date is sent in the day-only year-month-day format, unlike getDayString, which uses
        // a different day formatter.
        targetDay.setDay(CDateUtils.dateToString(CDateUtils.DAY_YYYY_MM_DD_IGNORE_TIME_FORMATTER, mDay));

        targetDay.setLessons(new DataAdapter<>().toDataModel(mLessons));

        targetDay.setSmile(moodSmile);
        targetDay.setDeleted(isDeleted());

        return targetDay;
    }

}
