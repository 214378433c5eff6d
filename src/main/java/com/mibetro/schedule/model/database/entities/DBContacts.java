/*
 * Stores contacts in a table with soft-delete and sync flags and assembles each contact with its
 * detail rows from DBContactInfo. Reads map rows with getMappingData; getAllItems, both getItemBy
 * overloads and getContactsByType then run one DBContactInfo.getItemsByContact query per contact
 * to attach its non-deleted info, while getContactByLesson attaches none. Every write goes through
 * insert, which resets synced to 0; only setSyncedData writes 1. deleteItem soft-deletes a
 * contact's info rows, drops its lesson links and then flags the contact itself. getNotSyncedData
 * pairs unsynced contacts with only their unsynced info rows.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * this database table contains information about contacts
 */
public final class DBContacts extends DBBase {
	public static final String TABLE_NAME = "DBContacts";

	public static final String CONTACT_ID = "contactId";
	public static final String NAME    = "name";
	public static final String PHOTO   = "photo";
	public static final String CATEGORY= "category";
	public static final String NOTE    = "note";

	public static final String CREATE_TABLE = "CREATE TABLE " + DBContacts.TABLE_NAME + " ( "
			+ CONTACT_ID    + " TEXT PRIMARY KEY, "
			+ "deleted INTEGER DEFAULT 0, "
			+ "synced INTEGER DEFAULT 0, "
			+ NAME          + " TEXT, "
			+ PHOTO         + " TEXT, "
			+ CATEGORY      + " INTEGER, "
			+ NOTE          + " TEXT )";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
	public static final String SQL_ALL_NOT_DELETED_ITEMS = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 ";
	public static final String SQL_ALL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
	public static final String SQL_ITEMS_NOT_DELETED_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 AND ";

	protected DBContacts() {
		super();
	}

	//	%%%%%%%%%%%%%%%%%%  STATIC  %%%%%%%%%%%%%%%%%%%
	public static final synchronized long insert(CContact item) {
		// Resets synced on the caller's object before writing, so any saved change marks the
		// contact for sync again.
		if (item != null){
			item.setSynced(0);
			return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
		}
		return -1;
	}

	/**
	 * use after item has been synced, to replace the old one, without marking it not synced
	 * @param item contact to mark as "synced"
	 * @return SQL response
	 */
	public static long setSyncedData(CContact item) {
		if (item != null){
			// Rewrites the whole row with synced 1 without changing any info rows.
			item.setSynced(1);
			return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
		}
		return -1;
	}

	public static final long update(CContact item) {
		return insert(item);
	}

	/**
	 * Info with null or blank text is skipped, neither saved nor deleted. Each saved info already
	 * re-saves this contact through DBContactInfo.insert, and the final update writes the caller's
	 * contact again. contact must not be null.
	 */
	public static void updateFullInformation(CContact contact){
		List<CContactInfo> list = contact.getContactInfo();
		if (list != null && !list.isEmpty()) {
			for (CContactInfo info : list) {
				if (info.getInfo() != null && !info.getInfo().trim().equals("")) {
					DBContactInfo.update(info);
				}
			}
		}
		update(contact);
	}


	/**
	 * Deleted contacts are excluded, and the result is null rather than empty when no live contact
	 * exists.
	 */
	public static final List<CContact> getAllItems() {
		String SQL = SQL_ALL_NOT_DELETED_ITEMS;

		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);
		List<CContact> list = null;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				list = getMappingData(cursor);

				if (list != null && !list.isEmpty()) {
					List<CContactInfo> listInfo;

					for (CContact contact : list) {
						listInfo = DBContactInfo.getItemsByContact(contact.getKeyId());
						contact.setContactInfo(listInfo);
					}
				}
			}
			cursor.close();
		}

		return list;
	}

	public static final CContact getItemBy(String name, int category) {
		// String.valueOf makes a null name search for "null". Quotes are doubled to match the
		// stored form, e.g. O'Neil matches the stored O''Neil. category is compared as a bare
		// integer against the stored ordinal.
		String SQL = SQL_ITEMS_NOT_DELETED_WHERE + NAME + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(name).replace("'", "''")) + " AND " + CATEGORY + " = " + String.valueOf(category);
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);
		CContact item = null;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				List<CContact> list = getMappingData(cursor);

				if (list != null && list.size() > 0) {
					item = list.get(0);
					List<CContactInfo> listInfo = DBContactInfo.getItemsByContact(item.getKeyId());
					item.setContactInfo(listInfo);
				}
			}
			cursor.close();
		}

		return item;
	}

	public static final CContact getItemBy(String contactId) {
		// Returns only the first live match; a deleted contact with this id gives null.
		String SQL = SQL_ITEMS_NOT_DELETED_WHERE + CONTACT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(contactId));
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);
		CContact item = null;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				List<CContact> list = getMappingData(cursor);

				if (list != null && list.size() > 0) {
					item = list.get(0);
					List<CContactInfo> listInfo = DBContactInfo.getItemsByContact(item.getKeyId());
					item.setContactInfo(listInfo);
				}
			}
			cursor.close();
		}

		return item;
	}

	public static final List<CContact> getContactsByType(int typeId) {
		// typeId is compared against the enum ordinal that contentValues stores.
		String SQL = SQL_ITEMS_NOT_DELETED_WHERE + CATEGORY + " = " + typeId;
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);
		List<CContact> list = null;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				list = getMappingData(cursor);

				if (list != null && !list.isEmpty()){
					List<CContactInfo> listInfo;
					for (CContact contact : list){
						listInfo = DBContactInfo.getItemsByContact(contact.getKeyId());
						contact.setContactInfo(listInfo);
					}
				}
			}
			cursor.close();
		}

		return list;
	}

	private static final List<CContact> getMappingData(Cursor cursor) {
		List<CContact> list = new ArrayList<>();
		CContact item;
		int index_id       = cursor.getColumnIndex(CONTACT_ID);
		int index_name     = cursor.getColumnIndex(NAME);
		int index_photo    = cursor.getColumnIndex(PHOTO);
		int index_category = cursor.getColumnIndex(CATEGORY);
		int index_deleted  = cursor.getColumnIndex("deleted");
		int index_synced   = cursor.getColumnIndex("synced");

		while (cursor.moveToNext()) {
			item = new CContact(cursor.getString(index_id));
			item.setName(cursor.getString(index_name) != null ? cursor.getString(index_name).replace("''", "'") : null);
			item.setPhoto(cursor.getString(index_photo) != null ? cursor.getString(index_photo).replace("''", "'") : null);
			// The stored integer is EContact's ordinal, written in contentValues, so reordering
			// the enum constants changes which category existing rows map to.
			item.setCategory(CContact.EContact.valueOf(cursor.getInt(index_category)));
			item.setDeleted(cursor.getInt(index_deleted));
			item.setSynced(cursor.getInt(index_synced));
			list.add(item);
		}

		return list;
	}

	public static final CContact getContactByLesson(String lessonId) {
		if (lessonId != null) {
			// Joins on DBLessonContact, whose contact column holds the contact id. Only the first
			// live contact linked to the lesson is returned, and its contact info is left unset.
			String SQL = "SELECT c.* FROM " + TABLE_NAME + " c JOIN DBLessonContact l ON c.contactId = l.contact WHERE c.deleted <> 1 AND l.lesson = " + DatabaseUtils.sqlEscapeString(lessonId);
			Cursor cursor = SQLUtils.getInstance().getCursor(SQL);
			CContact item = null;

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					List<CContact> list = getMappingData(cursor);

					if (list != null && list.size() > 0)
						item = list.get(0);
				}
				cursor.close();
			}
			return item;
		}
		return null;
	}

	private static final ContentValues contentValues(CContact item) {
		ContentValues values = new ContentValues();

		values.put(CONTACT_ID, item.getKeyId());
		values.put(NAME, item.getName() != null ? item.getName().replaceAll("'", "''") : null);
		values.put(PHOTO, item.getPhoto() != null ? item.getPhoto().replaceAll("'", "''") : null);
		// The category is stored as its ordinal; a null category throws here.
		values.put(CATEGORY, item.getCategory().ordinal());
		values.put("deleted", item.isDeleted());
		values.put("synced", item.isSynced());

		return values;
	}

	public static final synchronized void deleteItem(CContact item) {
		if (item != null) {
			// first, delete the person's contact info
			List<CContactInfo> contactInfoList = item.getContactInfo();
			if (contactInfoList != null && !contactInfoList.isEmpty()) {
				for (CContactInfo info : contactInfoList) {
					// Each info delete re-saves this contact before it is flagged, and the final
					// update below writes the flagged version last.
					DBContactInfo.deleteItem(info);
				}
			}

			// then delete the link to them
			DBLessonContact.deleteItemByContactId(item.getKeyId());

			// lastly mark the contact itself as deleted
			item.setDeleted(1);
			// update resets synced to 0, so the deletion is picked up by getNotSyncedData.
			update(item);
		}
	}

	/**
	 * Only the contact row is removed; its info rows and lesson links are left as they are.
	 */
	public static final synchronized void deleteItemPhysically(CContact item) {
		if (item != null) {
			String SQL_WHERE_ID = CONTACT_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(item.getKeyId()));
			SQLUtils.getInstance().delete(TABLE_NAME, SQL_WHERE_ID, null);
		}
	}

	/**
	 * Source rows are mapped by hand so that a table without a deleted column can still be
	 * imported; each contact is then written through insert.
	 */
	public static final synchronized void importTable(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			Cursor cursor = db.rawQuery(SQL_ALL_ITEMS, null);
			List<CContact> oldItems = new ArrayList<>();
			CContact item;
			int index_id       = cursor.getColumnIndex(CONTACT_ID);
			int index_name     = cursor.getColumnIndex(NAME);
			int index_photo    = cursor.getColumnIndex(PHOTO);
			// The deleted flag is kept; synced is not read from the other database. insert sets
			// synced to 0 for every imported contact.
			int index_category = cursor.getColumnIndex(CATEGORY);
			int index_deleted  = cursor.getColumnIndex("deleted");
			
			while (cursor.moveToNext()) {
				item = new CContact(cursor.getString(index_id));
				item.setName(cursor.getString(index_name) != null ? cursor.getString(index_name).replace("''", "'") : null);
				item.setPhoto(cursor.getString(index_photo) != null ? cursor.getString(index_photo).replace("''", "'") : null);
				item.setCategory(CContact.EContact.valueOf(cursor.getInt(index_category)));
				// When the source has no deleted column, the constructor's default deleted value
				// is kept.
				if (index_deleted != -1) {
					item.setDeleted(cursor.getInt(index_deleted));
				}
				oldItems.add(item);
			}
			cursor.close();

			if (oldItems != null && !oldItems.isEmpty()) {
				for (CContact old_item : oldItems)
					insert(old_item);
			}
		}
	}

	public static List<CContact> getNotSyncedData() {
		String SQL = DBContacts.SQL_ALL_ITEMS_WHERE + "synced = 0;";
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);
		List<CContact> list = null;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				list = getMappingData(cursor);
			}
			cursor.close();
		}

		// Each unsynced contact, deleted ones included, gets only its unsynced info rows;
		// getFullListOf returns null when a contact has none.
		if (!CSupportUtils.isEmpty(list))
			for (CContact contact : list){
				contact.setContactInfo(DBContactInfo.getFullListOf(contact.getKeyId()));
			}


		return list;
	}

}
