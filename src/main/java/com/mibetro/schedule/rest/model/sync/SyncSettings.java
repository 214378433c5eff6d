/*
 * User settings in the sync JSON, converted by toModel into a CSetting. Most values are ints
 * copied as they are; holidays arrives as a string and becomes a boolean, and the
 * homeworkReminders key lands in the hwReminder setting.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.CSetting;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

public class SyncSettings implements ModelAdapter<CSetting> {

    /**
     * Kept as a string in JSON even though CSetting receives a boolean.
     */
    @SerializedName("holidays")
    private String holidays;
    @SerializedName("classAlert")
    private int classalert;
    @SerializedName("homeworkReminders")
    private int homeworkreminders;
    @SerializedName("weekNumber")
    private int weeknumber;
    @SerializedName("workWeek")
    private int workweek;
    @SerializedName("evaluationSystem")
    private int evaluationsystem;
    @SerializedName("classTime")
    private int classtime;
    @SerializedName("marksColor")
    private String markscolor;


    public String getHolidays() {
        return holidays;
    }

    public void setHolidays(String holidays) {
        this.holidays = holidays;
    }

    public int getClassalert() {
        return classalert;
    }

    public void setClassalert(int classalert) {
        this.classalert = classalert;
    }

    public int getHomeworkreminders() {
        return homeworkreminders;
    }

    public void setHomeworkreminders(int homeworkreminders) {
        this.homeworkreminders = homeworkreminders;
    }

    public int getWeeknumber() {
        return weeknumber;
    }

    public void setWeeknumber(int weeknumber) {
        this.weeknumber = weeknumber;
    }

    public int getWorkweek() {
        return workweek;
    }

    public void setWorkweek(int workweek) {
        this.workweek = workweek;
    }

    public int getEvaluationsystem() {
        return evaluationsystem;
    }

    public void setEvaluationsystem(int evaluationsystem) {
        this.evaluationsystem = evaluationsystem;
    }

    public int getClasstime() {
        return classtime;
    }

    public void setClasstime(int classtime) {
        this.classtime = classtime;
    }

    public String getMarkscolor() {
        return markscolor;
    }

    public void setMarkscolor(String markscolor) {
        this.markscolor = markscolor;
    }

    @Override
    public CSetting toModel() {
        // A key missing from the JSON leaves its int field at 0 and its string at null under Gson,
        // and toModel copies those defaults into the setting.
        CSetting result = new CSetting();

        // Boolean.parseBoolean returns true only for the text true in any letter case, so values
        // such as 1, yes or null all give false.
        result.setHolidays(Boolean.parseBoolean(holidays));
        result.setClassAlert(classalert);
        result.setHwReminder(homeworkreminders);
        result.setWeekNumber(weeknumber);
        result.setWorkWeek(workweek);
        result.setEvaluationSystem(evaluationsystem);
        result.setClassTime(classtime);
        // The marks colour is passed on as the same string, without parsing.
        result.setMarksColor(markscolor);

        return result;
    }
}
