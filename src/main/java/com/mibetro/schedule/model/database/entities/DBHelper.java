/*
 * Stores CHelper records in the DBHelper SQLite table and reads them back, using SQLUtils for the
 * app's own database and a raw SQLiteDatabase when importing. Writes build ContentValues with
 * every apostrophe in content doubled, and the cursor mappers undo that doubling when turning rows
 * back into CHelper objects. Deletion is normally a soft flag in the deleted column, which the
 * filtered reads skip. Every write through insert or update resets synced to 0 so getNotSyncedData
 * can report it, and setSyncedData is the one path here that stores synced as 1.
 * updateCategoryType fills the category column from a bundled lessons JSON resource.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.utils.CUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DBHelper extends DBBase {

    // constants for Helper DB table
    public static final String TABLE_NAME = "DBHelper";

    /**
     * Column names shared by the table definition, the ContentValues builder, the cursor mappers
     * and the raw SQL strings; renaming one changes the schema and every query built from it.
     */
    public static final String HELPER_ID = "helperId";
    public static final String CONTENT = "content";
    public static final String HELPER_TYPE = "helperType";
    public static final String INDEX = "helperIndex";
    public static final String CATEGORY = "category";

    /**
     * helperId is the primary key, so two writes with the same id target the same row; deleted and
     * synced are 0/1 flags that start at 0.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            HELPER_ID + " TEXT PRIMARY KEY, " +
            "deleted INTEGER DEFAULT 0, " +
            "synced INTEGER DEFAULT 0, " +
            HELPER_TYPE + " INTEGER, " +
            INDEX + " INTEGER, " +
            CATEGORY + " INTEGER, " +
            CONTENT + " TEXT " + ")";

    public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;

    public static final String SQL_ALL_ITEMS_WHERE = SQL_ALL_ITEMS + " WHERE ";

    /**
     * Soft-deleted rows carry deleted = 1; under SQL comparison rules a row whose deleted is NULL
     * is left out too, since NULL <> 1 is not true.
     */
    public static final String SQL_ALL_NOT_DELETED_ITEMS = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 ";

    /**
     * Ends with AND so callers append one more condition directly, for example helperType = 2
     * ORDER BY content.
     */
    public static final String SQL_ITEMS_NOT_DELETED_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 AND ";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Protected and empty; every member is static, so the class is used without creating
     * instances.
     */
    protected DBHelper() {
    }

    /**
     * This is a private method to map and return an exploded list data against
     * passed cursor object
     *
     * @param cursor
     * @return List<CHelper>
     */
    private static final List<CHelper> getMappingData(Cursor cursor) {
        // Maps every remaining row of the cursor from its current position; callers pass a fresh
        // cursor, which starts before the first row.
        List<CHelper> data = new ArrayList<CHelper>();
        CHelper curData = null;

        // Map data with column index
        int idColumn = cursor.getColumnIndex(HELPER_ID);
        int contentColumn = cursor.getColumnIndex(CONTENT);
        int helperTypeColumn = cursor.getColumnIndex(HELPER_TYPE);
        int helperIndexColumn = cursor.getColumnIndex(INDEX);
        int categoryColumn = cursor.getColumnIndex(CATEGORY);
        int deletedColumn = cursor.getColumnIndex("deleted");
        int syncedColumn = cursor.getColumnIndex("synced");
        String content;
        // iterate over the cursor list and map object with DB
        while (cursor.moveToNext()) {
            // Content is stored with each apostrophe doubled (see contentValues), so a stored
            // it''s reads back as it's; a NULL column stays null.
            content = cursor.getString(contentColumn)!=null?cursor.getString(contentColumn).replaceAll("''", "'"):null;
            // The stored helperType integer is turned back into the enum by HelperType.valueOf,
            // and index and category are copied as stored.
            curData = new CHelper(cursor.getString(idColumn), content,
                    CHelper.HelperType.valueOf(cursor
                            .getInt(helperTypeColumn)),
                    cursor.getInt(helperIndexColumn),
                    cursor.getInt(categoryColumn));
            curData.setDeleted(cursor.getInt(deletedColumn));
            curData.setSynced(cursor.getInt(syncedColumn));
            data.add(curData);
        }

        return data;
    }
    /**
     * This is a private method to map and return an exploded list data against
     * passed cursor object
     *
     * @param cursor
     * @return List<CHelper>
     */
    private static final List<CHelper> getMappingOldData(Cursor cursor) {
        // Unlike getMappingData, only id, content and type are read; index and category are passed
        // as 0, and the deleted and synced flags are not set here.
        List<CHelper> data = new ArrayList<CHelper>();
        CHelper curData = null;

        // Map data with column index
        int idColumn = cursor.getColumnIndex(HELPER_ID);
        int contentColumn = cursor.getColumnIndex(CONTENT);
        int helperTypeColumn = cursor.getColumnIndex(HELPER_TYPE);
        String content;
        // iterate over the cursor list and map object with DB
        while (cursor.moveToNext()) {
            content = cursor.getString(contentColumn)!=null?cursor.getString(contentColumn).replaceAll("''", "'"):null;
            curData = new CHelper(cursor.getString(idColumn), content,
                    CHelper.HelperType.valueOf(cursor
                            .getInt(helperTypeColumn)),0,0);
            data.add(curData);
        }

        return data;
    }
    /**
     * Create Content Values from the CHelper Object
     *
     * @param data
     * @return
     */
    private static final ContentValues contentValues(CHelper data) {
        // Builds the full row, so a write always overwrites every column, flags included, from the
        // object's current state.
        ContentValues values = new ContentValues();

        values.put(HELPER_ID, data.getKeyId());
        // Each apostrophe is doubled, so it's is stored as it''s; getMappingData halves the pairs
        // again and the content lookups double their argument the same way before comparing.
        values.put(CONTENT, data.getContent() != null ? data.getContent()
                .replaceAll("'", "''") : null);
        values.put(HELPER_TYPE, data.getHelperTypeOrdinal());
        values.put(INDEX, data.getIndex());
        values.put(CATEGORY, data.getCategory());
        values.put("deleted", data.isDeleted());
        values.put("synced", data.isSynced());

        return values;
    }

    /**
     * Synchronize methods for insert/update/delete/Select
     */
    public static final synchronized long insert(CHelper data) {
        // Mutates the passed object: its synced flag is set to 0 before the values are built, so
        // any local write is later picked up by getNotSyncedData. Returns the result of
        // SQLUtils.replace, or -1 for a null argument.
        if (data != null) {
            data.setSynced(0);
            return SQLUtils.getInstance().replace(DBHelper.TABLE_NAME, null,contentValues(data));
        }

        return -1;
    }
    /**
     * Same row write as insert but with synced set to 1 on the object, so the row drops out of
     * getNotSyncedData; unlike insert it does not take the class lock.
     */
    public static long setSyncedData(CHelper data) {
        if (data != null) {
            data.setSynced(1);
            return SQLUtils.getInstance().replace(DBHelper.TABLE_NAME, null,contentValues(data));
        }

        return -1;
    }

    /**
     * Delegates to insert, so an update also resets synced to 0 and rewrites the whole row for
     * that helperId.
     */
    public static final long update(CHelper data) {
        return insert(data);
    }

    public static final synchronized void deleteItem(CHelper data) {
        if (data != null) {
            // For a LESSON helper with non-empty content, books linked under that content as
            // subject name are unlinked before the flag is set.
            if(data.getHelperType()== CHelper.HelperType.LESSON&&!TextUtils.isEmpty(data.getContent()))DBBooks.unLinkBooksBySubjectName(data.getContent());

            // Soft delete: the row stays with deleted = 1 and, through update, synced = 0, so the
            // filtered reads skip it while getNotSyncedData still reports it.
            data.setDeleted(1);
            update(data);
        }
    }
    public static final synchronized void deleteItemPhysically(CHelper data) {
        if (data != null) {
            // Removes the row outright with the id bound as a parameter, so no deleted flag
            // remains for getNotSyncedData to report.
            SQLUtils.getInstance().delete(TABLE_NAME,HELPER_ID+" = ?",new String[]{String.valueOf(data.getKeyId())});
        }
    }

    /**
     * Returns null, not an empty list, when no non-deleted rows exist, so callers must check for
     * null.
     */
    public static final List<CHelper> getAllItems() {
        List<CHelper> data = null;
        Cursor cursor = SQLUtils.getInstance().getCursor(SQL_ALL_NOT_DELETED_ITEMS);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                data = getMappingData(cursor);
            }
            cursor.close();
        }
        return data;
    }

    public static final String[] getAllContents() {
        String[] data = null;
        Cursor cursor = SQLUtils.getInstance().getCursor(
                SQL_ALL_NOT_DELETED_ITEMS + " ORDER BY " + CONTENT);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // The array is sized from the cursor count before mapping; getMappingData then
                // walks the same cursor from its start, so each row fills one slot in content
                // order.
                data = new String[cursor.getCount()];
                int counter = 0;
                for (CHelper aData : getMappingData(cursor)) {
                    data[counter] = aData.getContent();
                    counter++;
                }
            }
            cursor.close();
        }
        return data;
    }

    public static List<CHelper> getItemsBy(CHelper.HelperType type) {
        List<CHelper> data = null;
        // Filters on the enum's ordinal and sorts by content; returns null when nothing matches.
        String sql = SQL_ITEMS_NOT_DELETED_WHERE + HELPER_TYPE + " = "
                + type.ordinal() + " ORDER BY " + CONTENT;
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                data = getMappingData(cursor);
            }
            cursor.close();
        }
        return data;
    }

    public static CHelper getItemBy(String helperId) {
        // String.valueOf turns a null id into the text null and sqlEscapeString quotes it, so a
        // null argument searches for that literal text.
        String sql = SQL_ITEMS_NOT_DELETED_WHERE + HELPER_ID + " = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(helperId)) + " ORDER BY " + CONTENT;
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                List<CHelper> data = getMappingData(cursor);

                // Only the first mapped row is returned; the cursor is closed on both exit paths.
                if (data != null && !data.isEmpty()) {
                    cursor.close();
                    return data.get(0);
                }
            }
            cursor.close();
        }
        return null;
    }

    public static final CHelper getItemOf(String content) {
        // The argument gets the same doubling as stored content, then sqlEscapeString quotes it:
        // it's becomes it''s and then the literal 'it''''s', which SQLite reads as it''s and so
        // matches the stored form.
        String sql = SQL_ITEMS_NOT_DELETED_WHERE + CONTENT + " = "
                + DatabaseUtils.sqlEscapeString(content.replaceAll("'", "''"));

        CHelper item = null;
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {

                List<CHelper> data = getMappingData(cursor);

                if (data != null && !data.isEmpty()) {
                    // When several non-deleted rows share the content, the first row the cursor
                    // returns is used, as the query has no ORDER BY.
                    item = data.get(0);
                }

            }
            cursor.close();
        }

        return item;
    }
    public static final boolean isExistContent(String content) {
        String sql = SQL_ITEMS_NOT_DELETED_WHERE + CONTENT + " = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(content).replaceAll("'", "''"));

        boolean exists = false;
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exists = true;
            }
            cursor.close();
        }

        return exists;
    }

    public static final int getHelperIndex(String content) {
        // Null or blank content short-circuits to 0, the same value returned when no row matches.
        if (content == null || content.trim().isEmpty()) {
            return 0;
        }

        int index = 0;

        String sql = SQL_ITEMS_NOT_DELETED_WHERE + CONTENT + " = "
                + DatabaseUtils.sqlEscapeString(content.replaceAll("'", "''"));

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Reads the index from the first matching row only.
                index = cursor.getInt(cursor.getColumnIndex(DBHelper.INDEX));
            }
            cursor.close();
        }
        return index;
    }

    public static final synchronized void updateCategoryType(Resources resources) {
        // Joins lesson titles to helper content: only non-deleted helpers whose content equals
        // some DBLesson title come back, with column 0 the title and column 1 the helperId.
        String sql = "SELECT l.title, h.helperId, h.category FROM DBLesson l " +
                " JOIN DBHelper h ON ( h.content = l.title )" +
                " WHERE h.deleted <> 1 ORDER BY l.title";
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                JSONArray jsonList;
                JSONObject oneJson;
                ContentValues values;
                try {
                    values = new ContentValues();
                    // Loaded once before the loop; each cursor row then scans the lessons array,
                    // so the work is rows times entries.
                    jsonList = CUtils.getJson(resources, R.raw.lessons).getJSONArray("lessons");
                    while (cursor.moveToNext()) {
                        for (int i = 0; i < jsonList.length(); i++) {
                            oneJson = jsonList.getJSONObject(i);
                            // The first JSON entry whose title equals the row's title sets the
                            // category; later entries with the same title are skipped by the
                            // break.
                            if (cursor.getString(0).equals(oneJson.getString("title"))) {
                                values.clear();
                                values.put(CATEGORY, oneJson.getInt("category"));
                                // Only the category column is written, so the deleted and synced
                                // flags stay as they were.
                                SQLUtils.getInstance().update(TABLE_NAME, values, HELPER_ID + " = ?", new String[]{cursor.getString(1)});
                                break;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure, such as a missing JSON key, stops the remaining updates but
                    // keeps those already written; the cursor is still closed below.
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
    }
    /**
     * Copies every row of the other database, keeping the deleted flag. The synced column is
     * not read, and each row goes through insert. As a result it replaces any local
     * row with the same helperId and is marked unsynced.
     */
    public static final synchronized void importTable(SQLiteDatabase sqLiteDatabase) {
        // A null or closed source database is skipped without any change.
        if (sqLiteDatabase != null && sqLiteDatabase.isOpen()) {
            Cursor cursor = sqLiteDatabase.rawQuery(SQL_ALL_ITEMS, null);
            List<CHelper> data = new ArrayList<CHelper>();
            CHelper curData = null;

            // Map data with column index
            int idColumn = cursor.getColumnIndex(HELPER_ID);
            int contentColumn = cursor.getColumnIndex(CONTENT);
            int helperTypeColumn = cursor.getColumnIndex(HELPER_TYPE);
            int helperIndexColumn = cursor.getColumnIndex(INDEX);
            int categoryColumn = cursor.getColumnIndex(CATEGORY);
            int deletedColumn = cursor.getColumnIndex("deleted");
            String content;
            // iterate over the cursor list and map object with DB
            while (cursor.moveToNext()) {
                content = cursor.getString(contentColumn)!=null?cursor.getString(contentColumn).replaceAll("''", "'"):null;
                curData = new CHelper(cursor.getString(idColumn), content,
                        CHelper.HelperType.valueOf(cursor
                                .getInt(helperTypeColumn)),
                        cursor.getInt(helperIndexColumn),
                        cursor.getInt(categoryColumn));
                // getColumnIndex returns -1 when the source table has no deleted column; the flag
                // is then not set here.
                if (deletedColumn != -1) {
                    curData.setDeleted(cursor.getInt(deletedColumn));
                }
                data.add(curData);
            }
            // The cursor is closed before writing, so the whole source table is held in memory
            // first; insert locks on the same class lock this method already holds.
            cursor.close();
            if (data != null && !data.isEmpty()) {
                for (CHelper item : data) {
                    insert(item);
                }
            }
        }
    }

    /**
     * No deleted filter, so soft-deleted rows with synced = 0 are returned too and deletions get
     * reported; returns null when there are none.
     */
    public static List<CHelper> getNotSyncedData() {
        List<CHelper> data = null;
        String sql = "SELECT * FROM " + TABLE_NAME + " WHERE synced = 0;";
        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                data = getMappingData(cursor);
            }
            cursor.close();
        }
        return data;
    }
}
