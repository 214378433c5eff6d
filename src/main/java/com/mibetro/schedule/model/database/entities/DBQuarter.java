package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.utils.CDateUtils;
import com.support.CApp;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * The class DBQuarter
 * using for working with table (sql) 'DBQuarter'.
 * </p>
 */
public final class DBQuarter extends DBBase {
    /*** Variables table constants.*/
    public static final String QUARTER_ID = "quarterId";
    public static final String START_DATE = "startDate";
    public static final String END_DATE = "endDate";

    /*** Table name*/
    public static final String TABLE_NAME = "DBQuarter";

    /**
     * Drop (sql) table statement
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Create (sql) table statement
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
            + " ( "
            + QUARTER_ID + " TEXT PRIMARY KEY, "
            + "deleted" + " INTEGER DEFAULT " + 0 + ", "
            + "synced" + " INTEGER DEFAULT " + 0 + ", "
            + START_DATE + " DATE, "
            + END_DATE + " DATE"
            + " )";

    public static final String SQL_ALL_ITEMS =
            "SELECT * FROM " + TABLE_NAME;
    public static final String SQL_ALL_ITEMS_WHERE =
            "SELECT * FROM " + TABLE_NAME + " WHERE ";
    /**
     * Soft-deleted rows carry deleted = 1. Every read except the not-synced and import queries
     * goes through this filter.
     */
    public static final String SQL_ALL_NOT_DELETED_ITEMS =
            "SELECT * FROM " + TABLE_NAME + " WHERE " + "deleted" + " <> " + 1 + " ";
    public static final String SQL_ITEMS_NOT_DELETED_WHERE =
            "SELECT * FROM " + TABLE_NAME + " WHERE " + "deleted" + " <> " + 1 + " AND ";

    protected DBQuarter() {
    }

    /**
     * Inserts or replaces the quarter in DB and marks it as not synced.
     *
     * @param item Quarter to insert in DB.
     * @return Row id of the stored period, or -1 if item is null.
     */
    public synchronized static final long insert(final CQuarter item) {
        long result_insert = -1;
        if (item != null) {
            item.setSynced(0);
            // replace overwrites any row with the same quarterId, the primary key. Setting synced
            // to 0 mutates the caller's item and makes the row show up in getNotSyncedData.
            result_insert = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return result_insert;
    }

    /**
     * Put data which recieved from the server in DB.
     * @param item Quarter to insert in DB.
     * @return Row id of the stored period, or -1 if item is null.
     */
    public static long setSyncedData(final CQuarter item) {
        long result_insert = -1;
        if (item != null) {
            // Marks the row as already matching the server, so getNotSyncedData does not pick it
            // up again.
            item.setSynced(1);
            result_insert = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return result_insert;
    }

    /**
     * Updates period in DB.
     *
     * @param item Quarter to update.
     * @return Long status of the update operation.
     */
    public static final long update(final CQuarter item) {
        // A quarter flagged for reset is not overwritten. The stored copy is marked deleted under
        // its old id, and the item is saved under a fresh id. If no live row has this id, nothing
        // is marked and the item keeps its id.
        if (item != null && item.isNeedToReset()) {
            final CQuarter oldQuarter = getItemBy(item.getKeyId());
            if (oldQuarter != null) {
                // reset old quarter.
                oldQuarter.setDeleted(1);
                insert(oldQuarter);

                // insert new quarter.
                item.setKeyId(DBBase.GenUUID()); // get new keyid.
            }
        }
        return insert(item);
    }

    /**
     * Gets not deleted periods grouped by their start date.
     *
     * @return List of periods, or null if none found.
     */
    public static final List<CQuarter> getYearsPeriods() {
        // GROUP BY startDate folds rows sharing a start date into one result row, and SQLite takes
        // the other columns from an arbitrary row of each group. Returns null, not an empty list,
        // when nothing matches.
        final String query = SQL_ALL_NOT_DELETED_ITEMS + " GROUP BY " + START_DATE + " ORDER BY " + START_DATE;
        try (Cursor cursor = SQLUtils.getInstance().getCursor(query)) {
            if (cursor != null && cursor.getCount() > 0) {
                return getMappingData(cursor);
            }
        }
        return null;
    }

    /**
     * Gets the quarters starting from the given date up to the end of August of the next year.
     *
     * @param date Selected date from school year.
     * @return List of quarters in the year.
     */
    public static final List<CQuarter> getQuartersInYear(final Date date) {
        final Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(date);
        // Calendar months are 0-based, so 7 is August. A date in year Y gives an exclusive upper
        // bound of 31 August of Y+1, so the window can span more than one school year.
        calendar.set(calendar.get(Calendar.YEAR) + 1, 7, 31);
        final String query = SQL_ITEMS_NOT_DELETED_WHERE
                + START_DATE + " >= " + CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, date)
                + " AND "
                + START_DATE + " < " + CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, calendar.getTime())
                + " ORDER BY " + START_DATE;

        List<CQuarter> items = null;
        try (Cursor cursor = SQLUtils.getInstance().getCursor(query)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    items = getMappingData(cursor);
                }
                if (items != null && !items.isEmpty()) {
                    for (final CQuarter period : items) {
                        // Average marks are recomputed for each period from lessons between its
                        // start and end dates.
                        period.setAvgMarks(DBLesson.getAvgMarks2(period.getStartDate(), period.getEndDate()));
                    }
                }
                return items;
            }
        }
        return items;
    }

    /**
     * Получить период равный заданному.
     * @param item Искомый период.
     * @return Найденный период или тот же
     */
    public static final CQuarter getItemOf(final CQuarter item) {
        // When no live row has the same start and end dates, the argument itself is returned
        // unchanged. Otherwise the first match is returned.
        CQuarter result = item;
        final String query = SQL_ITEMS_NOT_DELETED_WHERE
                + START_DATE + " = " + CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, item.getStartDate())
                + " AND "
                + END_DATE + " = " + CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, item.getEndDate());
        try (Cursor cursor = SQLUtils.getInstance().getCursor(query)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    final List<CQuarter> list = getMappingData(cursor);
                    if (list != null && list.size() > 0) {
                        result = list.get(0);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Получить периоды, пересекающиеся с передаваемым периодом или равные ему.
     * @param item Период для сравнения.
     * @return Список найденных периодов или null.
     */
    public static final List<CQuarter> getItemsRangeOf(final CQuarter item) {
        final String start = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, item.getStartDate());
        final String end = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, item.getEndDate());
        // The clauses match a start date strictly inside, an end date strictly inside, a period
        // enclosing item, and an exact match. Because the comparisons are strict, a period sharing
        // only one boundary date with item, and not both, is not returned.
        final String query = SQL_ITEMS_NOT_DELETED_WHERE + "("
                +  "(" + START_DATE + " > " + start + " AND " + START_DATE + " < " + end + ")"
                + " OR ( " + END_DATE + " > " + start + " AND " + END_DATE + " < " + end + ")"
                + " OR (" + START_DATE + " < " + start + " AND " + END_DATE + " > " + end + ")"
                + " OR (" + START_DATE + " > " + start + " AND " + END_DATE + " < " + end + " )"
                // поиск одинаковых записей
                + " OR ( " + START_DATE + " = " + start + " AND " + END_DATE + " = " + end + ")"
                + ")";
        try (Cursor cursor = SQLUtils.getInstance().getCursor(query)) {
            if (cursor != null) {
                return cursor.getCount() > 0 ? getMappingData(cursor) : null;
            }
        }
        return null;
    }

    /**
     * Get a list of all quarters in the database.
     *
     * @return List of all period entries in database.
     */
    public static final List<CQuarter> getAllItems() {
        // quarterId is the primary key, so each group holds exactly one row.
        final String query = SQL_ALL_NOT_DELETED_ITEMS + " GROUP BY " + QUARTER_ID + " ORDER BY " + START_DATE;

        List<CQuarter> quarters = null;
        try (Cursor cursor = SQLUtils.getInstance().getCursor(query)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    quarters = getMappingData(cursor);
                }
                if (quarters != null && !quarters.isEmpty()) {
                    for (final CQuarter period : quarters) {
                        period.setAvgMarks(DBLesson.getAvgMarks2(period.getStartDate(), period.getEndDate()));
                    }
                }
                return quarters;
            }
        }
        return quarters;
    }

    /**
     * Get quarter object by the keyID value.
     *
     * @param keyId String key.
     * @return CQuarter object.
     */
    public static final CQuarter getItemBy(final String keyId) {
        CQuarter period = null;
        // Rows marked deleted are excluded, so a soft-deleted id yields null. String.valueOf turns
        // a null keyId into the text "null", which is then quoted.
        final String query = SQL_ITEMS_NOT_DELETED_WHERE + QUARTER_ID + " = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(keyId)) + " GROUP BY " + QUARTER_ID;
        try (Cursor cursor = SQLUtils.getInstance().getCursor(query)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    final List<CQuarter> list = getMappingData(cursor);
                    if (list != null && list.size() > 0) {
                        period = list.get(0);
                    }
                }
            }
        }
        return period;
    }

    /**
     * Restore object quarters from the requested cursor.
     *
     * @param cursor Required cursor to restore parameters.
     * @return List of restored objects.
     */
    private static final List<CQuarter> getMappingData(final Cursor cursor) {
        final List<CQuarter> list = new ArrayList<>();
        final int indexId = cursor.getColumnIndex(QUARTER_ID);
        final int indexStartDate = cursor.getColumnIndex(START_DATE);
        final int indexEndDate = cursor.getColumnIndex(END_DATE);
        final int indexDeleted = cursor.getColumnIndex("deleted");
        final int indexSynced = cursor.getColumnIndex("synced");

        // The two calendars are reused for every row and only serve the month difference below.
        final Calendar cal1 = Calendar.getInstance(Locale.getDefault());
        final Calendar cal2 = Calendar.getInstance(Locale.getDefault());

        // Reads from the cursor's current position onward. The callers pass fresh cursors and
        // close them afterwards.
        while (cursor.moveToNext()) {
            final Date startDate = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cursor.getString(indexStartDate));
            final Date endDate = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cursor.getString(indexEndDate));
            final CQuarter item = new CQuarter(cursor.getString(indexId), startDate, endDate);

            // calculate the difference between start and end dates
            // initiate the calendar object with dates
            cal1.setTime(startDate);
            cal2.setTime(endDate);
            // calculate the difference in months
            final int diffMonth = (cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR)) * 12 + cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH);
            final Context context = CApp.getInstance().getBaseContext();
            if (diffMonth <= 5) {
                item.setTitle(context.getString(R.string.quarter));
            } else if (diffMonth >= 6) {
                item.setTitle(context.getString(R.string.half_year));
            }
            item.setDeleted(cursor.getInt(indexDeleted));
            item.setSynced(cursor.getInt(indexSynced));
            list.add(item);
        }
        return list;
    }

    /**
     * Set object params value to database table.
     *
     * @param item Required CQuarter object to store.
     * @return ContentValues of the CQuarter object.
     */
    private static final ContentValues contentValues(final CQuarter item) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(QUARTER_ID, item.getKeyId());
        contentValues.put(START_DATE, CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, item.getStartDate()));
        contentValues.put(END_DATE, CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, item.getEndDate()));
        // The deleted and synced flags are stored exactly as held by the item.
        contentValues.put("deleted", item.isDeleted());
        contentValues.put("synced", item.isSynced());
        return contentValues;
    }

    /**
     * Deletes a period from the database --
     * set DELETED property to true value.
     *
     * @param item Touched quarter to delete.
     */
    public synchronized static final void deleteItem(final CQuarter item) {
        if (item != null) {
            // Set delete effect to true value.
            item.setDeleted(1);
            update(item);
        }
    }

    /**
     * Identifies certain record by keyID and removes the record
     * from the database physically.
     *
     * @param item Touched quarter to delete.
     */
    public synchronized static final void deleteItemPhysically(final CQuarter item) {
        if (item != null && !TextUtils.isEmpty(item.getKeyId())) {
            final String whereClause = QUARTER_ID + " = " + DatabaseUtils.sqlEscapeString(item.getKeyId());
            // The row is removed outright, so no deleted record remains in the table.
            SQLUtils.getInstance().delete(TABLE_NAME, whereClause, null);
        }
    }

    /**
     * Imports quarters from the given database.
     *
     * @param sqLiteDatabase Source database to read quarters from.
     */
    public synchronized static final void importTable(final SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            final String query = "SELECT * FROM " + TABLE_NAME;
            final Cursor cursor = sqLiteDatabase.rawQuery(query, null);
            final List<CQuarter> list = new ArrayList<>();
            final int indexId = cursor.getColumnIndex(QUARTER_ID);
            final int indexStartDate = cursor.getColumnIndex(START_DATE);
            final int indexEndDate = cursor.getColumnIndex(END_DATE);
            final int indexDeleted = cursor.getColumnIndex("deleted");

            final Calendar cal1 = Calendar.getInstance(Locale.getDefault());
            final Calendar cal2 = Calendar.getInstance(Locale.getDefault());

            // Rows marked deleted in the source are read too and keep their deleted flag. The
            // source's synced column is not read, and insert then stores every item as not synced.
            while (cursor.moveToNext()) {
                final Date startDate = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cursor.getString(indexStartDate));
                final Date endDate = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cursor.getString(indexEndDate));
                final CQuarter item = new CQuarter(cursor.getString(indexId), startDate, endDate);
                if (indexDeleted != -1) {
                    item.setDeleted(cursor.getInt(indexDeleted));
                }

                // calculate the difference between start and end dates
                // initiate the calendar object with dates
                cal1.setTime(startDate);
                cal2.setTime(endDate);
                // calculate the difference in months
                final int diffMonth = (cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR)) * 12 + cal2.get(Calendar.MONTH) - cal1.get(Calendar.MONTH);
                final Context context = CApp.getInstance().getBaseContext();
                if (diffMonth <= 5) {
                    item.setTitle(context.getString(R.string.quarter));
                } else if (diffMonth >= 6) {
                    item.setTitle(context.getString(R.string.half_year));
                }
                list.add(item);
            }
            cursor.close();
            if (list != null && !list.isEmpty()) {
                for (final CQuarter item : list) {
                    // Rows with an id already present locally are replaced.
                    insert(item);
                }
            }
        }
    }

    /**
     * Get list of not synced quarters.
     * @return List of not synced quarters, or null if none found.
     */
    public static List<CQuarter> getNotSyncedData() {
        List<CQuarter> quarters = null;
        // Deleted rows are not filtered out, so soft deletions are also reported as not synced.
        final String SQL_NOT_SYNCED_DATA = SQL_ALL_ITEMS_WHERE + "synced" + " = 0;";
        try (Cursor cursor = SQLUtils.getInstance().getCursor(SQL_NOT_SYNCED_DATA)) {
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    quarters = getMappingData(cursor);
                }
            }
        }
        return quarters;
    }

}
