/*
 * Holds the user's app settings as plain fields filled through setters, and turns them into a
 * SyncSettings object for synchronization. toModel copies every field into a new model on each
 * call. Fields never set are sent as false, 0 or null.
 */
package com.mibetro.schedule.model.database;

import com.mibetro.schedule.rest.model.sync.SyncSettings;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

/**
 * Implements the model adapter so sync code can ask any settings object for its transfer form.
 */
public class CSetting implements ModelAdapter<SyncSettings> {
    private boolean holidays;
    private int classAlert;
    private int hwReminder;
    private int weekNumber;
    private int workWeek;
    private int evaluationSystem;
    private int classTime;
    /**
     * May stay null; toModel passes it on unchanged.
     */
    private String marksColor;

    public void setHolidays(boolean holidays) {
        this.holidays = holidays;
    }

    public void setClassAlert(int classAlert) {
        this.classAlert = classAlert;
    }

    public void setHwReminder(int hwReminder) {
        this.hwReminder = hwReminder;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public void setWorkWeek(int workWeek) {
        this.workWeek = workWeek;
    }

    public void setEvaluationSystem(int evaluationSystem) {
        this.evaluationSystem = evaluationSystem;
    }

    public void setClassTime(int classTime) {
        this.classTime = classTime;
    }

    public void setMarksColor(String marksColor) {
        this.marksColor = marksColor;
    }

    public boolean isHolidays() {
        return holidays;
    }

    public int getClassAlert() {
        return classAlert;
    }

    public int getHwReminder() {
        return hwReminder;
    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public int getWorkWeek() {
        return workWeek;
    }

    public int getEvaluationSystem() {
        return evaluationSystem;
    }

    public int getClassTime() {
        return classTime;
    }

    public String getMarksColor() {
        return marksColor;
    }

//
// Public methods
//

    @Override
    public SyncSettings toModel() {
        // A fresh model is built on each call, so later changes to this object do not reach models
        // already returned.
        SyncSettings model = new SyncSettings();

        // The sync model takes holidays as text, so the flag is sent as the string true or false.
        model.setHolidays(String.valueOf(holidays));
        model.setClassalert(classAlert);
        model.setHomeworkreminders(hwReminder);
        model.setWeeknumber(weekNumber);
        model.setWorkweek(workWeek);
        model.setEvaluationsystem(evaluationSystem);
        model.setClasstime(classTime);
        model.setMarkscolor(marksColor);

        return model;
    }
}
