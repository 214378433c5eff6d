/*
 * Stores CNotification objects in the DBNotification SQLite table and reads them back, keyed by
 * notification id, with a parent id, a message, an alarm time and an integer type. Writes go
 * through contentValues and SQLUtils' replace. Reads build SQL from SQL_ITEMS_WHERE and map every
 * cursor row with getMappingData. Messages are stored with single quotes doubled and halved on
 * reading. Alarm times are stored as strings that getMappingData parses back into dates.
 * importTable copies the same table from an older database.
 */
package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CNotification;
import com.mibetro.utils.CDateUtils;

import java.util.ArrayList;
import java.util.List;

public final class DBNotification extends DBBase {

	public static final String TABLE_NAME = "DBNotification";

	public static final String NOTIFICATION_ID = "notificationId";
	public static final String PARENT_ID = "parentId";
	public static final String MESSAGE = "message";
	public static final String ALARM_TIME = "alarmTime";
	public static final String TYPE = "type";

	/**
	 * The alarm time column is declared DATE but holds the text from getAlarnTimeString.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ DBNotification.TABLE_NAME + " ( "
			+ DBNotification.NOTIFICATION_ID + " TEXT PRIMARY KEY, "
			+ DBNotification.PARENT_ID + " TEXT, " + DBNotification.MESSAGE
			+ " TEXT, " + DBNotification.ALARM_TIME+ " DATE, " + DBNotification.TYPE+ " INTEGER )";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS "
			+ DBNotification.TABLE_NAME;

	public static final String SQL_ALL_ITEMS = "SELECT * FROM "
			+ DBNotification.TABLE_NAME;

	public static final String SQL_ITEMS_WHERE = "SELECT * FROM "
			+ DBNotification.TABLE_NAME + " WHERE ";

	protected DBNotification() {
	}

	/* Insert/replace data */

	public final synchronized static long insert(CNotification nf) {
		// Replace overwrites any row with the same notificationId. A null argument returns -1
		// without a database call.
		if (nf != null) {
			return SQLUtils.getInstance().replace(DBNotification.TABLE_NAME,
					null, contentValues(nf));
		} else {
			return -1;
		}
	}

	public final static long update(CNotification nf) {
		return insert(nf);
	}

	/**
	 * Returns the notification with this id, or null when none exists.
	 */
	public static CNotification getItem(String id) {
		final String SQL = DBNotification.SQL_ITEMS_WHERE
				+ DBNotification.NOTIFICATION_ID + " = '" + id + "'";
		final Cursor cur = SQLUtils.getInstance().getCursor(SQL);
		CNotification item = null;
		if (cur.getCount() > 0) {
			item = getMappingData(cur).get(0);
		}
		cur.close();
		return item;
	}

	/**
	 * When several notifications share the parent id, only the first row the cursor returns is
	 * used.
	 */
	public static CNotification getItemByParentId(String parentId) {
		final String SQL = DBNotification.SQL_ITEMS_WHERE
				+ DBNotification.PARENT_ID + " = '" + parentId + "'";
		final Cursor cur = SQLUtils.getInstance().getCursor(SQL);
		CNotification item = null;
		if (cur.getCount() > 0) {
			item = getMappingData(cur).get(0);
		}
		cur.close();
		return item;
	}

	/**
	 * Returns null, not an empty list, when no notification has this type.
	 */
	public static List<CNotification> getItemByType(int type) {
		final String SQL = DBNotification.SQL_ITEMS_WHERE
				+ DBNotification.TYPE + " = " + type;
		final Cursor cur = SQLUtils.getInstance().getCursor(SQL);
		List<CNotification> items = null;
		if (cur.getCount() > 0) {
			items = getMappingData(cur);
		}
		cur.close();
		return items;
	}

	/**
	 * Advances the cursor from its current position. Each row becomes one notification, with its
	 * message quotes halved back from the doubled form contentValues writes.
	 */
	private final static List<CNotification> getMappingData(Cursor cur) {
		List<CNotification> items = new ArrayList<CNotification>();

		int notificationId = cur
				.getColumnIndex(DBNotification.NOTIFICATION_ID);
		int parentId = cur.getColumnIndex(DBNotification.PARENT_ID);
		int message = cur.getColumnIndex(DBNotification.MESSAGE);
		int alarmTime = cur.getColumnIndex(DBNotification.ALARM_TIME);
		int type = cur.getColumnIndex(DBNotification.TYPE);

		while (cur.moveToNext()) {
			CNotification item = new CNotification(cur.getString(notificationId));
			item.setParentId(cur.getString(parentId));
			item.setMessage((cur.getString(message) != null) ? cur.getString(
					message).replace("''", "'") : null);
			// The text is parsed with DAY_TIME_FORMAT_FORMATTER, so the string written by
			// getAlarnTimeString has to use that same format for the date to round-trip.
			item.setAlarmTime(CDateUtils.stringToDate(CDateUtils.DAY_TIME_FORMAT_FORMATTER, cur.getString(alarmTime)));
			item.setType(cur.getInt(type));
			items.add(item);
		}

		return items;
	}

	private final static ContentValues contentValues(CNotification item) {
		ContentValues values = new ContentValues();
		values.put(DBNotification.NOTIFICATION_ID, item.getKeyId());
		values.put(DBNotification.PARENT_ID, item.getParentId());
		// Single quotes are doubled, so "don't" is stored as "don''t", and getMappingData turns it
		// back.
		values.put(DBNotification.MESSAGE, (item.getMessage() != null) ? item
				.getMessage().replaceAll("'", "''") : null);
		values.put(DBNotification.ALARM_TIME, item.getAlarnTimeString());
		values.put(DBNotification.TYPE, item.getType());

		return values;
	}

	public final synchronized static void deleteItem(CNotification n) {
		SQLUtils.getInstance().delete(
				DBNotification.TABLE_NAME,
				DBNotification.NOTIFICATION_ID + " = '" + n.getKeyId() + "'",
				null);
	}
	
	/**
	 * Old rows are mapped with the same getMappingData, so the old table is read by the same
	 * column names. Each row is then inserted with replace, overwriting any current row with an
	 * equal id. A null or closed database is skipped.
	 */
	public final synchronized static void importTable(SQLiteDatabase oldDB){
		if(oldDB != null && oldDB.isOpen()){
			Cursor oldCur = oldDB.rawQuery(SQL_ALL_ITEMS, null);
			List<CNotification> templates = getMappingData(oldCur);
			oldCur.close();
			if(templates != null && !templates.isEmpty()){
				for (CNotification item : templates) {
					insert(item);
				}
			}
		}
	}
}
