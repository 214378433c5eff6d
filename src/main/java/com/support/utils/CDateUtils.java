package com.support.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <p/>
 * Utility class for date manipulation.
 */
public final class CDateUtils {

    /**
     * Z is a numeric zone offset such as +0900, so parsed strings must carry one.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss Z";
    public static final String TIME_FORMAT = "HH:mm:ss";
    /**
     * Day first and no time part, so only calendar days can be compared.
     */
    public static final String DAY_IGNORE_TIME_FORMAT = "dd-MM-yyyy";
    /**
     * Built with the default locale at class load, so later locale changes do not affect it.
     */
    public static final SimpleDateFormat DATE_FORMATER = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());

    private CDateUtils() {
    }

    /**
     * Returns null when either argument is null or the text does not parse. Parse errors are only
     * printed.
     */
    public static final Date stringToDate(SimpleDateFormat dateFormat, String dateString) {
        Date tempDate = null;

        if (dateString != null && dateFormat != null) {
            try {
                synchronized (dateFormat) {
                    tempDate = dateFormat.parse(dateString);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return tempDate;
    }

    /**
     * Returns null when either argument is null. Like stringToDate, it holds the formatter's lock,
     * since the app's formatters are shared between threads.
     */
    public static final String dateToString(SimpleDateFormat dateFormat, Date date) {
        if (date != null && dateFormat != null) {
            synchronized (dateFormat) {
                return dateFormat.format(date);
            }
        }
        return null;
    }

}
