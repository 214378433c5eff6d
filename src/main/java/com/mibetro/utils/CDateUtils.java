/*
 * Date helpers for the schedule: pattern strings with ready-made formatters bound to one locale,
 * null-tolerant parse and format wrappers, day arithmetic, a Monday-based weekday index and a
 * factory for the calendar picker view. The formatters are static fields shared by every caller,
 * and get8AM builds on TIME_FORMATTER through stringToDate.
 */
package com.mibetro.utils;

import android.content.Context;
import android.view.View;

import com.mibetro.schedule.R;
import com.mibetro.ui.dialogs.CalendarPicker;
import com.support.utils.CUIUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CDateUtils {
	public final static String DAY_DD_MMMM_YYYY_FORMAT="dd MMMM yyyy";
	public final static String DAY_DD_MMM_YYYY_FORMAT="dd MMM yyyy";
	public final static String DAY_DD_MM_YYYY_FORMAT="dd.MM.yyyy";
    public final static String DAY_DD_MMM_YYYY_POINT_FORMAT="dd.MMM.yyyy";
	public final static String DAY_EEEE_FORMAT="EEEE";
	public final static String DAY_EEEE_DD_MMMM_FORMAT="EEEE, dd MMMM";
	public final static String DAY_EEE_DD_MMM_FORMAT="EEE\ndd MMM";
	public final static String DAY_TIME_FORMAT="yyyy-MM-dd HH:mm:ss";
	public final static String TIME_HH_MM_FORMAT="HH:mm";
	public final static String DAY_IGNORE_TIME_FORMAT="yyyyMMdd";
	public final static String DAY_IGNORE_TIME_SEPARATOR_FORMAT="yyyyMMdd";
	public final static String DAY_EEE_DD_MMMM_FORMAT="EEE dd MMMM";
	/**
	 * Read once when the class loads, so every formatter below keeps this locale even if the
	 * device locale changes later.
	 */
	public static final Locale LOCALE = Locale.getDefault();
    
    public static final SimpleDateFormat DAY_DD_MMM_YYYY_FORMATTER = new SimpleDateFormat(DAY_DD_MMM_YYYY_FORMAT, LOCALE);
    public static final SimpleDateFormat DAY_DD_MMMM_YYYY_FORMATTER = new SimpleDateFormat(DAY_DD_MMMM_YYYY_FORMAT, LOCALE);
    public static final SimpleDateFormat DAY_DD_MM_YYYY_FORMATTER = new SimpleDateFormat(DAY_DD_MM_YYYY_FORMAT, LOCALE);
    public static final SimpleDateFormat DAY_DD_MMM_YYYY_POINT_FORMATTER = new SimpleDateFormat(DAY_DD_MMM_YYYY_POINT_FORMAT, LOCALE);
    public static final SimpleDateFormat DAY_EEEE_FORMATTER = new SimpleDateFormat(DAY_EEEE_FORMAT, LOCALE);
    public static final SimpleDateFormat DAY_EEEE_DD_MMMM_FORMATTER = new SimpleDateFormat(DAY_EEEE_DD_MMMM_FORMAT, LOCALE);
    public static final SimpleDateFormat DAY_EEE_DD_MMM_FORMATTER = new SimpleDateFormat(DAY_EEE_DD_MMM_FORMAT, LOCALE);
    public static final SimpleDateFormat DAY_EEE_DD_MMMM_FORMATTER = new SimpleDateFormat(DAY_EEE_DD_MMMM_FORMAT, LOCALE);
    public static final SimpleDateFormat DAY_TIME_FORMAT_FORMATTER = new SimpleDateFormat(DAY_TIME_FORMAT, LOCALE);
    public static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat(TIME_HH_MM_FORMAT, LOCALE);
    public static final SimpleDateFormat DAY_IGNORE_TIME_FORMATTER = new SimpleDateFormat(DAY_IGNORE_TIME_FORMAT, LOCALE);
    public static final SimpleDateFormat DAY_IGNORE_TIME_SEPARATOR_FORMATTER = new SimpleDateFormat(DAY_IGNORE_TIME_SEPARATOR_FORMAT, LOCALE);
    
    private CDateUtils() {

    }
    
    /**
     * Returns null when either argument is null or the text doesn't match the pattern, and the
     * parse error is only printed. Fields the pattern lacks come from the epoch, so parsing
     * "08:30" with TIME_FORMATTER gives 1 January 1970 at 08:30 local time.
     */
    public final static Date stringToDate(SimpleDateFormat format, String date) {    	
    	Date _date = null;
    	
    	if ( (date != null) && (format != null) ) {
    		try {
    			_date = format.parse(date);
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}    	
    	}    	
    	
    	return _date;
    }
    
    public final static String dateToString(SimpleDateFormat format, Date date) {
    	return ( (date != null) && (format != null) ) ?format.format(date) : null;
    }

    public final static View chooseDay(Context context, Date selectedDate, CalendarPicker.OnSelectDayListener listener) {

        // The calendar layout's root must be a CalendarPicker for this cast to succeed. It is
        // seeded with the selected date and listener and handed back to the caller.
        CalendarPicker dialog = (CalendarPicker) CUIUtils.inflate(context, R.layout.calendar);
        dialog.setup(selectedDate);
        dialog.setOnSelectDayListener(listener);
        dialog.setTag("CalendarPicker");

        return dialog;
    }
    
    public final static int daysSubtraction(Date date1, Date date2) {
    	// Counts whole 24-hour blocks between the instants, truncated toward zero. If date1 is 36
    	// hours after date2, 129,600,000 / 86,400,000 gives 1, and 36 hours before gives -1.
    	return (int)((date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24));
    }
    
    public final static boolean isLeapYear(int year) {
    	// Gregorian rule: 2024 and 2000 are leap years, 1900 is not.
    	return ((year % 4) == 0) && (((year % 100) != 0) || ((year % 400) == 0));
    }
    
    public final static boolean isFirstPartOfYear(Date date) {
    	Calendar calendar = Calendar.getInstance(Locale.getDefault());
    	calendar.setTime(date);
    	
    	Calendar sept1 = Calendar.getInstance(Locale.getDefault());
    	// set() keeps the current millisecond, and both comparisons are strict, so neither
    	// boundary instant itself counts.
    	sept1.set(calendar.get(Calendar.YEAR), Calendar.SEPTEMBER, 1, 0, 0, 0);
    	
    	Calendar december31 = Calendar.getInstance(Locale.getDefault());
    	december31.set(calendar.get(Calendar.YEAR), Calendar.DECEMBER, 31, 23, 59, 59);
    	
    	return (calendar.after(sept1) && (calendar.before(december31)));
    }

	public static int getDayNumber() {
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7. This maps it to a Monday-based index
		// 0..6: Monday 2 becomes 0, Saturday 7 becomes 5 and Sunday 1 becomes 6.
		return (calendar.get(Calendar.DAY_OF_WEEK) == 1)?  6 : (calendar.get(Calendar.DAY_OF_WEEK) - 2);
	}

	public static final Calendar get8AM() {
		final String _8am = "8:00";

		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		// The parsed time lies on 1 January 1970, so the calendar holds 08:00 on that day, not on
		// today's date.
		calendar.setTime(stringToDate(CDateUtils.TIME_FORMATTER, _8am));

		return calendar;
	}
}
