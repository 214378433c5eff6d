/*
 * Keeps notification rows in a SQLite table through static methods that convert between
 * CNotification objects and table columns. Every write builds its values in contentValues and
 * hands them to SQLUtils.replace, so insert, update and deleteItem all end in the same write.
 * insert marks the row unsynced, setSyncedData marks it synced, and deleteItem only sets the
 * deleted flag. Every read except getNotSyncedData hides deleted rows, and all reads map cursors
 * back through getMappingData, which undoes the quote doubling applied on write.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CNotification;
import com.mibetro.schedule.model.database.entities.DBProfile.Attributes;
import com.mibetro.schedule.utils.CDateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Referência a crud da tabela DBNotification
 *
 */
public final class DBNotification extends DBBase {

    public static final String TABLE_NAME = "DBNotification";
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String PARENT_ID = "parentId";
    public static final String MESSAGE = "message";
    public static final String TYPE = "type";
    public static final String ALARM_TIME = "alarmTime";

    public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
    public static final String SQL_ALL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
    /**
     * Rows whose deleted is NULL also fail the <> 1 test. Only rows with a non-null deleted value
     * other than 1 are listed.
     */
    public static final String SQL_ALL_NOT_DELETED_ITEMS = "SELECT * FROM " + TABLE_NAME + " WHERE " + Attributes.deleted + " <> 1 ";
    public static final String SQL_ITEMS_NOT_DELETED_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE " + Attributes.deleted + " <> 1 AND ";

    /**
     * Both flags default to 0, so a row written without them counts as live and unsynced.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + DBNotification.TABLE_NAME + " ( " + DBNotification.NOTIFICATION_ID + " TEXT PRIMARY KEY, " +
            Attributes.deleted + " INTEGER DEFAULT 0, " +
            Attributes.synced + " INTEGER DEFAULT 0, " +
            DBNotification.PARENT_ID + " TEXT, " +
            DBNotification.MESSAGE + " TEXT, " +
            DBNotification.ALARM_TIME + " DATE, " +
            DBNotification.TYPE + " INTEGER )";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DBNotification.TABLE_NAME;

    protected DBNotification() {
    }

    /**
     * Resets synced to 0 on the caller's own object before writing, so the passed CNotification
     * changes too. A null argument writes nothing and returns -1. Synchronized on the
     * DBNotification class together with deleteItem and importTable, but not with setSyncedData or
     * the reads.
     */
    public static final synchronized long insert(CNotification dbObject) {
        if (dbObject != null) {
            dbObject.setSynced(0);
            return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(dbObject));
        } else {
            return -1;
        }
    }

    /**
     * Writes the whole row with synced set to 1, which takes it out of getNotSyncedData. A null
     * argument returns -1.
     */
    public static long setSyncedData(CNotification item) {
        if (item != null) {
            item.setSynced(1);
            return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        } else {
            return -1;
        }
    }

    /**
     * An update rewrites every column and resets synced to 0, so each change has to be synced
     * again.
     */
    public static final long update(CNotification dbObject) {
        return insert(dbObject);
    }

    /**
     * String.valueOf turns a null keyId into the text null, so a null id searches for a row whose
     * id is 'null' instead of failing. sqlEscapeString quotes the value, e.g. it's becomes
     * 'it''s'. Deleted rows are never found. The cursor is closed in finally even if mapping
     * throws.
     */
    public static CNotification getItem(String keyId) {
        final String SQL_GET_ITEM = SQL_ITEMS_NOT_DELETED_WHERE + NOTIFICATION_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(keyId));
        Cursor cursor = SQLUtils.getInstance().getCursor(SQL_GET_ITEM);

        try {
            return (cursor.getCount() > 0) ? getMappingData(cursor).get(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * If several live notifications share one parent, only the first row the query yields is
     * returned.
     */
    public static CNotification getItemByParentId(String keyId) {
        final String SQL_GET_ITEM = SQL_ITEMS_NOT_DELETED_WHERE + PARENT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(keyId));
        Cursor cursor = SQLUtils.getInstance().getCursor(SQL_GET_ITEM);

        try {
            return (cursor.getCount() > 0) ? getMappingData(cursor).get(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * type is an int, so it is concatenated without quotes. Returns null, not an empty list, when
     * nothing matches.
     */
    public static List<CNotification> getItemByType(int type){
        final String SQL_GET_ITEM = SQL_ITEMS_NOT_DELETED_WHERE + TYPE + " = " + type;
        Cursor cursor = SQLUtils.getInstance().getCursor(SQL_GET_ITEM);

        try {
            return (cursor.getCount() > 0) ? getMappingData(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Maps every row from the cursor's current position onward. A fresh cursor starts before the
     * first row, so all rows are mapped. Every column looked up here must exist; importTable, by
     * contrast, allows a missing deleted column.
     */
    private static final List<CNotification> getMappingData(Cursor cursor) {
        final List<CNotification> subCategoryList = new ArrayList<>();
        final int notificationIdIdx = cursor.getColumnIndex(NOTIFICATION_ID);
        final int parentIdIdx = cursor.getColumnIndex(PARENT_ID);
        final int messageIdx = cursor.getColumnIndex(MESSAGE);
        final int alarmTimeIdx = cursor.getColumnIndex(ALARM_TIME);
        final int typeIdx = cursor.getColumnIndex(TYPE);
        final int deletedIdx = cursor.getColumnIndex(Attributes.deleted);
        final int synced = cursor.getColumnIndex(Attributes.synced);

        while (cursor.moveToNext()) {
            final CNotification subCategory = new CNotification(cursor.getString(notificationIdIdx));

            subCategory.setParentId(cursor.getString(parentIdIdx));
            // Undoes the doubling done in contentValues: a stored it''s reads back as it's.
            subCategory.setMessage(cursor.getString(messageIdx) != null ? cursor.getString(messageIdx).replace("''", "'") : null);
            // The stored text comes from getAlarnTimeString and is parsed with
            // DAY_TIME_FORMAT_FORMATTER, so both sides must use that format.
            subCategory.setAlarmTime(CDateUtils.stringToDate(CDateUtils.DAY_TIME_FORMAT_FORMATTER, cursor.getString(alarmTimeIdx)));
            subCategory.setType(cursor.getInt(typeIdx));
            subCategory.setDeleted(cursor.getInt(deletedIdx));
            subCategory.setSynced(cursor.getInt(synced));

            subCategoryList.add(subCategory);
        }

        return subCategoryList;
    }

    private static final ContentValues contentValues(CNotification item) {
        final ContentValues initialValues = new ContentValues();

        initialValues.put(NOTIFICATION_ID, item.getKeyId());
        initialValues.put(PARENT_ID, item.getParentId());
        // Doubles each single quote, e.g. it's is stored as it''s; getMappingData and importTable
        // reverse this.
        initialValues.put(MESSAGE, (item.getMessage() != null ? item.getMessage().replaceAll("'", "''") : null));
        initialValues.put(ALARM_TIME, item.getAlarnTimeString());
        initialValues.put(TYPE, item.getType());
        initialValues.put(Attributes.deleted, item.isDeleted());
        initialValues.put(Attributes.synced, item.isSynced());

        return initialValues;
    }

    /**
     * Soft delete: sets deleted to 1 and rewrites the row through update, which also resets synced
     * to 0. The deletion therefore still appears in getNotSyncedData while every other read hides
     * the row.
     */
    public static final synchronized void deleteItem(CNotification dbObject) {
        if (dbObject != null) {
            dbObject.setDeleted(1);
            update(dbObject);
        }
    }

    /**
     * Copies every row of another open database, deleted ones included, keeping the source
     * deleted flag but not synced. Each row goes through insert, so it replaces any local row with
     * the same id and ends up unsynced.
     */
    public static final synchronized void importTable(SQLiteDatabase database) {
        if (database != null && database.isOpen() ) {

            final Cursor cursor = database.rawQuery(SQL_ALL_ITEMS, null);
            final List<CNotification> subCategoryList = new ArrayList<>();
            final int idIdx = cursor.getColumnIndex(NOTIFICATION_ID);
            final int parentIdIdx = cursor.getColumnIndex(PARENT_ID);
            final int messageIdx = cursor.getColumnIndex(MESSAGE);
            final int alarmTimeIdx = cursor.getColumnIndex(ALARM_TIME);
            final int typeIdx = cursor.getColumnIndex(TYPE);
            final int deletedIdx = cursor.getColumnIndex(Attributes.deleted);

            while (cursor.moveToNext()) {
                final CNotification subCategory = new CNotification(cursor.getString(idIdx));

                subCategory.setParentId(cursor.getString(parentIdIdx));
                subCategory.setMessage(cursor.getString(messageIdx) != null ? cursor.getString(messageIdx).replace("''", "'") : null);
                subCategory.setAlarmTime(CDateUtils.stringToDate(CDateUtils.DAY_TIME_FORMAT_FORMATTER, cursor.getString(alarmTimeIdx)));
                subCategory.setType(cursor.getInt(typeIdx));
                // getColumnIndex gives -1 when the source table has no deleted column; the row
                // then keeps whatever deleted value a new CNotification starts with. Synced is not
                // read, because insert overwrites it with 0.
                if (deletedIdx != -1) {
                    subCategory.setDeleted(cursor.getInt(deletedIdx));
                }

                subCategoryList.add(subCategory);
            }
            // The source cursor is fully read and closed before any local write begins.
            cursor.close();

            if (subCategoryList != null) {
                for (CNotification notification : subCategoryList) {
                    insert(notification);
                }
            }
        }
    }

    public static List<CNotification> getNotSyncedData() {
        // Uses the unfiltered SELECT, so soft-deleted rows that are still unsynced are returned
        // too. Returns null when no row matches or no cursor is given.
        final String SQL_GET_ITEM = SQL_ALL_ITEMS_WHERE + Attributes.synced + " = " + DBProfile.SQLITE_FALSE + ";";
        Cursor cursor = SQLUtils.getInstance().getCursor(SQL_GET_ITEM);

        if (cursor != null) {
            final List<CNotification> adapter = cursor.getCount() > 0 ? getMappingData(cursor) : null;

            cursor.close();

            return adapter;
        } else {
            return null;
        }
    }

}
