/*
 * Persists date ranges as CQuarter rows in one SQLite table. Start and end dates are stored as
 * text produced by CDateUtils with DAY_IGNORE_TIME_FORMATTER and are parsed back with the same
 * formatter. Writes go directly to the SQLiteDatabase obtained from CSQLUtils and are skipped when
 * it is null; reads run a SELECT through CSQLUtils, map each row with getMappingData and close the
 * cursor. While mapping, each row gets a localized title chosen from the month span between its
 * dates, so reading needs the CApp instance and its context.
 */
package com.mibetro.database.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.model.CApp;
import com.mibetro.database.CSQLUtils;
import com.mibetro.database.data.CQuarter;
import com.mibetro.schedule.R;
import com.mibetro.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class DBQuarter extends DBBase {
	
	/**
	 * TABLE DATA
	 */
	public static final String TABLE_NAME = "DBQuarter";

	public static final String QUARTER_ID = "quarterId";
	/**
	 * Declared as DATE, but values are written as formatted strings, so SQL comparisons on these
	 * columns compare that text.
	 */
	public static final String START_DATE = "startDate";
	public static final String END_DATE = "endDate";
	
	/**
	 * CREATE TABLE
	 */
	public static final String CREATE_TABLE =
			"CREATE TABLE "+TABLE_NAME+" ( "+QUARTER_ID+" TEXT PRIMARY KEY, "+
					START_DATE+" DATE, " +
					END_DATE+" DATE )";
	
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME; 
	public static final String SQL_ALL_ITEMS = "SELECT * FROM "+TABLE_NAME;
    public static final String SQL_ITEMS_WHERE = "SELECT * FROM "+TABLE_NAME+ " WHERE ";
	
	/**
	 * CONSTRUCTOR
	 */
	protected DBQuarter() {}
	
	/**
	 * INSERT ITEM
	 * 
	 * @param item
	 * @return
	 */
	public static final synchronized long insert(CQuarter item) {
		// -1 is returned for a null item or a null database, and SQLiteDatabase.replace also
		// returns -1 on error, so callers cannot tell these cases apart.
		if(item!=null){
			CSQLUtils mDB = CSQLUtils.getInstance();
			SQLiteDatabase db = mDB.getDatabase();
			if(db!=null)
				return db.replace(TABLE_NAME, null, contentValues(item));
		}	
		
		return -1;
	}

	/**
	 * UPDATE ITEM
	 * 
	 * @param item
	 * @return
	 */
	public static final long update(CQuarter item) {
		// SQLite's replace deletes any row with the same quarterId before inserting, so updating a
		// quarter that is not stored creates it.
		return insert(item);
	}
	
	/**
	 * GET ALL ITEMS
	 * 
	 * @return
	 */
	public static final List<CQuarter> getAllItems() {
		// Rows come back ordered by the stored start-date text; null is returned when there are
		// none.
		String sql = SQL_ALL_ITEMS+" GROUP BY "+QUARTER_ID+" ORDER BY "+START_DATE;
		CSQLUtils mDB = CSQLUtils.getInstance();

		List<CQuarter> items = null;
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
	 * GET ITEM BY QUARTER ID
	 * 
	 * @param quarterId
	 * @return
	 */
	public static final CQuarter getItemBy(String quarterId) {
		// Returns the first mapped row or null; a null id becomes the literal text "null" through
		// String.valueOf.
		CQuarter item = null;
    	
    	// quotes are doubled so the id cannot break out of the SQL literal
    	String sql = SQL_ITEMS_WHERE +QUARTER_ID+" = '"+String.valueOf(quarterId).replace("'", "''")+"' GROUP BY "+QUARTER_ID;
        CSQLUtils mDB = CSQLUtils.getInstance();

        Cursor cur = mDB.getCursor(sql);
        if (cur != null) {
            if(cur.getCount() > 0){
            	List<CQuarter> items  = getMappingData(cur);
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
	private static final List<CQuarter> getMappingData(Cursor cur) {
		List<CQuarter> items = new ArrayList<>();
		
		int colQuarterId = cur.getColumnIndex(QUARTER_ID);
		int colStartDate = cur.getColumnIndex(START_DATE);
		int colEndDate = cur.getColumnIndex(END_DATE);
		
		Date sd, ed;
		String title;
		// Both Calendars are reused across rows; only their year and month fields feed the title
		// choice.
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		
		while(cur.moveToNext()){
			sd = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cur.getString(colStartDate));
			ed = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cur.getString(colEndDate));
			CQuarter item = new CQuarter(cur.getString(colQuarterId), sd, ed);

            c1.setTime(sd);c2.setTime(ed);
            // The span ignores days. For a start in month index 8 and an end in month index 2 of
            // the next year, diffMonth = 1*12 + 2 - 8 = 6, which picks the half-year title; an end
            // in month index 1 gives 5 and the quarter title.
            int diffYear = ( c2.get(Calendar.YEAR) - c1.get( Calendar.YEAR) );
            int diffMonth = diffYear * 12 + c2.get(Calendar.MONTH) - c1.get( Calendar.MONTH );
			Context c = CApp.getInstance().getBaseContext();
			// The two branches cover every integer, so each row gets one of the two titles; an end
			// before the start gives a negative span and the quarter title.
			if(diffMonth<=5){
				title = c.getString(R.string.quarter);
				item.setTitle(title);
			}else if(diffMonth>=6){
				title = c.getString(R.string.half_year);
				item.setTitle(title);
			}

			items.add(item);
		}
		return items;
	}

	/**
	 * GET QUARTERS IN YEAR
	 *
	 * @param measureYear
	 * @return
	 */
	public static final List<CQuarter> getQuartersInYear(Date measureYear) {
		List<CQuarter> items = null;

		Calendar c = Calendar.getInstance();
		c.setTime(measureYear);
		// The upper bound is 31 August of the year after measureYear's year, keeping measureYear's
		// time of day; the query matches start dates from measureYear up to, but not including,
		// that day.
		c.set(c.get(c.YEAR)+1, Calendar.AUGUST, 31);

		String startDate = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, measureYear);
		// fromDate holds that exclusive upper bound; both bounds use the same formatter as the
		// stored values, so the text comparison lines up with the column.
		String fromDate = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, c.getTime());

		String sql = SQL_ITEMS_WHERE +START_DATE+" >= '"+startDate+"' AND "+START_DATE+" < '"+fromDate+"' ORDER BY "+START_DATE;
		CSQLUtils mDB = CSQLUtils.getInstance();


		Cursor cur = mDB.getCursor(sql);
		if (cur != null) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}

		// Null, not an empty list, when no start date falls in the range.
		return items;
	}


	
	/**
	 * CONTENT VALUES
	 * 
	 * @param item
	 * @return
	 */
	private static final ContentValues contentValues(CQuarter item) {
		ContentValues values = new ContentValues();
		values.put(QUARTER_ID, item.getKeyId());
		
		// Same formatter that getMappingData uses for parsing, so the stored text can be read back
		// there.
		String dStartDate = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, item.getStartDate());
		values.put(START_DATE, dStartDate);
		
		String dEndDate = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, item.getEndDate());
		values.put(END_DATE, dEndDate);
		
		return values;
	}
	
	/**
	 * DELETE ITEM
	 * 
	 * @param item
	 */
	public static final synchronized void deleteItem(CQuarter item) {
		CSQLUtils mDB = CSQLUtils.getInstance();

		// Requires a non-null item; when the database is null, the delete is skipped and nothing
		// is reported.
		String where = QUARTER_ID+" = '"+String.valueOf(item.getKeyId()).replace("'", "''")+"'";
		if (mDB.getDatabase() != null) {
			mDB.getDatabase().delete(TABLE_NAME, where, null);
		}
	}
}
