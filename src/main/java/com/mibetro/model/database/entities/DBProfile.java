/*
 * Persists CProfile records in the DBProfile SQLite table, with one TEXT column per profile field
 * and profileId as the key. contentValues doubles every single quote in every field before the row
 * is written with replace. getMappingData halves them again when rows are read, so profiles must
 * be saved and loaded through this class for their text to round-trip unchanged. Fetches return
 * null rather than an empty list when nothing matches, and importTable copies all profiles from an
 * older database into the current one.
 */
package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CProfile;
import com.mibetro.model.database.data.CQuarter;

import java.util.ArrayList;
import java.util.List;

public class DBProfile extends DBBase {
	public static final String TABLE_NAME = "DBProfile";
	

	public static final String PROFILE_ID = "profileId";
	public static final String NAME = "name";
	public static final String SCHOOL = "school";
	public static final String CLASSROOM = "classroom";
	public static final String YEAR = "year";
	public static final String CITY = "city";
	public static final String COUNTRY = "country";	
	public static final String PHOTO = "photo";
	

	public static final String CREATE_TABLE = "CREATE TABLE "
			+ DBProfile.TABLE_NAME + " ( " 	
			+ DBProfile.PROFILE_ID + " TEXT PRIMARY KEY, "
			+ DBProfile.NAME + " TEXT, "
			+ DBProfile.SCHOOL + " TEXT, "			
			+ DBProfile.CLASSROOM+" TEXT, "	
			+ DBProfile.YEAR + " TEXT, "
			+ DBProfile.CITY + " TEXT, "
			+ DBProfile.COUNTRY +" TEXT, "					
			+ DBProfile.PHOTO +" TEXT"			
			+ " )";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
			+ DBProfile.TABLE_NAME;

	public static final String SQL_ALL_ITEMS = "SELECT * FROM "
			+ DBProfile.TABLE_NAME;

	public static final String SQL_ITEMS_WHERE = "SELECT * FROM "
			+ DBProfile.TABLE_NAME + " WHERE ";

	protected DBProfile() {
	}

	/* Insert/replace data */

	public final synchronized static long insert(CProfile item) {
		// A null profile returns -1. Otherwise any row with the same profileId is replaced.
		if (item != null)
			return SQLUtils.getInstance().replace(DBProfile.TABLE_NAME, null,
					contentValues(item));
		else
			return -1;
	}

	/**
	 * Behaves exactly like insert, so a profile that doesn't exist yet is created.
	 */
	public final static long update(CProfile item) {
		return insert(item);
	}

	/*Fetch data */
	public final static List<CProfile> getAllItems() {
		List<CProfile> items = null;
		// GROUP BY on the primary key yields one row per profile.
		String s = "SELECT * FROM " + DBProfile.TABLE_NAME + " GROUP BY "
				+ DBProfile.PROFILE_ID;
		Cursor cur = SQLUtils.getInstance().getCursor(s);

		if (cur != null) {
			// With no rows, items stays null.
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}

		return items;
	}

	public final static CProfile getItemBy(String profileId) {
		CProfile profile = null;
		String sql = "SELECT * FROM " + DBProfile.TABLE_NAME + " WHERE "
				+ DBProfile.PROFILE_ID + " = '" + profileId + "' GROUP BY "
				+ DBProfile.PROFILE_ID;
		Cursor cur = SQLUtils.getInstance().getCursor(sql);
		if (cur != null) {
			if (cur.getCount() > 0) {
				List<CProfile> items = getMappingData(cur);
				if (items != null && items.size() > 0) {
					profile = items.get(0);
				}
			}
			cur.close();
		}

		return profile;
	}
	
	/**
	 * No ORDER BY is given, so the first profile is whichever row SQLite returns first. The result
	 * is null when the table is empty.
	 */
	public final static CProfile getFirstItem() {
		CProfile profile = null;
		String sql = "SELECT * FROM " + DBProfile.TABLE_NAME;
		Cursor cur = SQLUtils.getInstance().getCursor(sql);
		if (cur != null) {
			if (cur.getCount() > 0) {
				List<CProfile> items = getMappingData(cur);
				if (items != null && items.size() > 0) {
					profile = items.get(0);
				}
			}
			cur.close();
		}

		return profile;
	}

	/**
	 * Reads each field as text and halves its doubled quotes, so stored "it''s" becomes "it's".
	 * Null columns stay null. The cursor is read from its current position, and the caller closes
	 * it.
	 */
	private final static List<CProfile> getMappingData(Cursor cur) {
		List<CProfile> items = new ArrayList<CProfile>();

		int profileId = cur.getColumnIndex(DBProfile.PROFILE_ID);
		int name = cur.getColumnIndex(DBProfile.NAME);
		int school = cur.getColumnIndex(DBProfile.SCHOOL);
		int classroom = cur.getColumnIndex(DBProfile.CLASSROOM);
		int year = cur.getColumnIndex(DBProfile.YEAR);
		int city = cur.getColumnIndex(DBProfile.CITY);
		int country = cur.getColumnIndex(DBProfile.COUNTRY);
		int photo = cur.getColumnIndex(DBProfile.PHOTO);

		while (cur.moveToNext()) {
			CProfile p = new CProfile(cur.getString(profileId));
			p.setName((cur.getString(name) != null) ? cur.getString(name).replaceAll("''","'") : null); 
			p.setSchool((cur.getString(school) != null) ? cur.getString(school).replaceAll("''","'") : null);
			p.setClassroom((cur.getString(classroom) != null) ? cur.getString(classroom).replaceAll("''","'") : null);
			p.setYear((cur.getString(year) != null) ? cur.getString(year).replaceAll("''","'") : null); 
			p.setCity((cur.getString(city) != null) ? cur.getString(city).replaceAll("''","'") : null); 
			p.setCountry((cur.getString(country) != null) ? cur.getString(country).replaceAll("''","'") : null); 
			p.setPhoto((cur.getString(photo) != null) ? cur.getString(photo).replaceAll("''","'") : null); 

			items.add(p);
		}

		return items;
	}

	/**
	 * Every text field has its single quotes doubled, and a null field is written as SQL NULL.
	 */
	private final static ContentValues contentValues(CProfile item) {
		ContentValues values = new ContentValues();
		values.put(DBProfile.PROFILE_ID, item.getKeyId());
		values.put(DBProfile.NAME, (item.getName() != null) ? item.getName().replaceAll("'", "''")
				: null);
		values.put(DBProfile.SCHOOL, (item.getSchool() != null) ? item.getSchool()
				.replaceAll("'", "''") : null);
		values.put(DBProfile.CLASSROOM, (item.getClassroom() != null) ? item.getClassroom()
			.replaceAll("'", "''") : null);
		values.put(DBProfile.YEAR, (item.getYear() != null) ? item.getYear()
			.replaceAll("'", "''") : null);
		values.put(DBProfile.CITY, (item.getCity() != null) ? item.getCity()
			.replaceAll("'", "''") : null);
		values.put(DBProfile.COUNTRY, (item.getCountry() != null) ? item.getCountry()
			.replaceAll("'", "''") : null);
		values.put(DBProfile.PHOTO, (item.getPhoto() != null) ? item.getPhoto()
			.replaceAll("'", "''") : null);
		
		return values;
	}

	/**
	 * Removes the row whose profileId equals the given item's key id.
	 */
	public final synchronized static void deleteItem(CQuarter item) {
		SQLUtils.getInstance().delete(DBProfile.TABLE_NAME,
				 DBProfile.PROFILE_ID + " = '" + item.getKeyId() + "'",
				null);
	}
	
	/**
	 * Copies each profile from the old database's DBProfile table, read by the same column names,
	 * and replaces any current row with the same profileId. A null or closed database is ignored,
	 * and the old cursor is closed before the inserts run.
	 */
	public final synchronized static void importTable(SQLiteDatabase oldDB){
		if(oldDB != null && oldDB.isOpen()){
			Cursor oldCur = oldDB.rawQuery(SQL_ALL_ITEMS, null);
			List<CProfile> templates = getMappingData(oldCur);
			oldCur.close();
			if(templates != null && !templates.isEmpty()){
				for (CProfile item : templates) {
					insert(item);
				}
			}
		}
	}
}
