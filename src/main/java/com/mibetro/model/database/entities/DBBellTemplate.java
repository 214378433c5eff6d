/*
 * Stores bell-time templates, each a key with a start and an end time, in one SQLite table through
 * the shared SQLUtils instance. Rows are written with insert-or-replace and read back through
 * getMappingData, which parses the stored time strings. updateAllItems moves the edited bell and
 * every later one by the same number of minutes, optionally dragging their lessons along.
 * importTable copies rows from another open database.
 */
package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CBellTemplate;
import com.mibetro.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DBBellTemplate extends DBBase {

    public static final String TABLE_NAME = "DBBellTemplate";

    public static final String BELL_TEMPLATE_ID = "bellTemplateId";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";

    public static final String DROP_TABLE = DROP + TABLE_NAME;
    /**
     * Times go in as strings from the template's getters and come back parsed with TIME_FORMATTER;
     * the primary key lets replace overwrite an existing row.
     */
    public static final String CREATE_TABLE = CREATE + TABLE_NAME + " ( "
            + BELL_TEMPLATE_ID + " TEXT PRIMARY KEY, "
            + START_TIME + " DATE, "
            + END_TIME + " DATE )";

    public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
    public static final String SQL_ITEMS_WHERE = SQL_ALL_ITEMS + " WHERE ";

    protected DBBellTemplate() {
    }


    /**
     * Goes through replace, so a row with the same key is overwritten rather than duplicated; a
     * null item gives -1 and writes nothing.
     */
    public static final synchronized long insert(CBellTemplate item) {
        long result = -1;
        if (item != null) {
            result = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return result;
    }

    public static final long update(CBellTemplate item) {
        return insert(item);
    }

    /**
     * Expects item to be non-null with an end time. If the table is empty or no stored template
     * has item's key, nothing is written. Later positions in the list count as later bells because
     * getAllItems returns them sorted by start time.
     */
    public static final void updateAllItems(CBellTemplate item, boolean isUpdateLessons) {
        List<CBellTemplate> items = getAllItems();
        if (items != null) {

            int i = 0;
            while (i < items.size()) {
                CBellTemplate bell = items.get(i);
                if (bell.getKeyId().equals(item.getKeyId())) {
                    Calendar cBell = Calendar.getInstance(Locale.getDefault());
                    cBell.setTime(bell.getEndTime());
                    Calendar cItem = Calendar.getInstance(Locale.getDefault());
                    cItem.setTime(item.getEndTime());

                    // shift of the end time in minutes, applied to this and all following bells
                    int res = (cItem.get(Calendar.MINUTE) + cItem.get(Calendar.HOUR_OF_DAY) * 60) - (cBell.get(Calendar.MINUTE) + cBell.get(Calendar.HOUR_OF_DAY) * 60);
                    // Example: a stored end of 09:45 and a new end of 09:50 give res = 590 - 585 =
                    // 5, so a later bell at 09:55-10:40 becomes 10:00-10:45; a negative res moves
                    // bells earlier. This one Calendar is reused for every start and end below.
                    Calendar cNextBell = Calendar.getInstance(Locale.getDefault());


                    for (int j = i; j < items.size(); j++) {
                        CBellTemplate nextBell = items.get(j);

                        cNextBell.setTime(nextBell.getStartTime());
                        cNextBell.add(Calendar.MINUTE, res);
                        // shiftLessons is given the old start, read before it is overwritten, and
                        // the new one; the edited bell itself (j == i) keeps its lessons in place.
                        if (isUpdateLessons && j != i) {
                            DBLesson.shiftLessons(nextBell.getStartTime(), cNextBell.getTime());
                        }
                        nextBell.setStartTime(cNextBell.getTime());

                        cNextBell.setTime(nextBell.getEndTime());
                        cNextBell.add(Calendar.MINUTE, res);
                        nextBell.setEndTime(cNextBell.getTime());

                        update(nextBell);
                    }
                    // Saved last, so item's own start and end replace the shifted copy of the
                    // matched bell written inside the loop.
                    update(item);
                    break;
                }
                i++;
            }
        }
    }


    /**
     * Returns null, not an empty list, when the table has no rows; rows come sorted by the stored
     * start-time text.
     */
    public static final List<CBellTemplate> getAllItems() {
        List<CBellTemplate> items = null;
        String sql = SQL_ALL_ITEMS + " GROUP BY " + BELL_TEMPLATE_ID + " ORDER BY " + START_TIME;
        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                items = getMappingData(cur);
            }
            cur.close();
        }
        return items;
    }

    public static final CBellTemplate getItemBy(String bellTemplateId) {
        CBellTemplate item = null;
        // The id is placed between single quotes in the SQL text as given; yields the first
        // matching row or null.
        Cursor cur = SQLUtils.getInstance().getCursor(SQL_ITEMS_WHERE + BELL_TEMPLATE_ID + " = '" + bellTemplateId + "'");
        if (cur != null) {
            if (cur.getCount() > 0) {
                List<CBellTemplate> items = getMappingData(cur);
                if ((items != null) && !items.isEmpty()) {
                    item = items.get(0);
                }
            }
            cur.close();
        }
        return item;
    }

    /**
     * Reads from the cursor's current position to its end and leaves it open; the caller closes
     * it.
     */
    private static final List<CBellTemplate> getMappingData(Cursor cur) {
        List<CBellTemplate> items = new ArrayList<CBellTemplate>();
        int bellTemplateId = cur.getColumnIndex(BELL_TEMPLATE_ID);
        int startTime = cur.getColumnIndex(START_TIME);
        int endTime = cur.getColumnIndex(END_TIME);

        while (cur.moveToNext()) {
            CBellTemplate bell = new CBellTemplate(cur.getString(bellTemplateId));
            bell.setStartTime(CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cur.getString(startTime)));
            bell.setEndTime(CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cur.getString(endTime)));
            items.add(bell);
        }
        return items;
    }

    private static final ContentValues contentValues(CBellTemplate item) {
        ContentValues values = new ContentValues();
        values.put(BELL_TEMPLATE_ID, item.getKeyId());
        values.put(START_TIME, item.getStartTimeString());
        values.put(END_TIME, item.getEndTimeString());
        return values;
    }

    public static final synchronized void deleteItem(CBellTemplate item) {
        SQLUtils.getInstance().delete(TABLE_NAME, BELL_TEMPLATE_ID + " = '" + item.getKeyId() + "'", null);
    }

    /**
     * Reads every row of the other database's table and writes each one here through insert, so
     * rows whose keys already exist are replaced.
     */
    public static final synchronized void importTable(SQLiteDatabase oldDB) {
        if (oldDB != null && oldDB.isOpen()) {
            Cursor oldCur = oldDB.rawQuery(DBBellTemplate.SQL_ALL_ITEMS, null);
            List<CBellTemplate> templates = DBBellTemplate.getMappingData(oldCur);
            oldCur.close();
            if (templates != null && !templates.isEmpty()) {
                for (CBellTemplate item : templates) {
                    DBBellTemplate.insert(item);
                }
            }
        }
    }
}
