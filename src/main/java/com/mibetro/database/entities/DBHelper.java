/*
 * Stores CHelper objects in the DBHelper table, using the shared database from CSQLUtils. Writes
 * go through contentValues, which doubles apostrophes in content, and reads go through
 * getMappingData, which undoes that while building CHelper objects. Lookups by content escape
 * their argument the same way so it matches the stored form. Writes are synchronized on the class,
 * every read method closes its cursor before returning, and list and array results are null rather
 * than empty when no row matches or no database is open.
 */
package com.mibetro.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.database.CSQLUtils;
import com.mibetro.database.data.CHelper;

import java.util.ArrayList;
import java.util.List;

public final class DBHelper extends DBBase {
	public static final String CREATE_TABLE = CREATE + "DBHelper ( " +
			"helperId TEXT PRIMARY KEY, " +
			"helperType INTEGER, " +		
			"content TEXT" +
			" )";
	
	public static final String TABLE_NAME = "DBHelper";		// Do not modify this line
	public static final String HELPER_ID = "helperId";		// Do not modify this line
	public static final String HELPER_TYPE = "helperType";	// Do not modify this line
	public static final String CONTENT = "content";			// Do not modify this line
	public static final String INDEX = "helperIndex";		// Do not modify this line
	public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME + " ORDER BY " + CONTENT;
	public static final String SQL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
	public static final String DROP_TABLE = DROP + TABLE_NAME;					
	
	protected DBHelper() {
		// Do Nothing
	}
	
	/**
	 * replace is SQLite's insert-or-replace, so a row with the same helperId is overwritten rather
	 * than duplicated, which is why update simply calls this. Returns the new row id, or -1 for a
	 * null helper, no open database or a failed write.
	 */
	public final synchronized static long insert(CHelper helper) {
        long id = -1;

        if (null != helper) {
            final SQLiteDatabase db = CSQLUtils.getInstance().getDatabase();
            if (null != db) {
                id = db.replace(TABLE_NAME, null, contentValues(helper));
            }
        }

        return id;
    }
	
	/**
	 * helper must be non-null because its key is read unconditionally; the row is removed by
	 * helperId alone.
	 */
	public final synchronized static void deleteItem(final CHelper helper) {
		final SQLiteDatabase db = CSQLUtils.getInstance().getDatabase();
		if (null != db) {
			db.delete(TABLE_NAME, HELPER_ID + " = ?", new String[] { helper.getKeyId() });
		}
	}
	
	/**
	 * Runs sql with bound ? arguments on the shared database; returns null when no database is
	 * open, which callers treat as no match.
	 */
	private final static Cursor query(final String sql, final String... args) {
		final SQLiteDatabase db = CSQLUtils.getInstance().getDatabase();
		return (null != db) ? db.rawQuery(sql, args) : null;
	}
	
	public final static long update(final CHelper helper) {
		return insert(helper);
	}
	
	public final static List<CHelper> getAllItems() {
		List<CHelper> items = null;
		final Cursor cur = CSQLUtils.getInstance().getCursor(SQL_ALL_ITEMS);
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		
		return items;
	}
	
	/**
	 * The array is sized from the row count and filled in cursor order, so it follows
	 * SQL_ALL_ITEMS's ascending order of the stored, escaped content text.
	 */
	public final static String[] getAllContents() {
		String[] items = null;
		final Cursor cur = CSQLUtils.getInstance().getCursor(SQL_ALL_ITEMS);
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = new String[cur.getCount()];
				final List<CHelper> helpers = getMappingData(cur);
				int index = 0;
				for(CHelper helper : helpers) {
					items[index++] = helper.getContent();
				}
			}
			cur.close();
		}
		
		return items;
	}		
	
	public final static boolean isExistContent(final String content) {
		boolean isExist = false;
		
		final Cursor cur = query(SQL_ITEMS_WHERE + CONTENT + " = ?", convertApostrophe(content, true));
		if (null != cur) {
			if(cur.getCount() > 0) {
				isExist = true;
			}
			
			cur.close();
		}		
		
		return isExist;
	}
	
	/**
	 * Reads the helperIndex column of the first row matching content; with no match, or when the
	 * result has no such column (getColumnIndex gives -1), 0 is returned.
	 */
	public final static int getHelperIndex(final String content) {
		int index = 0;
		
		final Cursor cur = query(SQL_ITEMS_WHERE + CONTENT + " = ?", convertApostrophe(content, true));
		if (null != cur) {
			if(cur.getCount() > 0) {
				cur.moveToFirst();
				final int column = cur.getColumnIndex(INDEX);
				if (column >= 0) {
					index = cur.getInt(column);
				}
			}
			
			cur.close();
		}
		
		return index;
	}
	
	public final static CHelper getItemOf(final String content) {
		CHelper helper = null;
		
		final Cursor cur = query(SQL_ITEMS_WHERE + CONTENT + " = ?", convertApostrophe(content, true));
		if (null != cur) {
			if(cur.getCount() > 0) {
				List<CHelper> helpers = getMappingData(cur);
				if ((null != helpers) && (!helpers.isEmpty())) {
					helper = helpers.get(0);
				}
			}
			
			cur.close();
		}
		
		return helper;
	}
	
	/**
	 * Starts with moveToNext, so it must receive a cursor that has not been moved yet; each row
	 * becomes a CHelper whose type is rebuilt from the stored integer.
	 */
	private final static List<CHelper> getMappingData(final Cursor cur) {
		final List<CHelper> items = new ArrayList<CHelper>();

		final int helperId = cur.getColumnIndex(HELPER_ID);
		final int content = cur.getColumnIndex(CONTENT);
		final int helperType = cur.getColumnIndex(HELPER_TYPE);
		
		CHelper helper;
		while (cur.moveToNext()) {
			helper = new CHelper(cur.getString(helperId),
					convertApostrophe(cur.getString(content), false),
					CHelper.HelperType.valueOf(cur.getInt(helperType)));
			items.add(helper);
		}
		
		return items;
	}	
	
	private final static ContentValues contentValues(final CHelper helper) {
		final ContentValues values = new ContentValues();
        values.put(HELPER_ID, helper.getKeyId());
        values.put(CONTENT, convertApostrophe(helper.getContent(), true));
        values.put(HELPER_TYPE, helper.getHelperTypeOrdinal());
        return values;
	}
}
