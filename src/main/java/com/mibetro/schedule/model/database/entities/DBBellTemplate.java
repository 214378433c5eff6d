/*
 * Keeps bell templates, each a start and end time, in a SQLite table reached through the SQLUtils
 * singleton. Rows are normally soft-deleted with a deleted flag and carry a synced flag for server
 * sync. Every write goes through insert, which replaces the row by primary key and marks it
 * unsynced; only setSyncedData marks a row synced. updateAllItems shifts an edited bell and every
 * later bell by the same minute offsets, then hands the old-to-new pairs to DBLesson so lessons
 * follow. All reads map cursor rows through getMappingData, which parses times with the same
 * formatter used when writing.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.utils.CDateUtils;
import com.support.utils.CPair;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DBBellTemplate extends DBBase {

    public static final String TABLE_NAME = "DBBellTemplate";

    public static final String BELL_TEMPLATE_ID = "bellTemplateId";
    public static final String START_TIME = "startTime";
    public static final String END_TIME = "endTime";
    /**
     * Same strings as DBBase's constants, so both names refer to the same columns.
     */
    public static final String DELETED = "deleted";
    public static final String SYNCED = "synced";

    public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
    public static final String SQL_ALL_NOT_DELETED_ITEMS = "SELECT * FROM " + TABLE_NAME + " WHERE " + DELETED + " <> 1 ";
    public static final String SQL_ALL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
    public static final String SQL_ITEMS_NOT_DELETED_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE " + DELETED + " <> 1 AND ";

    /**
     * Times are stored as strings from the template's time formatting, and getRestOfBells compares
     * them as text against a string made with TIME_FORMATTER.
     */
    public static final String CREATE_TABLE = CREATE + TABLE_NAME + " ( "
            + BELL_TEMPLATE_ID + " TEXT PRIMARY KEY, "
            + DELETED + " INTEGER DEFAULT 0, "
            + SYNCED + " INTEGER DEFAULT 0, "
            + START_TIME + " DATE, "
            + END_TIME + " DATE"
            + " )";
    public static final String DROP_TABLE = DROP + TABLE_NAME;

    protected DBBellTemplate() {
    }

    /**
     * Replacing on the primary key means inserting an existing id overwrites that row. Synced is
     * always reset to 0, so getNotSyncedData picks up the row later. A null item writes nothing
     * and returns -1.
     */
    public static final synchronized long insert(CBellTemplate item) {
        if (item != null) {
            item.setSynced(0);
            return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return -1;
    }

    public static long setSyncedData(CBellTemplate item) {
        if (item != null) {
            item.setSynced(1);
            return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return -1;
    }

    /**
     * Only when the item reports isNeedToReset and a non-deleted row with its id exists is the
     * stored row saved as deleted and the item given a new UUID. Both rows are then kept. In every
     * other case the item simply overwrites its own row.
     */
    public static final long update(CBellTemplate item) {
        if (item != null && item.isNeedToReset()) {
            CBellTemplate oldItem = getItemBy(item.getKeyId());
            if (oldItem != null) {
                oldItem.setDeleted(1);
                insert(oldItem);

                //
                // Because we set up new template, therefore it has to be another ID
                //
                item.setKeyId(GenUUID());
            }
        }
        return DBBellTemplate.insert(item);
    }

    /**
     * The stored version must exist and not be deleted, or nothing changes. Because the rest of
     * the bells are selected from the old start time inclusive, the edited bell is shifted too.
     * Example: old 08:30-09:15 and new 08:40-09:20 give startShift 10 and endShift 5, so a later
     * bell at 09:25-10:10 becomes 09:35-10:15.
     */
    public static final void updateAllItems(CBellTemplate item) {
        CBellTemplate oldItem = getItemBy(item.getKeyId());
        if (oldItem == null) {
            return;
        }
        // getRestOfBells returns null when no rows match, which ends the method here with nothing
        // changed.
        List<CBellTemplate> restOfBells = DBBellTemplate.getRestOfBells(oldItem.getStartTime());
        if (CSupportUtils.isEmpty(restOfBells)) {
            return;
        }
        //
        // We have oldItem and time of odlItem start and end time,
        // new time for oldItem from item,
        // list of bell times to change
        //
        int startShift = CDateUtils.getMinutesOfDay(item.getStartTime()) - CDateUtils.getMinutesOfDay(oldItem.getStartTime());
        int endShift = CDateUtils.getMinutesOfDay(item.getEndTime()) - CDateUtils.getMinutesOfDay(oldItem.getEndTime());

        Calendar calendar = Calendar.getInstance(Locale.getDefault());

        //
        // Since oldBell can appear in any Week, any Day, any Lesson we have to remember where is it
        // to change each lesson in each week and day and others.
        // So, we remember oldBell and it's new date option to change lessons in accordance with new option
        //
        List<CPair<CBellTemplate, CBellTemplate>> pairChangedDates = new ArrayList<>();

        //
        // Another nuance. If we change time of first bell, how to change next bell?
        // We get newFirstBell and startDate like 08:30 _08:30_ and get restOfBells.
        // How to save first Bell to change second one?
        // For this purpose we make 'nextTemplate' -- some kind of a 'buffer' of changes
        //
        for(CBellTemplate oldTemplate : restOfBells) {
            // The copy constructor leaves oldTemplate with its original times, so each pair
            // records before and after.
            CBellTemplate nextTemplate = new CBellTemplate(oldTemplate);
            calendar.setTime(nextTemplate.getStartTime());
            calendar.add(Calendar.MINUTE, startShift);
            nextTemplate.setStartTime(calendar.getTime());

            calendar.setTime(nextTemplate.getEndTime());
            calendar.add(Calendar.MINUTE, endShift);
            nextTemplate.setEndTime(calendar.getTime());

            pairChangedDates.add(new CPair<>(oldTemplate, nextTemplate));
            // Each shifted copy is saved through update, which either overwrites the row or
            // soft-deletes it and re-keys the copy, depending on the copy's isNeedToReset.
            DBBellTemplate.update(nextTemplate);
        }

        // Lessons are shifted only after every bell is saved, using the old-to-new pairs collected
        // above.
        DBLesson.shiftLessonsByTime(pairChangedDates);
    }

    public static final List<CBellTemplate> getRestOfBells(final Date afterTime) {
        List<CBellTemplate> bells = null;
        if (afterTime != null) {
            String timeString = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, afterTime);
            // Selects non-deleted bells whose start time text is at or after the given time,
            // ordered by start time. The result is null, not an empty list, when nothing matches.
            String sql = SQL_ALL_ITEMS_WHERE + DELETED + " <> 1 AND " + START_TIME + " >= " + "'" + timeString + "'" + " GROUP BY " + BELL_TEMPLATE_ID + " ORDER BY " + START_TIME;
            Cursor cursor = SQLUtils.getInstance().getCursor(sql);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    bells = getMappingData(cursor);
                }
                cursor.close();
            }
        }
        return bells;
    }

    public static final List<CBellTemplate> getAllItems() {
        // Like getRestOfBells but without a time bound. It also returns null when the table has no
        // live rows.
        String sql = SQL_ALL_ITEMS_WHERE + DELETED + " <> 1 " + " GROUP BY " + BELL_TEMPLATE_ID + " ORDER BY " + START_TIME;
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        List<CBellTemplate> bellTemplates = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                bellTemplates = getMappingData(cursor);
            }
            cursor.close();
        }
        return bellTemplates;
    }

    public static final CBellTemplate getItemBy(String bellTemplateId) {
        // Single quotes are doubled so the id stays inside the SQL literal
        String escapedId = String.valueOf(bellTemplateId).replace("'", "''");
        // Only non-deleted rows match, so a soft-deleted id returns null. A null id becomes the
        // text "null".
        String sql = SQL_ITEMS_NOT_DELETED_WHERE + BELL_TEMPLATE_ID + " = " + "'" + escapedId + "'";
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        CBellTemplate item = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                List<CBellTemplate> templates = getMappingData(cursor);
                if (templates != null && !templates.isEmpty()) {
                    item = templates.get(0);
                }
            }
            cursor.close();
        }
        return item;
    }

    /**
     * Reads from the cursor's current position to the end and leaves closing the cursor to the
     * caller. Times are parsed with the formatter used on write, so only the time of day comes
     * back.
     */
    private static final List<CBellTemplate> getMappingData(Cursor cursor) {
        List<CBellTemplate> bellTemplates = new ArrayList<>();
        int columnBellTemplateId = cursor.getColumnIndex(BELL_TEMPLATE_ID);
        int columnStartTime = cursor.getColumnIndex(START_TIME);
        int columnEndTime = cursor.getColumnIndex(END_TIME);
        int columnDeleted = cursor.getColumnIndex(DELETED);
        int columnSynced = cursor.getColumnIndex(SYNCED);

        while (cursor.moveToNext()) {
            CBellTemplate template = new CBellTemplate(cursor.getString(columnBellTemplateId));
            template.setStartTime(com.support.utils.CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cursor.getString(columnStartTime)));
            template.setEndTime(com.support.utils.CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cursor.getString(columnEndTime)));
            template.setDeleted(cursor.getInt(columnDeleted));
            template.setSynced(cursor.getInt(columnSynced));
            bellTemplates.add(template);
        }
        return bellTemplates;
    }

    private static final ContentValues contentValues(CBellTemplate item) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BELL_TEMPLATE_ID, item.getKeyId());
        contentValues.put(START_TIME, item.getStartTimeString());
        contentValues.put(END_TIME, item.getEndTimeString());
        contentValues.put(DELETED, item.isDeleted());
        contentValues.put(SYNCED, item.isSynced());
        return contentValues;
    }

    /**
     * This is a soft delete: the row stays in the table with deleted set and synced reset to 0, so
     * getNotSyncedData still returns it for sync.
     */
    public static final synchronized void deleteItem(CBellTemplate item) {
        if (item != null) {
            item.setDeleted(1);
            update(item);
        }
    }

    /**
     * Removes the row outright, whatever its deleted flag.
     */
    public static final synchronized void deleteItemPhysically(CBellTemplate item) {
        if (item != null) {
            // Single quotes are doubled so the id stays inside the SQL literal
            String escapedId = String.valueOf(item.getKeyId()).replace("'", "''");
            SQLUtils.getInstance().delete(TABLE_NAME, BELL_TEMPLATE_ID + " = " + "'" + escapedId + "'" , null);
        }
    }

    /**
     * Copies rows from another database. The deleted flag is kept; synced is not read, and insert
     * marks every copied row unsynced.
     */
    public static final synchronized void importTable(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {
            Cursor cursor = database.rawQuery(SQL_ALL_ITEMS, null);
            List<CBellTemplate> templates = new ArrayList<>();
            int columnBellTemplateId = cursor.getColumnIndex(BELL_TEMPLATE_ID);
            int columnStartTime = cursor.getColumnIndex(START_TIME);
            int columnEndTime = cursor.getColumnIndex(END_TIME);
            int columnDeleted = cursor.getColumnIndex(DELETED);

            while (cursor.moveToNext()) {
                CBellTemplate template = new CBellTemplate(cursor.getString(columnBellTemplateId));
                template.setStartTime(com.support.utils.CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cursor.getString(columnStartTime)));
                template.setEndTime(com.support.utils.CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cursor.getString(columnEndTime)));
                // Tables without a deleted column can still be imported; their rows keep the
                // template's default deleted value.
                if (columnDeleted != -1) {
                    template.setDeleted(cursor.getInt(columnDeleted));
                }
                templates.add(template);
            }
            cursor.close();

            if (templates != null && !templates.isEmpty()) {
                for(CBellTemplate item : templates) {
                    // insert replaces by id, so an imported row overwrites any local row with the
                    // same id.
                    insert(item);
                }
            }
        }
    }

    public static List<CBellTemplate> getNotSyncedData() {
        List<CBellTemplate> bellTemplates = null;
        // There is no deleted filter here, so soft-deleted rows are returned as well and their
        // deletion can be synced. The result is null when every row is already synced.
        Cursor cursor = SQLUtils.getInstance().getCursor(SQL_ALL_ITEMS_WHERE + SYNCED + " = 0;");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                bellTemplates = getMappingData(cursor);
            }
            cursor.close();
        }
        return bellTemplates;
    }
}
