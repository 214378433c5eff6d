/*
 * Fills empty schedule weeks with copies of the lessons from the nearest week that has days.
 * findDays walks from the given week in the chosen direction for up to 12 weeks to find a filled
 * week, and when two weeks alternate it also reads the week just past it. copyDays then copies one
 * source into the given week and one into the following week. copyDaysThisWeek writes only when
 * the target week has no days, creating each day and its lessons with new ids.
 */
package com.mibetro.schedule.utils;

import android.support.annotation.IntDef;
import android.util.SparseArray;

import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.support.utils.CSupportUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CLessonsCopier {

  @IntDef({CopierDirection.backward, CopierDirection.forward})
  @Retention(RetentionPolicy.SOURCE)
  public @interface CopierDirection {
    int backward = -1;
    int forward = 1;
  }

  /**
   * direction is -1 to search earlier weeks or 1 for later ones; a null day does nothing.
   */
  public static void copyDays(Date day, @CopierDirection int direction) {
    if (day != null) {
      Calendar calendar = Calendar.getInstance(Locale.getDefault());
      calendar.setTime(day);
      // Setting DAY_OF_WEEK moves to the Monday of the calendar's week, so which Monday that is
      // depends on the locale's first day of the week.
      calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

      SparseArray<List<CDay>> days = findDays(day, direction);
      if (days != null && days.size() > 0) {
        // SparseArray orders entries by key, so valueAt(0) is the key-1 neighbour week when it was
        // found, and otherwise the key-2 found week.
        copyDaysThisWeek(calendar.getTime(), days.valueAt(0), true);

        int countWeeks = CSettings.getInstance().getCountWeeks();
        // When two alternating weeks are both present, the next week takes the found week while
        // the current week took its neighbour; in every other case both weeks copy the same
        // source.
        int index = days.size() <= 1 || countWeeks <= 1 ? 0 : 1;

        copyDaysThisWeek(calendar.getTime(), days.valueAt(index), false);
      }
    }
  }

  /**
   * Copies into the Monday-first week that contains week, or into the week after it when
   * currentWeek is false, and only if that week has no days stored, so existing days are never
   * merged or overwritten. Each copy lands on its source's weekday with a new id, and its lessons
   * keep title, room and times under the new day's key.
   */
  private static void copyDaysThisWeek(Date week, List<CDay> days, boolean currentWeek) {
    if (!CSupportUtils.isEmpty(days)) {

      Calendar week0 = Calendar.getInstance(Locale.getDefault());
      week0.setTime(week);
      week0.setFirstDayOfWeek(Calendar.MONDAY);
      week0.add(Calendar.WEEK_OF_YEAR, !currentWeek ? 1 : 0);
      List<CDay> daysOfWeek0 = DBDay.getDaysOfWeek(week0.getTime());

      if (CSupportUtils.isEmpty(daysOfWeek0)) {
        for (CDay day : days) {
          Calendar calendar = Calendar.getInstance(Locale.getDefault());
          calendar.setTime(day.getDay());
          // week0 is reused, so each pass moves it to the source day's weekday within the target
          // week.
          week0.set(Calendar.DAY_OF_WEEK, calendar.get(Calendar.DAY_OF_WEEK));

          CDay dbDay = new CDay(DBBase.GenUUID(), week0.getTime());
          DBDay.update(dbDay);

          List<CLesson> lessons = day.getLessons();
          if (!CSupportUtils.isEmpty(lessons)) {
            for (CLesson lesson : lessons) {
              DBLesson.update(new CLesson(DBBase.GenUUID(), dbDay.getKeyId(), lesson.getTitle(), lesson.getRoom(), lesson.getStartTime(), lesson.getEndTime()));
            }
          }
        }
      }
    }
  }


  /**
   * Checks the given week first, then steps one week per try in direction, up to 12 weeks in all,
   * and stops at the first week with days. Because direction is added after each read, cWeek0 ends
   * one week past the found week. Example: searching forward from W with days first at W+2 reads
   * W, W+1 and W+2, then leaves cWeek0 at W+3 for days1. If nothing is found, days1 comes from the
   * week just past the range.
   */
  private static SparseArray<List<CDay>> findDays(Date week, @CopierDirection int direction) {
    List<CDay> days0 = null, days1 = null;

    Calendar cWeek0 = Calendar.getInstance(Locale.getDefault());
    cWeek0.setTime(week);
    cWeek0.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

    int iterations = 12;
    while (iterations > 0 && CSupportUtils.isEmpty(days0)) {
      days0 = DBDay.getDaysOfWeek(cWeek0.getTime());
      cWeek0.add(Calendar.WEEK_OF_YEAR, direction);
      --iterations;
    }

    int countWeeks = CSettings.getInstance().getCountWeeks();
    if (countWeeks == 2) {
      days1 = DBDay.getDaysOfWeek(cWeek0.getTime());
    }

    // Keys 1 and 2 set the position order copyDays relies on, neighbour first and found week
    // second; empty lists are left out, so the array holds 0, 1 or 2 entries.
    SparseArray<List<CDay>> days = new SparseArray<>();
    if (!CSupportUtils.isEmpty(days1)) {
      days.put(1, days1);
    }

    if (!CSupportUtils.isEmpty(days0)) {
      days.put(2, days0);
    }

    return days;
  }

}
