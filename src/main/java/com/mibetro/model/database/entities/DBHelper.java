package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CHelper;
import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The helper table.
 */
public final class DBHelper extends DBBase {
    //    table name
    public final static String TABLE_NAME = "DBHelper";
    
    //    table fields
    public final static String HELPER_ID = "helperId";
    public final static String CONTENT = "content";
    public final static String HELPER_TYPE = "helperType";
    public final static String INDEX = "helperIndex";
    public final static String CATEGORY = "category";
    
    //    sql commands
    public final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
            + HELPER_ID + " TEXT PRIMARY KEY, "
            + HELPER_TYPE + " INTEGER, "
            + INDEX + " INTEGER, "
            + CATEGORY + " INTEGER, "
            + CONTENT + " TEXT )";
    
    public final static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public final static String SQL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
    /**
     * Every result built from this query is sorted by content text, and the array from
     * getAllContents follows that order.
     */
    public final static String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + CONTENT;
    
    /** Constructor <br>
     *  Use static methods with this class.
     */
    protected DBHelper() {
    }
    
    /**
     * Add new helper to DB, if helper Id is exist will be replace. <br>
     * The replace operation should NEVER be used if another table references the changed row with a foreign key. <br> 
     * 
     * @param item the helper item.
     * @return the new inserted row, or -1 if an error occurred.
     */
    public synchronized static final long insert(final CHelper item) {
        if (item == null) {
            return -1;
        }
        
        // Replace deletes any row with the same helperId and inserts the full new row in its
        // place.
        return (SQLUtils.getInstance().replace(
                TABLE_NAME,
                null,
                contentValues(item)));
    }
    
    /**
     * Update helper.
     * 
     * @param item the helper item.
     * @return the new inserted row, or -1 if an error occurred.
     */
    public final static long update(final CHelper item) {
        // This is the same full-row replace as insert; there is no partial update.
        return insert(item);
    }
    
    /**
     * Get all helpers from DB. 
     * 
     * @return helpers list, or null if not exist data.
     */
    public final static List<CHelper> getAllItems() {
        final Cursor cur = SQLUtils.getInstance().getCursor(SQL_ALL_ITEMS);
        
        List<CHelper> items = null;
        if (cur != null) {
            if (cur.getCount() > 0) {
                items = getMappingData(cur);
            }
            
            cur.close();
        }
        
        return items;
    }

    /**
     * Get helper by unique id. 
     * 
     * @param id of helper.
     * @return helper item, or null if not exist data.
     */
    public static CHelper getItemBy(final String id) {
        // At most one row matches, because helperId is the primary key.
        final String sql = SQL_ITEMS_WHERE + 
                            HELPER_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)) 
                            + " ORDER BY " + CONTENT;
        
        final Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            
            if (cur.getCount() > 0) {
                List<CHelper> items = getMappingData(cur);
                if (items != null && !items.isEmpty()){
                    // The cursor is closed on this early return as well as at the end, so every
                    // path closes it exactly once.
                    cur.close();
                    return items.get(0);
                }
            }
            
            cur.close();
        }
        
        return null;
    }

    /**
     * Get all helpers content from DB. 
     * 
     * @return helpers content list, or null if not exist data.
     */
    public final static String[] getAllContents() {
        final Cursor cur = SQLUtils.getInstance().getCursor(SQL_ALL_ITEMS);
        
        String[] array = null;
        if (cur != null) {
            if (cur.getCount() > 0) {
                // The array is sized to the row count. getMappingData yields one item per row, so
                // every slot gets filled.
                array = new String[cur.getCount()];
                
                int index = 0;
                List<CHelper> items = getMappingData(cur);
                
                for (CHelper h : items){
                    array[index++] = h.getContent();
                }
            }
            
            cur.close();
        }
        
        return array;
    }

    /**
     * Get all helpers from DB that has the same type. 
     * 
     * @param helperType the helper type
     * @return helpers list, or null if not exist data.
     */
    public static List<CHelper> getItemsBy(final CHelper.HelperType helperType) {
        // helperType must not be null. It is matched by ordinal, which is the same form
        // contentValues writes.
        String sql = SQL_ITEMS_WHERE + 
                        HELPER_TYPE + " = " + helperType.ordinal() 
                        + " ORDER BY " + CONTENT;
        final Cursor cur = SQLUtils.getInstance().getCursor(sql);
        
        List<CHelper> items = null;
        if (cur != null) {
            if (cur.getCount() > 0) {
                items = getMappingData(cur);
            }
            
            cur.close();
        }
        
        return items;
    }
    
    /**
     * Get helper by his content. 
     * 
     * @param content the helper content.
     * @return helper item, or null if not exist data.
     */
    public final static CHelper getItemOf(final String content) {
        // Content is not unique. When several helpers share it, the first row returned is used.
        final String sql = SQL_ITEMS_WHERE + 
                            CONTENT + " = " + DatabaseUtils.sqlEscapeString(content.replaceAll("'", "''"));
        final Cursor cur = SQLUtils.getInstance().getCursor(sql);
        
        CHelper helper = null;
        if (cur != null) {
            if (cur.getCount() > 0) {
                List<CHelper> items = getMappingData(cur);
                if (items != null && !items.isEmpty()){
                    helper = items.get(0);
                }
            }
            
            cur.close();
        }
        return helper;
    }

    /**
     * Get the index order of helper by his content. 
     * 
     * @param content the helper content.
     * @return helper item index.
     */
    public final static int getHelperIndex(String content) {
        // Null or blank content returns 0 without running a query. 0 is also returned when no row
        // matches, so callers cannot tell either case apart from a stored index of 0.
        if ( content == null || content.trim().isEmpty()){
            return 0;
        }
        
        final String sql = SQL_ITEMS_WHERE + 
                            CONTENT + " = " + DatabaseUtils.sqlEscapeString(content.replaceAll("'", "''"));
        final Cursor cur = SQLUtils.getInstance().getCursor(sql);
        
        int index = 0;
        if (cur != null) {
            if (cur.getCount() > 0) {
                // Only the first matching row's index is read.
                cur.moveToFirst();
                index = cur.getInt(cur.getColumnIndex(INDEX));
            }
            
            cur.close();
        }
        
        return index;
    }

    /**
     * Get helpers mapping data. 
     * 
     * @param cur the data from DB query.
     * @return helper list.
     */
    private final static List<CHelper> getMappingData(final Cursor cur) {
        final List<CHelper> items = new ArrayList<CHelper>();
        
        final int helperId = cur.getColumnIndex(HELPER_ID);
        final int content = cur.getColumnIndex(CONTENT);
        final int helperType = cur.getColumnIndex(HELPER_TYPE);
        final int index = cur.getColumnIndex(INDEX);
        final int category = cur.getColumnIndex(CATEGORY);
        
        CHelper h;
        while (cur.moveToNext()) {
            // HelperType.valueOf(int) must accept the value written by getHelperTypeOrdinal, so
            // reordering the HelperType constants changes the meaning of stored rows.
            h = new CHelper(
                    cur.getString(helperId),
                    cur.getString(content) != null ? cur.getString(content).replaceAll("''", "'") : null,
                    CHelper.HelperType.valueOf(cur.getInt(helperType)),
                    cur.getInt(index),
                    cur.getInt(category));
            items.add(h);
        }
    
        return items;
    }
    
    /**
     * Get new helper content. 
     * 
     * @param item the helper item.
     * @return content value.
     */
    private final static ContentValues contentValues(final CHelper item) {
        final ContentValues values = new ContentValues();
        
        values.put(HELPER_ID, item.getKeyId());
        // Single quotes are doubled here; getMappingData and getMappingOldData undo it on read.
        values.put(CONTENT, item.getContent() != null ? item.getContent().replaceAll("'", "''") : null);
        values.put(HELPER_TYPE, item.getHelperTypeOrdinal());
        values.put(INDEX, item.getIndex());
        values.put(CATEGORY, item.getCategory());
        
        return values;
    }

    /**
     * Delete helper from DB. 
     * 
     * @param item the helper item.
     */
    public synchronized final static void deleteItem(final CHelper item) {
        SQLUtils.getInstance().delete(
                TABLE_NAME,
                HELPER_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getKeyId())),
                null);
    }
    
    /**
     * Update the category of helpers that match a lesson title,
     * using the categories of the lessons resource. 
     * 
     * @param res the resources holding the lessons data. 
     */
    public synchronized static final void updateCategoryType(final Resources res) {
        // The column order in this SELECT fixes the indexes read below: 0 is the lesson title and
        // 1 is the helper id. A helper matches a lesson when its content equals the lesson title.
        String sql = "SELECT l.title, h." + HELPER_ID + ", h." + CATEGORY 
                + " FROM DBLesson l "
                + " JOIN " + TABLE_NAME + " h ON ( h." + CONTENT + " = l.title ) "
                + "ORDER BY l.title";
        
        final Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                try {
                    ContentValues cv = new ContentValues();
                    // The lessons resource is parsed once per call, but each joined row scans the
                    // whole lessons array, so the cost is rows × lessons.
                    JSONObject jsonRoot = CUtils.getJson(res, R.raw.lessons);
                    JSONArray lessons = jsonRoot.getJSONArray("lessons");
                    JSONObject item;
                    
                    while (cur.moveToNext()) {
                        for (int i=0; i < lessons.length(); i++){
                            item = lessons.getJSONObject(i);
                            // The first lesson entry with an equal title wins; later entries with
                            // the same title are ignored.
                            if ( cur.getString(0).equals( item.getString("title") ) ){
                                cv.clear();
                                cv.put(CATEGORY, item.getInt("category"));
                                // Only the category column changes; the other helper columns keep
                                // their values.
                                SQLUtils.getInstance().update(TABLE_NAME, cv, "helperId = ?", new String[] { cur.getString(1) });
                                break;
                            }
                        }
                    }
                    
                }catch (IOException e1) {
                    // A read or parse failure stops the loop. Rows updated before the failure keep
                    // their new category, and the rest keep their old one.
                    e1.printStackTrace();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            
            cur.close();
        }
    }
    
    /**
     * Restore data helper. 
     * 
     * @param oldDB the source database. 
     */
    public synchronized static final void importTable(final SQLiteDatabase oldDB) {
        if (oldDB != null && oldDB.isOpen()) {

            final Cursor oldCur = oldDB.rawQuery(SQL_ALL_ITEMS, null);
            
            // Index and category start at 0 for every imported helper. Any helper with the same
            // helperId in the current table is overwritten.
            final List<CHelper> templates = getMappingOldData(oldCur);
            oldCur.close();
            if (templates != null && !templates.isEmpty()) {
                for (final CHelper item : templates) {
                    insert(item);
                }
            }
        }
    }

    /**
     * Get helpers mapping data of old version. 
     * 
     * @param cur the data from DB query.
     * @return helpers list.
     */
    private final static List<CHelper> getMappingOldData(final Cursor cur) {
        // This reads only the id, content and type columns. The source query still sorts by
        // content, so that column must exist in the source table.
        final List<CHelper> items = new ArrayList<CHelper>();
        
        final int helperId = cur.getColumnIndex(HELPER_ID);
        final int content = cur.getColumnIndex(CONTENT);
        final int helperType = cur.getColumnIndex(HELPER_TYPE);
        
        CHelper h;
        while (cur.moveToNext()) {
            h = new CHelper(
                    cur.getString(helperId),
                    cur.getString(content) != null ? cur.getString(content).replaceAll("''", "'") : null,
                    CHelper.HelperType.valueOf(cur.getInt(helperType)),
                    0,0);
            items.add(h);
        }
    
        return items;
    }

    /**
     * Check if helper exist by content. 
     * 
     * @param content the helper content.
     * @return true if exist, else false.
     */
    public final static boolean isExistContent(final String content) {
        // A null content becomes the text "null" and is matched as such.
        final Cursor cur = SQLUtils.getInstance().getCursor(SQL_ITEMS_WHERE + CONTENT + " = "
                + DatabaseUtils.sqlEscapeString(String.valueOf(content).replaceAll("'", "''")));
        
        boolean exist = false;
        if (cur != null) {
            if (cur.getCount() > 0) {
                exist = true;
            }
            
            cur.close();
        }
        return exist;
    }
    
}
