/*
 * Keeps contact detail rows (a category code plus text, owned by a contact id) in a table with
 * soft-delete and sync flags, using static helpers over the SQLUtils singleton. insert and update
 * reset synced to 0 and, after a successful write, re-save the owning contact through
 * DBContacts.insert, which resets that contact's synced flag too. setSyncedData is the path here
 * that writes synced as 1. Lookups by id or by contact skip rows flagged deleted, while
 * getFullListOf and getNotSyncedData filter only on synced, so soft-deleted rows still appear
 * there. deleteItem soft-deletes through update, whereas deleteItemPhysically removes the row.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * this database table contains information about a contact
 */
public final class DBContactInfo extends DBBase {

	public static final String TABLE_NAME = "DBContactInfo";

	public static final String INFO_ID    = "id_info";
	public static final String CONTACT_ID = "id_contact";
	public static final String CATEGORY   = "category";
	public static final String INFO       = "information";

	/**
	 * deleted and synced default to 0, so a row inserted without them counts as live and not
	 * synced.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + DBContactInfo.TABLE_NAME + " ( "
			+ INFO_ID      + " TEXT PRIMARY KEY, "
			+ "deleted INTEGER DEFAULT 0, "
			+ "synced INTEGER DEFAULT 0, "
			+ CONTACT_ID + " TEXT, "
			+ CATEGORY   + " INTEGER, "
			+ INFO       + " TEXT)";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
	/**
	 * Uses "<> 1", so any deleted value other than 1 is treated as live.
	 */
	public static final String SQL_ALL_NOT_DELETED_ITEMS = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 ";
	public static final String SQL_ALL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
	public static final String SQL_ITEMS_NOT_DELETED_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 AND ";
	public static final String SQL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";

	protected DBContactInfo() {
		super();
	}

	//	%%%%%%%%%%%%%%%%%%  STATIC  %%%%%%%%%%%%%%%%%%%

	public static final synchronized long insert(CContactInfo item) {
		// Stays -1 for a null item, the same value the failure check below tests for.
		long id = -1;
		if (item != null){
			// Mutates the caller's object, so after saving it reports synced 0 as well.
			item.setSynced(0);

			id = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));

			// Only after a successful write is the owner re-saved. DBContacts.getItemBy skips
			// deleted contacts, so the info of a deleted contact does not rewrite that contact.
			if (id != -1) {
				CContact contact = DBContacts.getItemBy(item.getContactId());
				if (contact != null)
					DBContacts.insert(contact);
			}
		}
		return id;
	}

	/**
	 * use after item has been synced, to replace the old one, without marking it not synced
	 * @param info ContactInfo to mark as "synced"
	 * @return SQL response
	 */
	public static long setSyncedData(CContactInfo info) {
		if (info != null){
			// Unlike insert, this neither resets synced nor touches the owning contact.
			info.setSynced(1);

			return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(info));
		}
		return -1;
	}

	public static final long update(CContactInfo item) {
		return insert(item);
	}

	public static CContactInfo getItemBy(String itemId){
		// The id goes through String.valueOf, so null is searched as the text "null"; deleted rows
		// are never returned.
		String SQL = SQL_ITEMS_NOT_DELETED_WHERE + INFO_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(itemId)) + ";";
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				List<CContactInfo> list = getMappingData(cursor);
				cursor.close();
				if (list != null && list.size() > 0)
					return list.get(0);
			}
			cursor.close();
		}
		return null;
	}

	/**
	 * Returns null, not an empty list, when a contact has no live info; DBContacts stores that
	 * null on the contact unchanged.
	 */
	public static List<CContactInfo> getItemsByContact(String contactId){

		String SQL = SQL_ITEMS_NOT_DELETED_WHERE + CONTACT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(contactId)) + ";";
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				List<CContactInfo> list = getMappingData(cursor);
				cursor.close();
				if (list != null && list.size() > 0)
					return list;
			}
			cursor.close();
		}
		return null;
	}

	private static final List<CContactInfo> getMappingData(Cursor cursor) {
		List<CContactInfo> list = new ArrayList<>();
		CContactInfo item;
		int index_contactID = cursor.getColumnIndex(CONTACT_ID);
		int index_category  = cursor.getColumnIndex(CATEGORY);
		int index_information = cursor.getColumnIndex(INFO);
		int index_infoID = cursor.getColumnIndex(INFO_ID);
		int index_deleted = cursor.getColumnIndex("deleted");
		int index_synced = cursor.getColumnIndex("synced");

		while (cursor.moveToNext()) {
			item = new CContactInfo(cursor.getString(index_infoID));
			item.setContactId(cursor.getString(index_contactID));
			// The stored integer is the value written by getCategoryId in contentValues and is
			// turned back into an enum through EContactInfo.find.
			item.setCategory(CContactInfo.EContactInfo.find(cursor.getInt(index_category)));
			// Undoes the quote doubling applied in contentValues.
			item.setInfo(cursor.getString(index_information) != null ? cursor.getString(index_information).replace("''", "'") : null);
			item.setDeleted(cursor.getInt(index_deleted));
			item.setSynced(cursor.getInt(index_synced));
			list.add(item);
		}

		return list;
	}

	private static final ContentValues contentValues(CContactInfo item) {
		ContentValues values = new ContentValues();

		values.put(INFO_ID   , item.getKeyId());
		values.put(CONTACT_ID, item.getContactId());
		values.put(CATEGORY  , item.getCategoryId());
		// Single quotes are doubled on write, e.g. O'Neil becomes O''Neil, and getMappingData
		// reverses this on read.
		values.put(INFO      , item.getInfo() != null ? item.getInfo().replaceAll("'", "''") : null);
		values.put("deleted" , item.isDeleted());
		values.put("synced"  , item.isSynced());

		return values;
	}

	/**
	 * Soft delete: the row stays, deleted becomes 1, and going through update also resets synced
	 * to 0 and re-saves the owning contact.
	 */
	public static final synchronized void deleteItem(CContactInfo item) {
		if (item != null) {
			item.setDeleted(1);
			update(item);
		}
	}

	/**
	 * Removes the row outright, whatever its deleted or synced flags are.
	 */
	public static final synchronized void deleteItemPhysically(CContactInfo item) {
		if (item != null) {
			String SQL_WHERE_ID = INFO_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getKeyId()));
			SQLUtils.getInstance().delete(TABLE_NAME, SQL_WHERE_ID, null);
		}
	}

	/**
	 * Rows are mapped by hand here rather than through getMappingData so that a source table
	 * without a deleted column can still be read.
	 */
	public static final synchronized void importTable(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			String query = SQL_ALL_ITEMS;

			Cursor cursor = db.rawQuery(query, null);

			List<CContactInfo> oldItems = new ArrayList<>();
			CContactInfo item;
			// Id, contact, category, info and the deleted flag are read here. The synced flag is
			// not copied, and insert sets synced to 0 for every imported row.
			int index_category = cursor.getColumnIndex(CATEGORY);
			int index_information = cursor.getColumnIndex(INFO);
			int index_id = cursor.getColumnIndex(INFO_ID);
			int index_contact = cursor.getColumnIndex(CONTACT_ID);
			int index_deleted = cursor.getColumnIndex("deleted");

			while (cursor.moveToNext()) {
				item = new CContactInfo(cursor.getString(index_id));
				item.setContactId(cursor.getString(index_contact));
				item.setCategory(CContactInfo.EContactInfo.find(cursor.getInt(index_category)));
				item.setInfo(cursor.getString(index_information) != null ? cursor.getString(index_information).replace("''", "'") : null);
				// getColumnIndex returns -1 when the column is absent; in that case the item keeps
				// whatever deleted value its constructor gives it.
				if (index_deleted != -1) {
					item.setDeleted(cursor.getInt(index_deleted));
				}
				oldItems.add(item);
			}
			cursor.close();

			if (oldItems != null && !oldItems.isEmpty()) {
				// Each insert also re-saves the owning contact when one is found, so importing
				// many rows for one contact rewrites that contact once per row.
				for (CContactInfo old_item : oldItems)
					insert(old_item);
			}
		}
	}

	/**
	 * get contact info that haven't been synced
	 * @param contactId id of the contact, we need their contact info
	 * @return list of all the contactinfo, that haven't been synced
	 */
	public static List<CContactInfo> getFullListOf(String contactId) {
		// Filters only on synced and contact id, so soft-deleted rows are included.
		String SQL = SQL_ALL_ITEMS_WHERE + "synced = 0 AND " + CONTACT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(contactId)) + ";";
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				List<CContactInfo> list = getMappingData(cursor);
				cursor.close();
				if (list != null && list.size() > 0)
					return list;
			}
			cursor.close();
		}
		return null;
	}

	public static List<CContactInfo> getNotSyncedData() {
		// Returns every unsynced row for all contacts, deleted ones included, or null when there
		// are none.
		String SQL = DBContactInfo.SQL_ALL_ITEMS_WHERE + "synced = 0;";
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);
		List<CContactInfo> list = null;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				list = getMappingData(cursor);
			}
			cursor.close();
		}
		return list;
	}
}
