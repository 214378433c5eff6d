/*
 * Stores and loads school-term periods in one SQLite table keyed by a text id, with start and end
 * dates kept as text made by CDateUtils.DAY_IGNORE_TIME_FORMATTER. Every write goes through
 * insert, which issues a replace, so inserting and updating are the same operation. Each query
 * builds SQL text and passes the cursor to getMappingData, which turns rows into CQuarter objects
 * with a localized title; the caller then closes the cursor. getQuartersInYear and getAllItems
 * also attach each period's average marks from DBLesson. importTable copies every row of another
 * open database through insert.
 */
package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CQuarter;
import com.mibetro.schedule.R;
import com.mibetro.utils.CDateUtils;
import com.support.CApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class DBQuarter extends DBBase {

    // Block consts

    public static final String TABLE_NAME = "DBQuarter";
    /**
     * QUARTER_ID is the primary key, so a replace with an existing id overwrites that row.
     */
    public static final String QUARTER_ID = "quarterId";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";

    // The sql expressions

    public static final String CREATE_TABLE = "CREATE TABLE " +
            TABLE_NAME + " ( " +
            QUARTER_ID + " TEXT PRIMARY KEY, " +
            START_DATE + " DATE, " +
            END_DATE + " DATE" +
            " )";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
    public static final String SQL_ITEMS_WHERE = SQL_ALL_ITEMS + " WHERE ";

    protected DBQuarter() {
        super();
    }

    /**
     * This function writes a quarter to database
     */

    public static final synchronized long insert(CQuarter item) {
        // Returns -1 for a null item; otherwise returns the row id reported by SQLUtils.replace.
        long id = -1;
        if (item != null) {
            id = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return id;
    }

    /**
     * This function updates a quarter
     */

    public static final long update(CQuarter item) {
        return insert(item);
    }

    /**
     * This function returns all school years which exist in database
     */

    public static final List<CQuarter> getYearsPeriods() {
        // Grouping by start date gives one row per distinct start date, so periods that share a
        // start date collapse into one item; SQLite picks which grouped row supplies the other
        // columns.
        String sql = SQL_ALL_ITEMS + " GROUP BY " + START_DATE + " ORDER BY " + START_DATE;
        // Stays null when the query yields no rows, so callers get null rather than an empty list.
        List<CQuarter> items = null;
        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                items = getMappingData(cur);
            }
            cur.close();
        }
        return items;
    }

    /**
     * This function returns all quarters in school year
     * whose start date falls within the given range.
     */

    public static final List<CQuarter> getQuartersInYear(Date start) {
        List<CQuarter> items = null;

        // Range ends on August 31 of the following year
        Calendar lastDay = Calendar.getInstance(Locale.getDefault());
        lastDay.setTime(start);
        // Only the year is taken from start, so a start in September of year Y and a start in
        // March of year Y both end in August of Y+1; the time of day is carried over from start.
        lastDay.set(lastDay.get(Calendar.YEAR) + 1,
                Calendar.AUGUST, 31);

        String startDate = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, start);
        String endDate = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, lastDay.getTime());

        // The bounds are compared as text against the stored column, so the range relies on the
        // formatter's output sorting in date order. The lower bound is inclusive and the upper
        // bound exclusive, so a period starting on the last day itself is left out.
        String sql = SQL_ITEMS_WHERE + START_DATE +
                " >= '" + startDate + "' AND " + START_DATE +
                " < '" + endDate + "' " +
                "ORDER BY " + START_DATE;

        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                items = getMappingData(cur);

            }
            cur.close();
            // Average marks are computed after the cursor is closed, with one DBLesson call per
            // item.
            if (items != null && !items.isEmpty()) {
                for (CQuarter q : items) {
                    q.setAvgMarks(DBLesson.getAvgMarks2(q.getStartDate(), q.getEndDate()));
                }
            }
        }
        return items;
    }

    /**
     * This function returns all quarters which exist in database
     */

    public static final List<CQuarter> getAllItems() {
        // quarterId is the primary key, so this GROUP BY still yields one row per stored period.
        String sql = SQL_ALL_ITEMS + " GROUP BY " + QUARTER_ID + " ORDER BY " + START_DATE;
        List<CQuarter> items = null;
        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                items = getMappingData(cur);
            }
            cur.close();
            if (items != null && !items.isEmpty()) {
                for (CQuarter q : items) {
                    q.setAvgMarks(DBLesson.getAvgMarks2(q.getStartDate(), q.getEndDate()));
                }
            }
        }

        return items;
    }

    /**
     * This function returns one quarter by quarterId
     */

    public static final CQuarter getItemBy(String quarterId) {
        CQuarter quarter = null;

        String sql = SQL_ITEMS_WHERE + QUARTER_ID +
                " = " + "'" + quarterId + "' GROUP BY " + QUARTER_ID;

        Cursor cur = SQLUtils.getInstance().getCursor(sql);

        if (cur != null) {
            if (cur.getCount() > 0) {
                // Only the first mapped row is used; unlike the list queries, no average marks are
                // attached.
                List<CQuarter> l = getMappingData(cur);
                if (l != null && l.size() > 0) {
                    quarter = l.get(0);
                }
            }
            cur.close();
        }

        return quarter;
    }

    /**
     * This function returns all data which have been received
     * from database.
     */

    private static final List<CQuarter> getMappingData(Cursor cur) {
        List<CQuarter> items = new ArrayList<>();

        int quarterId = cur.getColumnIndex(QUARTER_ID);
        int startDate = cur.getColumnIndex(START_DATE);
        int endDate = cur.getColumnIndex(END_DATE);

        Calendar startCalendar = Calendar.getInstance(Locale.getDefault());
        Calendar endCalendar = Calendar.getInstance(Locale.getDefault());

        // Reading starts from the cursor's current position, so a freshly opened cursor is walked
        // from its first row; the cursor is left open for the caller to close.
        while (cur.moveToNext()) {

            Date sd = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cur.getString(startDate));
            Date ed = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cur.getString(endDate));

            CQuarter q = new CQuarter(cur.getString(quarterId),
                    sd, ed);

            startCalendar.setTime(sd);
            endCalendar.setTime(ed);

            // This is the month difference across years. A start in September (month 8) and an end
            // in May of the next year gives 1*12 + 4 - 8 = 8, a half-year; September to December
            // of the same year gives 3, a quarter.
            int diffYear = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
            int diffMonth = diffYear * 12 + endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);

            Context context = CApp.getInstance().getBaseContext();

            // Five months or less gets the quarter title and six or more the half-year title; the
            // two branches cover every value, and a negative difference gets the quarter title.
            if (diffMonth <= 5) {
                q.setTitle(context.getString(R.string.quarter));
            } else if (diffMonth >= 6) {
                q.setTitle(context.getString(R.string.half_year));
            }

            items.add(q);
        }
        return items;
    }

    /**
     * Provide values for inserting to database
     */

    private static final ContentValues contentValues(CQuarter item) {
        ContentValues values = new ContentValues();
        values.put(QUARTER_ID, item.getKeyId());
        // Dates are written with the same formatter that getMappingData parses and
        // getQuartersInYear compares against, which keeps reads and range queries consistent.
        values.put(START_DATE, CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, item.getStartDate()));
        values.put(END_DATE, CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, item.getEndDate()));
        return values;
    }

    /**
     * This function deletes a quarter from database
     */

    public static final synchronized void deleteItem(CQuarter item) {
        SQLUtils.getInstance().delete(TABLE_NAME, QUARTER_ID + " = '" + item.getKeyId() + "'", null);

    }

    /**
     * This function imports all quarters from old database
     */

    public static final synchronized void importTable(SQLiteDatabase oldDB) {
        if (oldDB != null && oldDB.isOpen()) {
            Cursor oldCur = oldDB.rawQuery(SQL_ALL_ITEMS, null);
            // Rows are mapped by this table's column names, so the old table must provide the same
            // columns; the cursor is closed before any writes.
            List<CQuarter> templates = getMappingData(oldCur);
            oldCur.close();
            if (templates != null && !templates.isEmpty()) {
                for (CQuarter item : templates) {
                    // Each row goes through insert, so an id that already exists here is
                    // overwritten by the imported row.
                    insert(item);
                }
            }
        }
    }
}
