/*
 * Converts between dates and strings through shared, locale-bound SimpleDateFormat instances, and
 * does day arithmetic and comparisons with Calendar in the default locale. stringToDate and
 * dateToString lock each formatter while they use it, so the shared instances can be reached from
 * several threads. The other helpers count whole days between dates, shift dates, test leap years
 * and month ranges, build a calendar picker view, and compare dates by day or by hour and minute.
 */
package com.mibetro.schedule.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.mibetro.schedule.R;
import com.mibetro.schedule.views.ui.dialogs.CalendarPicker;
import com.support.utils.CUIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CDateUtils {

  /**
   * HH is the 24-hour clock, so the hour runs from 00 to 23 with no AM or PM marker.
   */
  private static final String TIME_HH_MM_FORMAT = "HH:mm";

  private static final String DAY_DD_MM_YYYY_FORMAT = "dd.MM.yyyy";
  private static final String DAY_DD_MMM_YYYY_POINT_FORMAT = "dd.MMM.yyyy";
  private static final String DAY_DD_MMM_YYYY_FORMAT = "dd MMM yyyy";
  private static final String DAY_DD_MMMM_YYYY_FORMAT = "dd MMMM yyyy";
  private static final String DAY_EEEE_FORMAT = "EEEE";
  /**
   * The newline splits the output into two lines, the short weekday above the day and month.
   */
  private static final String DAY_EEE_DD_MMM_FORMAT = "EEE\ndd MMM";
  private static final String DAY_EEE_DD_MMMM_FORMAT = "EEE dd MMMM";
  private static final String DAY_EEEE_DD_MMMM_FORMAT = "EEEE, dd MMMM";
  /**
   * Full timestamp with 24-hour time to the second.
   */
  private static final String DAY_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
  private static final String DAY_YYYY_MM_DD_IGNORE_TIME = "yyyy-MM-dd";

  private static final String DAY_IGNORE_TIME_FORMAT = "yyyyMMdd";
  /**
   * Same pattern as DAY_IGNORE_TIME_FORMAT, so both formatters built from them give identical
   * eight-digit text: year, then month, then day.
   */
  private static final String DAY_IGNORE_TIME_SEPARATOR_FORMAT = "yyyyMMdd";
  /**
   * These shared formatters take the locale once, at class load, so later locale changes are not
   * picked up. SimpleDateFormat keeps parse state, so stringToDate and dateToString use each
   * instance under its own lock, one thread at a time.
   */
  public static final SimpleDateFormat DAY_YYYY_MM_DD_IGNORE_TIME_FORMATTER =
      new SimpleDateFormat(DAY_YYYY_MM_DD_IGNORE_TIME, getLocale());

  public static final SimpleDateFormat DAY_IGNORE_TIME_FORMATTER =
      new SimpleDateFormat(DAY_IGNORE_TIME_FORMAT, getLocale());

  public static final SimpleDateFormat DAY_IGNORE_TIME_SEPARATOR_FORMATTER =
      new SimpleDateFormat(DAY_IGNORE_TIME_SEPARATOR_FORMAT, getLocale());

  public static final SimpleDateFormat TIME_FORMATTER =
      new SimpleDateFormat(TIME_HH_MM_FORMAT, getLocale());

  public static final SimpleDateFormat DAY_TIME_FORMAT_FORMATTER =
      new SimpleDateFormat(DAY_TIME_FORMAT, getLocale());

  public static final SimpleDateFormat DAY_EEEE_DD_MMMM_FORMATTER =
      new SimpleDateFormat(DAY_EEEE_DD_MMMM_FORMAT, getLocale());

  public static final SimpleDateFormat DAY_EEEE_FORMATTER =
      new SimpleDateFormat(DAY_EEEE_FORMAT, getLocale());

  public static final SimpleDateFormat DAY_DD_MMM_YYYY_FORMATTER =
      new SimpleDateFormat(DAY_DD_MMM_YYYY_FORMAT, getLocale());

  public static final SimpleDateFormat DAY_DD_MMMM_YYYY_FORMATTER =
      new SimpleDateFormat(DAY_DD_MMMM_YYYY_FORMAT, getLocale());

  public static final SimpleDateFormat DAY_DD_MM_YYYY_FORMATTER =
      new SimpleDateFormat(DAY_DD_MM_YYYY_FORMAT, getLocale());

  public static final SimpleDateFormat DAY_DD_MMM_YYYY_POINT_FORMATTER =
      new SimpleDateFormat(DAY_DD_MMM_YYYY_POINT_FORMAT, getLocale());

  public static final SimpleDateFormat DAY_EEE_DD_MMMM_FORMATTER =
      new SimpleDateFormat(DAY_EEE_DD_MMMM_FORMAT, getLocale());

  public static final SimpleDateFormat DAY_EEE_DD_MMM_FORMATTER =
      new SimpleDateFormat(DAY_EEE_DD_MMM_FORMAT, getLocale());

  private CDateUtils() {}

  /**
   * Returns the default locale, except that a country code equal to ZH in any letter case switches
   * to English; month and weekday names from the formatters follow the result.
   */
  private static final Locale getLocale() {
    Locale locale = Locale.getDefault();
    String country;
    if (locale != null) {
      country = locale.getCountry();
    } else {
      country = "";
    }
    // TextUtils.isEmpty covers both the empty string set in the else branch and locales with no
    // country.
    if (!TextUtils.isEmpty(country) && country.toUpperCase().equals("ZH")) {
      locale = Locale.ENGLISH;
    }
    return locale;
  }

  /**
   * Parses under the formatter's lock and returns null when either argument is null or the text
   * does not match, after printing the stack trace. Formatters are lenient unless set otherwise,
   * so a month of 13 rolls over into the next year instead of failing.
   */
  public static final Date stringToDate(SimpleDateFormat formatter, String value) {
    if (value != null && formatter != null) {
      try {
        // Locking on the formatter object makes every caller that goes through these two methods
        // use that instance one at a time.
        synchronized (formatter) {
          return formatter.parse(value);
        }
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  /**
   * Formats under the same per-instance lock; null in either argument gives null.
   */
  public static final String dateToString(SimpleDateFormat formatter, Date date) {
    if (date != null && formatter != null) {
      synchronized (formatter) {
        return formatter.format(date);
      }
    }
    return null;
  }

  /**
   * Inflates the calendar layout, whose root must be a CalendarPicker for the cast to hold, sets
   * it to date and attaches the listener; the caller must add the returned view to the screen
   * itself.
   */
  public static final View chooseDay(Context context, Date date,
      CalendarPicker.OnSelectDayListener listener) {
    CalendarPicker calendarPicker = (CalendarPicker) CUIUtils.inflate(context, R.layout.calendar);
    calendarPicker.setup(date);
    calendarPicker.setOnSelectDayListener(listener);
    calendarPicker.setTag("CalendarPicker");
    return calendarPicker;
  }

  /**
   * Divides the millisecond gap by one day, 86,400,000 ms, truncating toward zero, so 36 hours
   * apart gives 1 and a reversed pair gives a negative count. It measures elapsed time, not
   * calendar days, so 23 hours across midnight counts as 0. Both dates must be non-null.
   */
  public static final int daysSubtraction(Date newDate, Date oldDate) {
    return (int) ((newDate.getTime() - oldDate.getTime()) / (86400000));
  }

  /**
   * Adds calendar days, so months and years roll over and a negative count moves backward.
   * Example: adding 3 to the 30th of a 31-day month gives the 2nd of the next month.
   */
  public static final Date addToDate(@NonNull Date date, int days) {
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTime(date);
    calendar.add(Calendar.DAY_OF_MONTH, days);
    return calendar.getTime();
  }

  /**
   * Gregorian rule: divisible by 4 but not by 100, or divisible by 400, so a century year counts
   * only when divisible by 400.
   */
  public static final boolean isLeapYear(int year) {
    return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
  }

  /**
   * Calendar.MONTH is zero-based, so 8 to 11 are September through December; only a date in those
   * four months gives true.
   */
  public static final boolean isFirstPartOfYear(Date date) {
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTime(date);
    int month = calendar.get(Calendar.MONTH);
    return month >= 8 && month <= 11;
  }

  /**
   * Maps today to a Monday-based index from Monday 0 to Saturday 5, with Sunday 6. Calendar
   * numbers Sunday 1 and Monday 2, so every day except Sunday is shifted down by 2.
   */
  public static int getDayNumber() {
    Calendar calendar = Calendar.getInstance();

    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
      return 6;
    } else {
      return calendar.get(Calendar.DAY_OF_WEEK) - 2;
    }
  }

  /**
   * Parsing 8:00 with the HH:mm formatter gives 8 AM on the formatter's base day, not today, so
   * only the hour and minute fields of the result mean anything.
   */
  public static final Calendar get8AM() {
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTime(stringToDate(TIME_FORMATTER, "8:00"));
    return calendar;
  }

  /**
   * Minutes since midnight in the default time zone, so 13:45 gives 825; a null date gives 0.
   */
  public static final int getMinutesOfDay(Date date) {
    if (date != null) {
      Calendar calendar = Calendar.getInstance(Locale.getDefault());
      calendar.setTime(date);
      return calendar.get(Calendar.MINUTE) + calendar.get(Calendar.HOUR_OF_DAY) * 60;
    }
    return 0;
  }

  /**
   * Two dates count as the same day when both year and day of year match; false if either is null.
   */
  public static final boolean isTheSameDay(Date first, Date second) {
    if (first != null && second != null) {
      Calendar calendarFirst = Calendar.getInstance(Locale.getDefault());
      Calendar calendarSecond = Calendar.getInstance(Locale.getDefault());
      calendarFirst.setTime(first);
      calendarSecond.setTime(second);
      return calendarFirst.get(Calendar.YEAR) == calendarSecond.get(Calendar.YEAR)
          && (calendarFirst.get(Calendar.DAY_OF_YEAR) == calendarSecond.get(Calendar.DAY_OF_YEAR));
    }
    return false;
  }

  /**
   * Only the hour of day and the minute are compared, so the date and the seconds never matter:
   * 09:30:59 on one day equals 09:30:00 on another. False if either is null.
   */
  public static boolean equalTimeIgnoreSec(Date first, Date second) {
    if (first != null && second != null) {
      Calendar calendarFirst = Calendar.getInstance(Locale.getDefault());
      calendarFirst.setTime(first);
      calendarFirst.set(Calendar.SECOND, 0);
      Calendar calendarSecond = Calendar.getInstance(Locale.getDefault());
      calendarSecond.setTime(second);
      calendarSecond.set(Calendar.SECOND, 0);
      return calendarFirst.get(Calendar.HOUR_OF_DAY) == calendarSecond.get(Calendar.HOUR_OF_DAY)
          && (calendarFirst.get(Calendar.MINUTE) == calendarSecond.get(Calendar.MINUTE));
    }
    return false;
  }
}
