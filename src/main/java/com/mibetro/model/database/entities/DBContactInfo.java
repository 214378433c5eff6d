/*
 * Stores contact details, each row holding an info key, the owning contact's id, a category number
 * and the text, in one SQLite table through SQLUtils. Writes go through insert-or-replace with
 * single quotes in the text doubled. Reads undo that and map the category number back through
 * EContactInfo.find, and importTable copies rows over from another open database.
 */
package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CContactInfo;

import java.util.ArrayList;
import java.util.List;

public final class DBContactInfo extends DBBase {

    public final static String TABLE_NAME = "DBContactInfo";

    public final static String INFO_ID = "id_info";
    public final static String CONTACT_ID = "id_contact";
    public final static String CATEGORY = "category";
    public final static String INFO = "information";

    public final static String DROP_TABLE = DROP + TABLE_NAME;
    /**
     * Several rows may share one contact id; the category is kept as its integer id.
     */
    public final static String CREATE_TABLE = CREATE + TABLE_NAME + " ( "
            + INFO_ID + " TEXT PRIMARY KEY, "
            + CONTACT_ID + " TEXT, "
            + CATEGORY + " INTEGER, "
            + INFO + " TEXT)";

    public final static String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
    public final static String SQL_ITEMS_WHERE = SQL_ALL_ITEMS + " WHERE ";

    protected DBContactInfo() {
    }

    /**
     * A null item yields -1; otherwise replace overwrites any row with the same info key.
     */
    public final static synchronized long insert(final CContactInfo item) {
        long result = -1;
        if (item != null) {
            result = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return result;
    }

    public static final long update(CContactInfo item) {
        return insert(item);
    }

    /**
     * The contact id goes into the SQL text between single quotes as given; null, not an empty
     * list, is returned when the contact has no rows.
     */
    public static List<CContactInfo> getItemsByContact(String contactId) {
        String sql = SQL_ITEMS_WHERE + CONTACT_ID + " = '" + contactId + "';";
        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                List<CContactInfo> items = getMappingData(cur);
                if (items != null && items.size() > 0) {
                    cur.close();
                    return items;
                }
            }
            cur.close();
        }
        return null;

    }

    /**
     * Walks from the cursor's current position to the end without closing it. The literal replace
     * turns each '' in the stored text back into '.
     */
    private final static List<CContactInfo> getMappingData(final Cursor cur) {
        List<CContactInfo> items = new ArrayList<CContactInfo>();
        int infoId = cur.getColumnIndex(INFO_ID);
        int contactId = cur.getColumnIndex(CONTACT_ID);
        int category = cur.getColumnIndex(CATEGORY);
        int info = cur.getColumnIndex(INFO);

        while (cur.moveToNext()) {
            CContactInfo contactInfo = new CContactInfo(cur.getString(infoId));
            contactInfo.setContactId(cur.getString(contactId));
            contactInfo.setCategory(CContactInfo.EContactInfo.find(cur.getInt(category)));
            contactInfo.setInfo(cur.getString(info) != null ? cur.getString(info).replace("''", "'") : null);
            items.add(contactInfo);
        }
        return items;
    }

    /**
     * Only the info text has its quotes doubled; the keys and category id are stored unchanged.
     */
    private final static ContentValues contentValues(final CContactInfo item) {
        ContentValues values = new ContentValues();
        values.put(INFO_ID, item.getKeyId());
        values.put(CONTACT_ID, item.getContactId());
        values.put(CATEGORY, item.getCategoryId());
        values.put(INFO, item.getInfo() != null ? item.getInfo().replaceAll("'", "''") : null);

        return values;
    }

    /**
     * Deletes the row whose info key matches; other details of the same contact stay.
     */
    public final static synchronized void deleteItem(final CContactInfo item) {
        SQLUtils.getInstance().delete(TABLE_NAME, INFO_ID + " = '" + item.getKeyId() + "'", null);
    }

    /**
     * Copies every row of the other database's table into this one through insert, replacing rows
     * with matching keys.
     */
    public static final synchronized void importTable(SQLiteDatabase oldDB) {
        if (oldDB != null && oldDB.isOpen()) {
            Cursor oldCur = oldDB.rawQuery(DBContactInfo.SQL_ALL_ITEMS, null);
            List<CContactInfo> templates = DBContactInfo.getMappingData(oldCur);
            oldCur.close();
            if (templates != null && !templates.isEmpty()) {
                for (CContactInfo item : templates) {
                    DBContactInfo.insert(item);
                }
            }
        }
    }

}
