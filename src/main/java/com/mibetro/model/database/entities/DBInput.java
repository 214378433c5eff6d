package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Input table.
 * 
 * Each input belongs to a parent and has a type.
 */
public class DBInput extends DBBase {
    //    table name
    public final static String TABLE_NAME = "DBInput";
    
    //    table fields
    public final static String INPUT_ID = "inputId";
    public final static String PARENT_ID = "parentId";
    public final static String CONTENT = "content";
    public final static String TYPE = "type";
    
    //    sql commands
    public final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( "
            + INPUT_ID + " TEXT PRIMARY KEY, "
            + PARENT_ID + " TEXT, "
            + CONTENT + " TEXT, "
            + TYPE + " INTEGER )";
    
    public final static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public final static String SQL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
    public final static String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
    
    /** Constructor <br>
     * Use static methods with this class.
     */
    protected DBInput() {
    }
    
    /**
     * Add new note input. If note input id exist the previous note input will be replaced. <br>
     * The replace operation should NEVER be used if another table references the changed row with a foreign key. <br>
     * 
     * @param item the input item.
     * @return new row ID for the inserted row, or -1 if an error occurred.
     */
    public final synchronized static long insert(final CInput item) {
        // A null item writes nothing and returns -1.
        if (item == null) {
            return -1;
        }
        
        // Replace deletes any row with the same inputId and inserts the full new row in its place.
        return (SQLUtils.getInstance().replace(
                TABLE_NAME,
                null,
                contentValues(item)));
    }
    
    
    /**
     * Update note input.
     * 
     * @param item the input to update.
     * @return new row ID for the inserted row, or -1 if an error occurred.
     */
    public final static long update(final CInput item) {
        return insert(item);
    }

    /**
     * Get an input by its id. 
     * 
     * @param id of input.
     * @return input item, or null if not exist data.
     */
    public final static CInput getItemBy(final String id) {
        final String sql = SQL_ITEMS_WHERE + 
                            INPUT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(id));
        
        final Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                List<CInput> items = getMappingData(cur);
                if (items != null && !items.isEmpty()) {
                    cur.close();
                    return items.get(0);
                }
            }
            
            cur.close();
        }
        
        return null;
    }
    
    /**
     * Get all notes input from DB. 
     * 
     * @return inputs list, or null if not exist data.
     */
    public final static List<CInput> getAllItems() {
        // inputId is the primary key, so grouping by it keeps one row per input.
        String sql = SQL_ALL_ITEMS + " GROUP BY " + INPUT_ID;

        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            List<CInput> items = null;
            if (cur.getCount() > 0) {
                items = getMappingData(cur);
            }
            cur.close();
            return items;
        }
        return null;
    }
    
    /**
     * Get inputs of a parent from DB. 
     * 
     * @param parentId of input.
     * @param type of input, time or other.
     * @return inputs list, or null if not exist data.
     */
    public static List<CInput> getItemsByParentAndType(final String parentId, final CInput.EInput type) {
        // Ordering by inputId, a TEXT column, sorts ids as strings, so "10" comes before "9".
        // getItemByParentAndType relies on this order to pick its item. A null parentId is matched
        // as the text "null".
        final String sql = SQL_ITEMS_WHERE + 
                            PARENT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(parentId))
                            + " AND " + TYPE + " = " + type.getId()
                            + " ORDER BY " + INPUT_ID;
        
        List<CInput> items = null;
        final Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                items = getMappingData(cur);
            }
            
            cur.close();
        }
        return items;
    }
    
    /**
     * Get note input object from DB.
     * 
     * @param parentId object parent of input.
     * @param type of input, time or other.
     * @return input item, or null if not exist data.
     */
    public static CInput getItemByParentAndType(final String parentId, final CInput.EInput type) {
        // This returns the matching input with the lowest id in string order, or null when none
        // match.
        final List<CInput> items = getItemsByParentAndType(parentId, type);
        if ( items != null && !items.isEmpty() ){
            return items.get(0);
        }else{
            return null;
        }
    }
    
    /**
     * Get data mapping of inputs. 
     * 
     * @param cur query data.
     * @return inputs data list.
     */
    private final static List<CInput> getMappingData(final Cursor cur) {
        final List<CInput> items = new ArrayList<CInput>();
    
        final int inputId = cur.getColumnIndex(INPUT_ID);
        final int content = cur.getColumnIndex(CONTENT);
        final int type = cur.getColumnIndex(TYPE);
        final int parent = cur.getColumnIndex(PARENT_ID);
        
        CInput p;
        while (cur.moveToNext()) {
            p = new CInput(cur.getString(inputId));
            // This undoes the quote doubling done in contentValues.
            p.setContent(cur.getString(content) != null ? cur.getString(content).replaceAll("''", "'") : null);
            // Type is stored through getId(), not the ordinal, and read back with
            // EInput.valueOf(int). Both must map the same numbers to the same constants.
            p.setType(CInput.EInput.valueOf(cur.getInt(type)));
            p.setParentId(cur.getString(parent));
            items.add(p);
        }
    
        return items;
    }
    
    /**
     * Set the input information. 
     * 
     * @param item the input.
     * @return values of information.
     */
    private final static ContentValues contentValues(final CInput item) {
        final ContentValues values = new ContentValues();
        
        values.put(INPUT_ID, item.getKeyId());
        // Single quotes are doubled here; getMappingData undoes it on read.
        values.put(CONTENT, item.getContent() != null ? item.getContent().replaceAll("'", "''") : null);
        values.put(TYPE, item.getType().getId());
        values.put(PARENT_ID, item.getParentId());
        
        return values;
    }

    /**
     * Delete note input. 
     * 
     * @param item the input.
     */
    public synchronized final static void deleteItem(final CInput item) {
        // The item must not be null. A null key becomes the text "null".
        SQLUtils.getInstance().delete(
                TABLE_NAME,
                INPUT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getKeyId())),
                null);
    }

    /**
     * Delete inputs by content and type. 
     * 
     * @param content of input.
     * @param type of input.
     */
    public synchronized final static void deleteItemByContent(final String content, final CInput.EInput type) {
        // This removes every input of the given type whose content equals the given text exactly,
        // and does nothing when none match. DBContacts.deleteItem calls it with a contact key as
        // the content.
        SQLUtils.getInstance().delete(
                TABLE_NAME,
                CONTENT + " = " + DatabaseUtils.sqlEscapeString(content != null ? content.replaceAll("'", "''") : null)
                    + " AND " + TYPE + " = " + type.getId(),
                null);
    }

    /**
     * Restore all inputs. 
     * 
     * @param oldDB the source database.
     */
    public synchronized final static void importTable(final SQLiteDatabase oldDB) {
        if (oldDB != null && oldDB.isOpen()) {

            // Rows are replaced into the current table by inputId, so inputs with the same id are
            // overwritten and all others are kept.
            final Cursor oldCur = oldDB.rawQuery(SQL_ALL_ITEMS, null);
            
            final List<CInput> templates = getMappingData(oldCur);
            oldCur.close();
            if (templates != null && !templates.isEmpty()) {
                for (final CInput item : templates) {
                    insert(item);
                }
            }
        }
    }
    
}
