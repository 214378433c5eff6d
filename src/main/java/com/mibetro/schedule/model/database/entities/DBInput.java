/*
 * Persists CInput records in the DBInput table through SQLUtils and maps rows back into CInput
 * objects, each carrying a content string, a CInput.EInput type and a parent id. Content
 * apostrophes are doubled on write and halved on read, the same convention DBHelper uses. insert
 * and update store synced = 0 while setSyncedData stores 1. Soft deletes set the deleted flag and
 * are hidden from the filtered reads, while deleteItemPhysically and deleteItemByContent remove
 * rows. importTable copies rows from another database, and getNotSyncedData lists pending rows
 * minus those without content.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CInput;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DBInput extends DBBase {

    // constants for Input DB table
    public static final String TABLE_NAME = "DBInput";

    public static final String INPUT_ID = "inputId";
    public static final String CONTENT = "content";
    public static final String TYPE = "type";
    public static final String PARENT_ID = "parentId";

    /**
     * inputId is the primary key; parentId is plain text with no foreign key, so nothing in the
     * table ties it to a parent row.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            INPUT_ID + " TEXT PRIMARY KEY, " +
            "deleted INTEGER DEFAULT 0, " +
            "synced INTEGER DEFAULT 0, " +
            PARENT_ID + " TEXT, " +
            CONTENT + " TEXT, " +
            TYPE + " INTEGER " + ")";

    public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;

    public static final String SQL_ALL_ITEMS_WHERE = SQL_ALL_ITEMS + " WHERE ";

    public static final String SQL_ALL_NOT_DELETED_ITEMS = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 ";

    /**
     * Ends with AND so callers append one more condition, for example parentId = 'x' AND type = 1.
     */
    public static final String SQL_ITEMS_NOT_DELETED_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 AND ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Protected and empty; every member is static.
     */
    protected DBInput() {
    }

    /**
     * This is a private method to map and return an exploded list data against
     * passed cursor object
     *
     * @param cursor
     * @return List<CInput>
     */
    private static final List<CInput> getMappingData(Cursor cursor) {
        List<CInput> data = new ArrayList<>();
        CInput curData = null;

        // Map data with column index
        int idColumn = cursor.getColumnIndex(INPUT_ID);
        int contentColumn = cursor.getColumnIndex(CONTENT);
        int typeColumn = cursor.getColumnIndex(TYPE);
        int parentColumn = cursor.getColumnIndex(PARENT_ID);
        int deletedColumn = cursor.getColumnIndex("deleted");
        int syncedColumn = cursor.getColumnIndex("synced");
        String content;

        // iterate over the cursor list and map object with DB
        while (cursor.moveToNext()) {
            curData = new CInput(cursor.getString(idColumn));
            // Undoes the apostrophe doubling done in contentValues; NULL content stays null.
            content = cursor.getString(contentColumn)!=null?cursor.getString(contentColumn).replaceAll("''", "'"):null;
            curData.setContent(content);
            // type is stored as EInput.getId(), not the ordinal, and EInput.valueOf maps that id
            // back.
            curData.setType(CInput.EInput.valueOf(cursor.getInt(typeColumn)));
            curData.setParentId(cursor.getString(parentColumn));
            curData.setDeleted(cursor.getInt(deletedColumn));
            curData.setSynced(cursor.getInt(syncedColumn));
            data.add(curData);
        }

        return data;
    }
    /**
     * Create Content Values from the CInput Object
     *
     * @param data
     * @return
     */
    private static final ContentValues contentValues(CInput data) {
        ContentValues values = new ContentValues();

        values.put(INPUT_ID, data.getKeyId());
        // Each apostrophe is doubled, so it's is stored as it''s.
        values.put(CONTENT, data.getContent() != null ? data.getContent().replaceAll("'", "''") : null);
        // getType() is dereferenced here, so a CInput needs a type before it can be written.
        values.put(TYPE, data.getType().getId());
        values.put(PARENT_ID, data.getParentId());
        values.put("deleted", data.isDeleted());
        values.put("synced", data.isSynced());

        return values;
    }

    /**
     * Synchronize methods for insert/update/delete/Select
     */
    public static final synchronized long insert(CInput data) {
        if (data != null) {
            // Marks the passed object unsynced before building the row, so every insert or update
            // shows up in getNotSyncedData; -1 means a null argument.
            data.setSynced(0);
            return SQLUtils.getInstance().replace(DBInput.TABLE_NAME, null,contentValues(data));
        }

        return -1;
    }
    public static long setSyncedData(CInput data) {
        if (data != null) {
            // Writes the same full row with synced = 1 so it leaves getNotSyncedData; it does not
            // take the class lock.
            data.setSynced(1);
            return SQLUtils.getInstance().replace(DBInput.TABLE_NAME, null,contentValues(data));
        }

        return -1;
    }

    public static final long update(CInput data) {
        // Delegates to insert, so an update also resets synced to 0 and rewrites every column.
        return insert(data);
    }

    public static final synchronized void deleteItem(CInput data) {
        if (data != null) {
            // Soft delete: deleted = 1 and synced = 0 keep the row for the sync list while the
            // filtered reads skip it.
            data.setDeleted(1);
            update(data);
        }
    }
    public static final synchronized void deleteItemPhysically(CInput data) {
        if (data != null) {
            // Removes the row by its bound id, leaving nothing for getNotSyncedData to report.
            SQLUtils.getInstance().delete(TABLE_NAME,INPUT_ID+" = ?",new String[]{String.valueOf(data.getKeyId())});
        }
    }

    public static final CInput getItemBy(String inputId) {
        // A null id becomes the text null via String.valueOf, which sqlEscapeString then quotes.
        String sql = SQL_ITEMS_NOT_DELETED_WHERE + INPUT_ID + " = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(inputId));
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {

                List<CInput> data = getMappingData(cursor);

                if (data != null && !data.isEmpty()) {
                    cursor.close();
                    return data.get(0);
                }

            }
            cursor.close();
        }

        return null;
    }

    public static final List<CInput> getAllItems() {
        List<CInput> data = null;
        Cursor cursor = SQLUtils.getInstance().getCursor(
                SQL_ALL_NOT_DELETED_ITEMS + " GROUP BY " + INPUT_ID);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                data = getMappingData(cursor);
            }
            cursor.close();
        }

        return data;
    }

    public static List<CInput> getItemsByParentAndType(String parentId, CInput.EInput type) {
        List<CInput> data = null;
        // Both filters use the stored forms: parentId as a quoted string and type as its EInput
        // id; results are sorted by inputId as text, and the method returns null when nothing
        // matches.
        String sql = SQL_ITEMS_NOT_DELETED_WHERE + PARENT_ID + " = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(parentId)) + " AND " + TYPE + " = "
                + type.getId() + " ORDER BY " + INPUT_ID;
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                data = getMappingData(cursor);
            }
            cursor.close();
        }
        return data;
    }

    public static CInput getItemByParentAndType(String parentId, CInput.EInput type) {
        // Returns the row with the lowest inputId in that text ordering, or null.
        List<CInput> data = getItemsByParentAndType(parentId,type);
        if (data != null && !data.isEmpty()) {
            return data.get(0);
        }
        return null;
    }

    public static final synchronized void deleteItemByContent(String content, CInput.EInput type) {
        // Physically deletes every row, soft-deleted or not, whose content and type both match;
        // the content is doubled then quoted, so it's becomes 'it''''s' and matches the stored
        // it''s.
        SQLUtils.getInstance().delete(
                TABLE_NAME,
                CONTENT
                        + " = "
                        + DatabaseUtils.sqlEscapeString(content.replaceAll("'", "''"))
                        + " AND "
                        + TYPE + " = "
                        + type.getId()
                , null);
    }

    /**
     * Reads all rows of the other database, keeping deleted but not synced values. Each row is
     * inserted here as unsynced and replaces a local row with the same inputId.
     */
    public static final synchronized void importTable(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            Cursor cursor = sqLiteDatabase.rawQuery(SQL_ALL_ITEMS, null);
            List<CInput> data = new ArrayList<CInput>();
            CInput curData = null;
            // Mapping runs inside try so the cursor is closed even if a column lookup or an enum
            // conversion throws.
            try {

            // Map data with column index
            int idColumn = cursor.getColumnIndex(INPUT_ID);
            int contentColumn = cursor.getColumnIndex(CONTENT);
            int typeColumn = cursor.getColumnIndex(TYPE);
            int parentIdColumn = cursor.getColumnIndex(PARENT_ID);
            int deletedColumn = cursor.getColumnIndex("deleted");
            String content;

            // iterate over the cursor list and map object with DB
            while (cursor.moveToNext()) {
                curData = new CInput(cursor.getString(idColumn));
                content = cursor.getString(contentColumn)!=null?cursor.getString(contentColumn).replaceAll("''", "'"):null;
                curData.setContent(content);
                curData.setType(CInput.EInput.valueOf(cursor.getInt(typeColumn)));
                curData.setParentId(cursor.getString(parentIdColumn));
                // -1 means the source table has no deleted column, and the flag is then not set
                // here.
                if (deletedColumn != -1) {
                    curData.setDeleted(cursor.getInt(deletedColumn));
                }
                data.add(curData);
            }
            } finally {
                cursor.close();
            }

            // Each row goes through insert, which sets synced = 0 and replaces any local row with
            // the same inputId.
            if (data != null && !data.isEmpty()) {
                for (CInput item : data) {
                    insert(item);
                }
            }
        }
    }

    public static List<CInput> getNotSyncedData() {
        List<CInput> data = null;
        // No deleted filter, so soft deletes are included in the pending list.
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE synced = 0;";
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                data = getMappingData(cursor);
            }
            cursor.close();
        }
        // drop entries without content
        if(!CSupportUtils.isEmpty(data)){
            Iterator<CInput> iterator = data.iterator();
            while (iterator.hasNext()) {
                if(CSupportUtils.isEmpty(iterator.next().getContent())) iterator.remove();
            }
        }
        return data;
    }
}
