/*
 * Stores lesson–contact links in an SQLite table through the shared SQLUtils instance, with static
 * methods that turn CLessonContact objects into column values and back. Every write goes through
 * SQLUtils.replace. insert and update set synced to 0 first, and setSyncedData sets it to 1.
 * deleteItem only flags the row as deleted, so pending changes, deletions included, show up in
 * getNotSyncedData. Lookups skip flagged rows and build one CLessonContact per cursor row in
 * getMappingData, while importTable copies rows from another open database through insert.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CLessonContact;

import java.util.ArrayList;
import java.util.List;

/**
 * CLessonContact mapper
 */
public final class DBLessonContact extends DBBase {
    public static final String TABLE_NAME = "DBLessonContact";

    public static final String ID = "id";
    public static final String LESSON = "lesson";
    public static final String CONTACT_ID = "contact";

    /**
     * Rows are keyed by the text id. deleted and synced act as 0/1 flags that default to 0, and
     * the lookups treat deleted = 1 as removed.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + ID
            + " TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, " +
            LESSON + " TEXT, " + CONTACT_ID + " TEXT )";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;

    public static final String SQL_ALL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";

    public static final String SQL_ALL_NOT_DELETED_ITEMS = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 ";

    /**
     * Ends with AND so a caller appends one more condition; rows with deleted = 1 are already
     * filtered out.
     */
    public static final String SQL_ITEMS_NOT_DELETED_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 AND ";

    protected DBLessonContact() {
    }

    /**
     * Returns the SQLUtils.replace result, or -1 for a null item. synced is reset to 0 on the
     * caller's object before the write, so the object and the row agree and the row is listed by
     * getNotSyncedData.
     */
    public static final synchronized long insert(CLessonContact item) {
        long result = -1;

        if (item != null) {
            item.setSynced(0);
            result = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return result;
    }

    /**
     * Writes the whole item again with synced = 1 instead of 0; returns -1 for a null item.
     */
    public static long setSyncedData(CLessonContact item){
        long result = -1;

        if (item != null){
            item.setSynced(1);
            result = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return result;
    }

    /**
     * Delegates to insert, so every update also marks the row unsynced.
     */
    public static final long update(CLessonContact item) {
        return insert(item);
    }

    /**
     * Returns the first live row whose contact column equals contactId, or null. String.valueOf
     * turns a null contactId into the text "null", which is then matched literally. There is no
     * ORDER BY, so when several rows match, SQLite decides which one comes first.
     */
    public static final CLessonContact getItemBy(String contactId){
        CLessonContact item = null;

        StringBuilder sb = new StringBuilder();
        sb.append(SQL_ITEMS_NOT_DELETED_WHERE).append(CONTACT_ID).append(" = ")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(contactId)));
        String sql = sb.toString();

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                List<CLessonContact> listResult = getMappingData(cursor);
                if(listResult != null && listResult.size() > 0){
                    item = listResult.get(0);
                }
            }
            cursor.close();
        }

        return item;
    }

    /**
     * Same lookup as getItemBy, but on the lesson column; dlId is escaped as given, without
     * String.valueOf.
     */
    public static final CLessonContact getItemByLesson(String dlId){
        CLessonContact item = null;

        StringBuilder sb = new StringBuilder();
        sb.append(SQL_ITEMS_NOT_DELETED_WHERE).append(LESSON).append(" = ").append(DatabaseUtils.sqlEscapeString(dlId));
        String sql = sb.toString();

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                List<CLessonContact> listResult = getMappingData(cursor);
                if(listResult != null && listResult.size() > 0){
                    item = listResult.get(0);
                }
            }
            cursor.close();
        }

        return item;
    }

    /**
     * Column indexes are resolved once, then each row from the cursor's current position onward
     * becomes one CLessonContact. Callers pass a fresh cursor, so all rows are read. Doubled
     * single quotes in the lesson text are collapsed, so a stored it''s comes back as it's.
     */
    private static final List<CLessonContact> getMappingData(Cursor cursor) {
        List<CLessonContact> listResult = new ArrayList<CLessonContact>();
        CLessonContact item;
        int position_id = cursor.getColumnIndex(ID);
        int position_lesson = cursor.getColumnIndex(LESSON);
        int position_contactId = cursor.getColumnIndex(CONTACT_ID);
        int position_deleted = cursor.getColumnIndex("deleted");
        int positionSynced = cursor.getColumnIndex("synced");


        while (cursor.moveToNext()) {
            item = new CLessonContact(cursor.getString(position_id));
            item.setLesson(cursor.getString(position_lesson) != null ?
                    cursor.getString(position_lesson).replace("''", "'") : null);
            item.setContact(cursor.getString(position_contactId));
            item.setDeleted(cursor.getInt(position_deleted));
            item.setSynced(cursor.getInt(positionSynced));

            listResult.add(item);
        }

        return listResult;
    }

    /**
     * Builds the values handed to replace. The lesson value gets the same quote collapsing as in
     * getMappingData, so it''s is written as it's; id, contact and the two flags are copied
     * unchanged.
     */
    private static final ContentValues contentValues(CLessonContact item) {
        ContentValues cv = new ContentValues();
        cv.put(DBLessonContact.ID, item.getKeyId());
        cv.put(DBLessonContact.LESSON, item.getLesson() != null ? item.getLesson().replaceAll("''", "'") : null);
        cv.put(DBLessonContact.CONTACT_ID, item.getContact());
        cv.put("deleted", item.isDeleted());
        cv.put("synced", item.isSynced());

        return cv;
    }

    /**
     * Soft delete: sets deleted = 1 and writes through update. update also resets synced to 0, so
     * the deletion is reported by getNotSyncedData, while later lookups no longer return the row.
     */
    public static final synchronized void deleteItem(CLessonContact item) {
        if (item != null) {
            //Set as deleted state
            item.setDeleted(1);
            update(item);
        }
    }

    /**
     * A null or empty id does nothing. When no live row matches, getItemBy returns null and
     * deleteItem ignores it. Only the first matching row is flagged.
     */
    public static final synchronized void deleteItemByContactId(String contactId){
        if (!TextUtils.isEmpty(contactId)){
            CLessonContact item = getItemBy(contactId);
            deleteItem(item);
        }
    }

    /**
     * Removes the row outright by id, whatever its deleted or synced flags, so nothing is left for
     * getNotSyncedData to report.
     */
    public static final synchronized void deleteItemPhysically(CLessonContact item) {
        if (item != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(ID).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(item.getKeyId())));
            String whereClause = sb.toString();

            SQLUtils.getInstance().delete(TABLE_NAME, whereClause, null);
        }
    }

    /**
     * Returns every row with synced = 0, soft-deleted ones included. It returns null rather than
     * an empty list when no row matches or the cursor is null.
     */
    public static List<CLessonContact> getNotSyncedData(){
        final String sql = "SELECT * FROM " + TABLE_NAME + " WHERE synced = 0;";

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        List<CLessonContact> listResult = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                listResult = getMappingData(cursor);
            }
            cursor.close();
        }

        return listResult;
    }

    /**
     * Copies rows from an older database. Id, lesson, contact and deleted are read; synced is
     * not carried over, and insert marks each copied row as unsynced. A null or closed
     * database is skipped.
     */
    public static final synchronized void importTable(SQLiteDatabase oldDB)
    {
        if(oldDB == null || !oldDB.isOpen())
            return;

        Cursor cursor = oldDB.rawQuery(DBLessonContact.SQL_ALL_ITEMS, null);

        List<CLessonContact> listResult = new ArrayList<CLessonContact>();
        CLessonContact item;
        int position_id = cursor.getColumnIndex(ID);
        int position_lesson = cursor.getColumnIndex(LESSON);
        int position_contactId = cursor.getColumnIndex(CONTACT_ID);
        int position_deleted = cursor.getColumnIndex("deleted");


        while (cursor.moveToNext()) {
            item = new CLessonContact(cursor.getString(position_id));
            item.setLesson(cursor.getString(position_lesson) != null ?
                    cursor.getString(position_lesson).replace("''", "'") : null);
            item.setContact(cursor.getString(position_contactId));
            // An older table may lack the deleted column; getColumnIndex then returns -1 and the
            // item keeps the deleted value set by its constructor.
            if (position_deleted != -1) {
                item.setDeleted(cursor.getInt(position_deleted));
            }

            listResult.add(item);
        }
        cursor.close();

        if(listResult != null && !listResult.isEmpty())
        {
            for(CLessonContact item2 : listResult)
            {
                insert(item2);
            }
        }
    }
}
