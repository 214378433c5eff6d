/*
 * Stores and reads user profiles in one SQLite table through static helpers, each of which fetches
 * the shared CSQLUtils instance. A write turns a CProfile into ContentValues, passing each text
 * field through convertApostrophe with true, and hands them to a replace call. A read runs a
 * SELECT, maps each cursor row back into a CProfile with convertApostrophe given false, and closes
 * the cursor. Insert and delete are synchronized on the class; the read methods are not.
 */
package com.mibetro.database.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.mibetro.database.CSQLUtils;
import com.mibetro.database.data.CProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p/>
 * This table includes the user's basic profile information:
 * name, school, classroom, year, photo, city, country
 * 
 */
public class DBProfile extends DBBase {
    
    /**
     * TABLE DATA
     */
    public static final String TABLE_NAME = "DBProfile";

    /**
     * These column names are used in CREATE_TABLE, as ContentValues keys and in cursor lookups, so
     * renaming one here changes the schema and both directions of mapping together.
     */
    public static final String PROFILE_ID = "profileId";
    public static final String NAME = "name";
    public static final String SCHOOL = "school";
    public static final String CLASSROOM = "classroom";
    public static final String YEAR = "year";
    public static final String PHOTO = "photo";
    public static final String CITY = "city";
    public static final String COUNTRY = "country";
  
    /**
     * CREATE TABLE
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE "+TABLE_NAME+" ( "+PROFILE_ID+" TEXT PRIMARY KEY, " +
                    NAME+" TEXT, " +
                    SCHOOL+" TEXT, " +
                    CLASSROOM+" TEXT, " +
                    YEAR+" TEXT, " +
                    CITY+" TEXT, " +
                    COUNTRY+" TEXT, " +
                    PHOTO +" TEXT )";
    
    /**
     * Schema statements for whatever creates or resets the database; the two SELECT prefixes are
     * completed by the query methods below, and SQL_ITEMS_WHERE needs a condition appended.
     */
    public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME; 
    public static final String SQL_ALL_ITEMS = "SELECT * FROM "+TABLE_NAME;
    public static final String SQL_ITEMS_WHERE = "SELECT * FROM "+TABLE_NAME+ " WHERE ";
    
    /**
     * CONSTRUCTOR
     */
    protected DBProfile() {}
    
    /**
     * INSERT ITEM
     * 
     * @param item
     * @return
     */
    public static final synchronized long insert(CProfile item) {
        // A null item writes nothing and returns -1; otherwise the result comes straight from
        // CSQLUtils.replace.
        if(item!=null){
        	CSQLUtils sql = CSQLUtils.getInstance();
        	return sql.replace(TABLE_NAME, null, contentValues(item));
        }
        return -1;
    }

    /**
     * UPDATE ITEM
     *
     * @param item
     * @return
     */
    public static final long update(CProfile item) {
        // Update goes through the same replace call as insert, so the two behave the same for a
        // given profile.
        return insert(item);
    }

    
    /**
     * GET ALL ITEMS
     * 
     * @return
     */
    public static final List<CProfile> getAllItems() {
        // The result is null, not an empty list, when the cursor is null or holds no rows, so
        // callers must check for null.
        String sql = SQL_ALL_ITEMS +" GROUP BY "+PROFILE_ID;
        CSQLUtils mDB = CSQLUtils.getInstance();

        List<CProfile> items = null;
        Cursor cur = mDB.getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                items = getMappingData(cur);
            }
            cur.close();
        }

        return items;
    }

    /**
     * GET ITEM BY ID
     * 
     * @param profileId
     * @return
     */
    public static final CProfile getItemBy(String profileId) {
    	// String.valueOf turns a null id into the text "null", so a null argument searches for
    	// that literal id instead of failing.
    	CProfile item = null;
    	
    	// quotes are doubled so the id cannot break out of the SQL literal
    	String sql = SQL_ITEMS_WHERE +PROFILE_ID+" = '"+String.valueOf(profileId).replace("'", "''")+"' GROUP BY "+PROFILE_ID;
        CSQLUtils mDB = CSQLUtils.getInstance();

        Cursor cur = mDB.getCursor(sql);
        if (cur != null) {
            if(cur.getCount() > 0){
            	List<CProfile> items  = getMappingData(cur);
            	// Only the first mapped row is returned; null means no row matched or no cursor
            	// was obtained.
            	if(items!=null && items.size()>0)
            		item = items.get(0);
            }
            cur.close();
        }

        return item;
	}

    /**
     * GET FIRST PROFILE
     *
     * @return
     */
    public static final CProfile getFirstItem() {
        CProfile item = null;

        // With no WHERE and no ORDER BY, the first profile is whichever row SQLite returns first;
        // with a single stored profile, that is the one returned.
        String sql = SQL_ALL_ITEMS;
        CSQLUtils mDB = CSQLUtils.getInstance();

        Cursor cur = mDB.getCursor(sql);
        if (cur != null) {
            if(cur.getCount() > 0){
                List<CProfile> items  = getMappingData(cur);
                if(items!=null && items.size()>0)
                    item = items.get(0);
            }
            cur.close();
        }

        return item;
    }

    /********************************************************************************
     * 
     * UTILS
     * 
     *********************************************************************************/
    
    /**
	 * GET MAPPING DATA
	 * 
	 * @param cur
	 * @return
	 */
	private static final List<CProfile> getMappingData(Cursor cur) {
		// Column indexes are looked up once before the loop, since every row of a SELECT * has the
		// same layout.
		List<CProfile> items = new ArrayList<CProfile>();
		
		int colProfile = cur.getColumnIndex(PROFILE_ID);
		int colName = cur.getColumnIndex(NAME);
		int colSchool = cur.getColumnIndex(SCHOOL);
		int colClassroom = cur.getColumnIndex(CLASSROOM);
		int colYear = cur.getColumnIndex(YEAR);
		int colCity = cur.getColumnIndex(CITY);
		int colCountry = cur.getColumnIndex(COUNTRY);
		int colPhoto = cur.getColumnIndex(PHOTO);

		// The cursor starts before the first row, so moveToNext visits each row once; an empty
		// cursor yields an empty list.
		while(cur.moveToNext()){
			// The id is read raw while every other column goes through convertApostrophe with
			// false, mirroring contentValues, which writes the id raw and the rest with true.
			CProfile item = new CProfile(cur.getString(colProfile));
			
			item.setName(convertApostrophe(cur.getString(colName), false));
			item.setSchool(convertApostrophe(cur.getString(colSchool), false));
			item.setClassroom(convertApostrophe(cur.getString(colClassroom), false));
			item.setYear(convertApostrophe(cur.getString(colYear), false));
			item.setCity(convertApostrophe(cur.getString(colCity), false));
			item.setCountry(convertApostrophe(cur.getString(colCountry), false));
			item.setPhoto(convertApostrophe(cur.getString(colPhoto), false));
			
			items.add(item);
		}
		return items;
	}

	/**
	 * CONTENT VALUES
	 * 
	 * @param item
	 * @return
	 */
	private static final ContentValues contentValues(CProfile item) {
		ContentValues values = new ContentValues();
		// The key id fills the TEXT PRIMARY KEY column, so two profiles with the same id cannot
		// both be stored.
		values.put(PROFILE_ID, item.getKeyId());
		values.put(NAME, convertApostrophe(item.getName(), true));
		values.put(SCHOOL, convertApostrophe(item.getSchool(), true));
		values.put(CLASSROOM, convertApostrophe(item.getClassroom(), true));
		values.put(YEAR, convertApostrophe(item.getYear(), true));
		values.put(CITY, convertApostrophe(item.getCity(), true));
		values.put(COUNTRY, convertApostrophe(item.getCountry(), true));
		values.put(PHOTO, convertApostrophe(item.getPhoto(), true));
		return values;
	}
	
   /**
	 * DELETE ITEM
	 * 
	 * @param item
	 */
	public static final synchronized void deleteItem(CProfile item) {
		CSQLUtils mDB = CSQLUtils.getInstance();
		// Requires a non-null item, since its key id is read unconditionally; the id is
		// quote-doubled as in getItemBy before it goes into the WHERE clause.
		String where = PROFILE_ID+" = '"+String.valueOf(item.getKeyId()).replace("'", "''")+"'";
		mDB.delete(TABLE_NAME, where, null);
	}
}
