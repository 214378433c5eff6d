/*
 * Stores links between a lesson name and a contact in the DBLessonContact table through the shared
 * SQLUtils instance. contentValues turns a CLessonContact into a row and getMappingData turns
 * cursor rows back into objects, replacing doubled quotes in the lesson name with single ones. The
 * lookups by contact or by lesson name return only the first mapped row, or null when none
 * matches. insert and update both write through SQLUtils.replace keyed on the id column.
 */
package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CLessonContact;

import java.util.ArrayList;
import java.util.List;

public final class DBLessonContact extends DBBase
{
    public final static String TABLE_NAME = "DBLessonContact";

    public final static String	ID 			= "id";
    public final static String	LESSON 		= "lesson";
    /**
     * The column name is "contact" while the constant is CONTACT_ID; queries and getMappingData
     * refer to it through this constant.
     */
    public final static String CONTACT_ID 	= "contact";

    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " ( "
                    +ID +" TEXT PRIMARY KEY, "
                    +LESSON +" TEXT, "
                    +CONTACT_ID +" TEXT"
                    +" )";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;

    public static final String SQL_ITEMS_WHERE 	= "SELECT * FROM "+TABLE_NAME +" WHERE ";
    public static final String SQL_ALL_ITEMS 		= "SELECT * FROM "+TABLE_NAME;

    protected DBLessonContact()
    {
    }

    /**
     * A null item is never written and gives -1.
     */
    public static final synchronized long insert(CLessonContact item)
    {
        return item != null ? SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item)) : -1;
    }

    public static final long update(CLessonContact item)
    {
        return insert(item);
    }

	/*
	-----------------------------------------------------------------------------------------------------------
	-----------------------------------------------------------------------------------------------------------
	SELECT
	-----------------------------------------------------------------------------------------------------------
	-----------------------------------------------------------------------------------------------------------
	 */

    public static final CLessonContact getItemBy(String contactId)
    {
        // Matches the contact column, not the row id, with the contact id placed directly inside
        // quotes.
        String sql = SQL_ITEMS_WHERE + CONTACT_ID + " = '" + contactId + "'";

        Cursor cur  = SQLUtils.getInstance().getCursor(sql);
        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                List<CLessonContact> items = getMappingData(cur);
                if (items != null && items.size() > 0)
                {
                    // The cursor is closed before the early return, so both exits close it.
                    cur.close();
                    return items.get(0);
                }
            }
            cur.close();
        }
        return null;
    }

    public static final CLessonContact getItemByLesson(String lesson)
    {
        // sqlEscapeString wraps the value in single quotes and doubles any quote inside it, e.g.
        // Art becomes 'Art'.
        String escape = DatabaseUtils.sqlEscapeString(lesson);
        String sql = SQL_ITEMS_WHERE + LESSON + " = " + escape;

        Cursor cur  = SQLUtils.getInstance().getCursor(sql);
        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                List<CLessonContact> items = getMappingData(cur);
                if (items != null && items.size() > 0)
                {
                    cur.close();
                    return items.get(0);
                }
            }
            cur.close();
        }
        return null;
    }

    /*
   -----------------------------------------------------------------------------------------------------------
	-----------------------------------------------------------------------------------------------------------
   HELPER
	-----------------------------------------------------------------------------------------------------------
	-----------------------------------------------------------------------------------------------------------
     */

    private static final List<CLessonContact> getMappingData(Cursor cur)
    {
        List<CLessonContact> items = new ArrayList<>();

        int id = cur.getColumnIndex(ID);
        int lesson = cur.getColumnIndex(LESSON);
        int contact = cur.getColumnIndex(CONTACT_ID);

        while(cur.moveToNext())
        {
            CLessonContact t = new CLessonContact(cur.getString(id));
            // Any doubled quote in the stored lesson name is read back as a single quote.
            t.setLesson(cur.getString(lesson) != null ? cur.getString(lesson).replace("''", "'") : null);
            t.setContact(cur.getString(contact));
            items.add(t);
        }
        return items;
    }

    private static final ContentValues contentValues(CLessonContact item)
    {
        ContentValues values = new ContentValues();

        values.put(ID, item.getKeyId());
        // Any doubled quote in the lesson name is collapsed to a single quote before storing, e.g.
        // O''Neil is written as O'Neil.
        values.put(LESSON, item.getLesson() != null ? item.getLesson().replaceAll("''", "'") : null);
        values.put(CONTACT_ID, item.getContact());

        return values;
    }

    public static final synchronized void deleteItem(CLessonContact item)
    {
        // The delete condition compares the contact column with the item's key id.
        SQLUtils.getInstance().delete(TABLE_NAME, CONTACT_ID +" = '" +item.getKeyId() +"'", null);
    }
}
