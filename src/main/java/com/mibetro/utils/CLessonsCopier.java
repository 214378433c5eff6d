/*
 * Fills the current and next week with copies of the most recently scheduled days and their
 * lessons. findDays finds up to two past weeks with data and numbers them 1 and 2, from older to
 * newer. copyLessonsOnNextWeek copies one of them into the current week if that week is empty and
 * one into next week, alternating in two-week mode. Each copy keeps its weekday, hour and minute
 * and gets new ids.
 */
package com.mibetro.utils;

import android.util.SparseArray;

import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.model.database.entities.DBLesson;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CLessonsCopier {

    public static void copyLessonsOnNextWeek() {
        SparseArray<List<CDay>> weeks = findDays();
        if (weeks != null && weeks.size() > 0) {
            // Week 1 fills the current week only if that week has no days yet. In two-week mode,
            // when that copy happened and a newer week 2 exists, next week takes week 2 so the two
            // patterns alternate. Otherwise next week takes week 1.
            boolean addedToWeek = copyDaysOnThisWeek(weeks.get(1));
            if (CSettings.getInstance().getCountWeeks() == 2 && addedToWeek && weeks.size() > 1) {
                copyDayOnNextWeek(weeks.get(2));
            } else {
                copyDayOnNextWeek(weeks.get(1));
            }
        }
    }

    private static boolean copyDaysOnThisWeek(List<CDay> days) {
        boolean done = !CUtils.isEmpty(days)
                && CUtils.isEmpty(DBDay.getDaysOfWeek(Calendar.getInstance().getTime()));
        if (done) {
            Calendar day = Calendar.getInstance(Locale.getDefault());
            for (CDay item : days) {
                day.setTime(item.getDay());
                saveNewDay(item, makeNewCalendarDay(day).getTime());
            }
        }
        return done;
    }

    private static void copyDayOnNextWeek(List<CDay> days) {
        if (!CUtils.isEmpty(days)) {
            Calendar dayDate = Calendar.getInstance(Locale.getDefault());
            for (CDay day : days) {
                dayDate.setTime(day.getDay());
                Calendar newday = makeNewCalendarDay(dayDate);
                newday.add(Calendar.WEEK_OF_YEAR, 1);
                // Target dates that already hold a day are skipped, so repeated runs add no
                // duplicates.
                if (DBDay.getItemOf(newday.getTime()) == null) {
                    saveNewDay(day, newday.getTime());
                }
            }
        }
    }

    /**
     * Places the source's weekday, hour and minute in the current Monday-first week, keeping
     * seconds from now. A Wednesday 09:30 source becomes this week's Wednesday at 09:30.
     */
    private static Calendar makeNewCalendarDay(Calendar day) {
        Calendar newday = Calendar.getInstance();
        newday.setFirstDayOfWeek(Calendar.MONDAY);
        newday.set(Calendar.DAY_OF_WEEK, day.get(Calendar.DAY_OF_WEEK));
        newday.set(Calendar.HOUR_OF_DAY, day.get(Calendar.HOUR_OF_DAY));
        newday.set(Calendar.MINUTE, day.get(Calendar.MINUTE));
        return newday;
    }
    
    private static void saveNewDay(CDay item, Date date) {
        if (item != null && date != null) {
            CDay newDbDay = new CDay(DBBase.GenUUID(), date);


            List<CLesson> lessons = item.getLessons();
            if (!CUtils.isEmpty(lessons)) {
                for (CLesson l : lessons) {
                    // Each lesson gets a fresh id and points at the new day's key. The lessons are
                    // written before the day itself.
                    CLesson newLesson = new CLesson(DBBase.GenUUID(), newDbDay.getKeyId(),
                            l.getTitle(), l.getRoom(), l.getStartTime(), l.getEndTime());
                    DBLesson.update(newLesson);
                }
            }
            DBDay.update(newDbDay);
        }
    }

    private static SparseArray<List<CDay>> findDays() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        List<CDay> nearestWeek = null;
        // Starting from this week's Monday, the loop steps back a week at a time, for at most 12
        // weeks, until it finds a week with days. It leaves the calendar one week before that
        // week, which two-week mode then reads.
        for (int i = 0; i < 12 && CUtils.isEmpty(nearestWeek); i++) {
            nearestWeek = DBDay.getDaysOfWeek(calendar.getTime());
            calendar.add(Calendar.WEEK_OF_YEAR, -1);
        }
        List<CDay> beforeNearestWeek = null;
        if (CSettings.getInstance().getCountWeeks() == 2) {
            beforeNearestWeek = DBDay.getDaysOfWeek(calendar.getTime());
        }
        SparseArray<List<CDay>> weeks = new SparseArray<List<CDay>>();
        int weekNumber = 1;
        if (!CUtils.isEmpty(beforeNearestWeek)) {
            weeks.put(weekNumber++, beforeNearestWeek);
        }
        if (!CUtils.isEmpty(nearestWeek)) {
            weeks.put(weekNumber, nearestWeek);
        }
        return weeks;
    }
}
