/*
 * Stores profile rows in a SQLite table through static methods that convert between CProfile
 * objects and columns. Writes go through contentValues and SQLUtils.replace. insert and its alias
 * update mark the row unsynced, setSyncedData marks it synced, and deleteItem only flags the row
 * as deleted. Every read except getNotSyncedData skips deleted rows and maps cursors through
 * getMappingData, which undoes the quote doubling on every text column. DBNotification also uses
 * SQLITE_FALSE and the nested Attributes.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Referência a crud da tabela DBProfile
 *
 */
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

    /**
     * 0 serves as the default of both flag columns and as the unsynced value that insert writes
     * and both getNotSyncedData queries search for.
     */
    public static final int SQLITE_FALSE = 0;

    /** Column names of the flags every table shares (DBBase). */
    static final class Attributes {
        static final String deleted = DELETED;
        static final String synced = SYNCED;
    }

    public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
    public static final String SQL_ALL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
    /**
     * Rows whose deleted is NULL also fail the <> 1 test, so only rows with a non-null deleted
     * value other than 1 are listed.
     */
    public static final String SQL_ALL_NOT_DELETED_ITEMS = "SELECT * FROM " + TABLE_NAME + " WHERE " + Attributes.deleted + " <> 1 ";
    public static final String SQL_ITEMS_NOT_DELETED_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE " + Attributes.deleted + " <> 1 AND ";

    /**
     * Both flags default to SQLITE_FALSE, so a row written without them is live and unsynced.
     * Every profile field, year included, is stored as TEXT.
     */
    public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
            PROFILE_ID + " TEXT PRIMARY KEY, " +
            Attributes.deleted + " INTEGER DEFAULT " + SQLITE_FALSE + ", " +
            Attributes.synced + " INTEGER DEFAULT " + SQLITE_FALSE + ", " +
            NAME + " TEXT, " +
            SCHOOL + " TEXT, " +
            CLASSROOM + " TEXT, " +
            YEAR + " TEXT, " +
            CITY + " TEXT, " +
            COUNTRY + " TEXT, " +
            PHOTO + " TEXT )";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    protected DBProfile() {
    }

    /**
     * Resets synced on the caller's own CProfile before writing. A null argument writes nothing
     * and returns -1. Synchronized on DBProfile.class together with deleteItem and importTable,
     * but not with setSyncedData or the reads.
     */
    public static final synchronized long insert(CProfile dbObject) {
        if (dbObject != null) {
            dbObject.setSynced(SQLITE_FALSE);
            return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(dbObject));
        } else {
            return -1;
        }
    }

    /**
     * Writes the whole row with synced set to 1, which takes the profile out of getNotSyncedData.
     * A null argument returns -1.
     */
    public static long setSyncedData(CProfile item) {
        if (item != null) {
            item.setSynced(1);
            return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        } else {
            return -1;
        }
    }

    /**
     * An update rewrites every column and resets synced to SQLITE_FALSE, so each edit has to be
     * synced again.
     */
    public static final long update(CProfile dbObject) {
        return insert(dbObject);
    }

    /**
     * GROUP BY yields one row per distinct PROFILE_ID. Returns null, not an empty list, when no
     * live profile exists or no cursor is given.
     */
    public static final List<CProfile> getAllItems() {
        final String SQL_GET_ALL_PROFILES = SQL_ALL_NOT_DELETED_ITEMS + " GROUP BY " + PROFILE_ID;
        Cursor cursor = SQLUtils.getInstance().getCursor(SQL_GET_ALL_PROFILES);

        if (cursor != null) {
            final List<CProfile> adapter = cursor.getCount() > 0 ? getMappingData(cursor) : null;

            cursor.close();
            return adapter;
        } else {
            return null;
        }
    }

    /**
     * A null or empty id returns null without querying, since TextUtils.isEmpty covers both cases.
     * The id is quoted by sqlEscapeString, e.g. O'Brien becomes 'O''Brien'. A deleted profile is
     * not found.
     */
    public static final CProfile getItemBy(String profileId) {
        CProfile data = null;

        if (!TextUtils.isEmpty(profileId)) {
            final String SQL_GET_PROFILE_BY_ID = SQL_ITEMS_NOT_DELETED_WHERE + PROFILE_ID + " = " + DatabaseUtils.sqlEscapeString(profileId) + " GROUP BY " + PROFILE_ID;
            Cursor cursor = SQLUtils.getInstance().getCursor(SQL_GET_PROFILE_BY_ID);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    List<CProfile> adapter = getMappingData(cursor);
                    data = adapter != null && adapter.size() > 0 ? adapter.get(0) : null;
                }
                cursor.close();
            }
        }
        return data;
    }

    /**
     * There is no ORDER BY, so first means whichever live profile SQLite returns first. All rows
     * are mapped before index 0 is taken. Returns null when no live profile exists.
     */
    public static final CProfile getFirstItem() {
        final String SQL_GET_FIRST_ITEM = SQL_ALL_NOT_DELETED_ITEMS;
        Cursor cursor = SQLUtils.getInstance().getCursor(SQL_GET_FIRST_ITEM);
        CProfile data = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                List<CProfile> adapter = getMappingData(cursor);
                data = adapter != null && adapter.size() > 0 ? adapter.get(0) : null;
            }
            cursor.close();
        }
        return data;
    }

    /**
     * Maps every row from the cursor's position onward. Every column looked up here must exist in
     * the cursor; importTable instead tolerates a missing deleted column.
     */
    private static final List<CProfile> getMappingData(Cursor cursor) {
        final List<CProfile> categoryList = new ArrayList<CProfile>();
        final int profileIdx = cursor.getColumnIndex(PROFILE_ID);
        final int nameIdx = cursor.getColumnIndex(NAME);
        final int schoolIdx = cursor.getColumnIndex(SCHOOL);
        final int classroomIdx = cursor.getColumnIndex(CLASSROOM);
        final int yearIdx = cursor.getColumnIndex(YEAR);
        final int cityIdx = cursor.getColumnIndex(CITY);
        final int countryIdx = cursor.getColumnIndex(COUNTRY);
        final int photoIdx = cursor.getColumnIndex(PHOTO);
        final int deletedIdx = cursor.getColumnIndex(Attributes.deleted);
        final int syncedIdx = cursor.getColumnIndex(Attributes.synced);

        while (cursor.moveToNext()) {
            final CProfile category = new CProfile(cursor.getString(profileIdx));

            // replaceAll takes a regex, but '' has no special characters, so it matches literally:
            // a stored O''Brien reads back as O'Brien.
            category.setName(cursor.getString(nameIdx) != null ? cursor.getString(nameIdx).replaceAll("''", "'") : null);
            category.setSchool(cursor.getString(schoolIdx) != null ? cursor.getString(schoolIdx).replaceAll("''", "'") : null);
            category.setClassroom(cursor.getString(classroomIdx) != null ? cursor.getString(classroomIdx).replaceAll("''", "'") : null);
            category.setYear(cursor.getString(yearIdx) != null ? cursor.getString(yearIdx).replaceAll("''", "'") : null);
            category.setCity(cursor.getString(cityIdx) != null ? cursor.getString(cityIdx).replaceAll("''", "'") : null);
            category.setCountry(cursor.getString(countryIdx) != null ? cursor.getString(countryIdx).replaceAll("''", "'") : null);
            category.setPhoto(cursor.getString(photoIdx) != null ? cursor.getString(photoIdx).replaceAll("''", "'") : null);
            category.setDeleted(cursor.getInt(deletedIdx));
            category.setSynced(cursor.getInt(syncedIdx));
            categoryList.add(category);
        }

        return categoryList;
    }

    private static final ContentValues contentValues(CProfile item) {
        final ContentValues initialValues = new ContentValues();

        initialValues.put(PROFILE_ID, item.getKeyId());
        // Each text column, photo included, has its single quotes doubled before storage, e.g.
        // O'Brien is stored as O''Brien. getMappingData and importTable undo this.
        initialValues.put(NAME, item.getName() != null ? item.getName().replaceAll("'", "''") : null);
        initialValues.put(SCHOOL, item.getSchool() != null ? item.getSchool().replaceAll("'", "''") : null);
        initialValues.put(CLASSROOM, item.getClassroom() != null ? item.getClassroom().replaceAll("'", "''") : null);
        initialValues.put(YEAR, item.getYear() != null ? item.getYear().replaceAll("'", "''") : null);
        initialValues.put(CITY, item.getCity() != null ? item.getCity().replaceAll("'", "''") : null);
        initialValues.put(COUNTRY, item.getCountry() != null ? item.getCountry().replaceAll("'", "''") : null);
        initialValues.put(PHOTO, item.getPhoto() != null ? item.getPhoto().replaceAll("'", "''") : null);
        initialValues.put(Attributes.deleted, item.isDeleted());
        initialValues.put(Attributes.synced, item.isSynced());

        return initialValues;
    }

    /**
     * Soft delete: deleted becomes 1, and update also resets synced to SQLITE_FALSE. The profile
     * disappears from getAllItems, getItemBy and getFirstItem but is still returned by
     * getNotSyncedData.
     */
    public static final synchronized void deleteItem(CProfile dbObject) {
        if (dbObject != null) {
            dbObject.setDeleted(1);
            update(dbObject);
        }
    }

    /**
     * Copies all rows of another open database, deleted ones included, keeping their deleted
     * flag but not synced. Each row goes through insert, so it replaces the local profile
     * with the same id and is marked unsynced.
     */
    public static final synchronized void importTable(SQLiteDatabase database) {
        if (database != null && database.isOpen()) {

            // rawQuery runs on the given database, not through SQLUtils.
            final Cursor cursor = database.rawQuery(SQL_ALL_ITEMS, null);
            final List<CProfile> categoryList = new ArrayList<CProfile>();
            final int profileIdIdx = cursor.getColumnIndex(PROFILE_ID);
            final int nameIdx = cursor.getColumnIndex(NAME);
            final int schoolIdx = cursor.getColumnIndex(SCHOOL);
            final int classroomIdx = cursor.getColumnIndex(CLASSROOM);
            final int yearIdx = cursor.getColumnIndex(YEAR);
            final int cityIdx = cursor.getColumnIndex(CITY);
            final int countryIdx = cursor.getColumnIndex(COUNTRY);
            final int photoIdx = cursor.getColumnIndex(PHOTO);
            final int deletedIdx = cursor.getColumnIndex(Attributes.deleted);

            while (cursor.moveToNext()) {
                final CProfile importItem = new CProfile(cursor.getString(profileIdIdx));

                // Undoing the quotes here assumes the source uses the same doubling as
                // contentValues, because insert doubles every value again on write.
                importItem.setName(cursor.getString(nameIdx) != null ? cursor.getString(nameIdx).replaceAll("''", "'") : null);
                importItem.setSchool(cursor.getString(schoolIdx) != null ? cursor.getString(schoolIdx).replaceAll("''", "'") : null);
                importItem.setClassroom(cursor.getString(classroomIdx) != null ? cursor.getString(classroomIdx).replaceAll("''", "'") : null);
                importItem.setYear(cursor.getString(yearIdx) != null ? cursor.getString(yearIdx).replaceAll("''", "'") : null);
                importItem.setCity(cursor.getString(cityIdx) != null ? cursor.getString(cityIdx).replaceAll("''", "'") : null);
                importItem.setCountry(cursor.getString(countryIdx) != null ? cursor.getString(countryIdx).replaceAll("''", "'") : null);
                importItem.setPhoto(cursor.getString(photoIdx) != null ? cursor.getString(photoIdx).replaceAll("''", "'") : null);
                // A source table without a deleted column gives index -1, and the profile then
                // keeps whatever deleted value a new CProfile starts with. Synced is not read,
                // because insert sets it to SQLITE_FALSE.
                if (deletedIdx != -1) {
                    importItem.setDeleted(cursor.getInt(deletedIdx));
                }

                categoryList.add(importItem);
            }
            // Closing here means every source row is already in memory before the first local
            // write.
            cursor.close();
            if (categoryList != null) {
                for (CProfile category : categoryList) {
                    insert(category);
                }
            }
        }
    }

    /**
     * Unlike the other reads, this one includes deleted rows, so a pending soft delete is also
     * returned. Only the first unsynced profile comes back, and a profile stays in this result
     * until setSyncedData marks it synced. Returns null when nothing is pending or no cursor is
     * given.
     */
    public static CProfile getNotSyncedData() {
        final String SQL_GET_ITEM = SQL_ALL_ITEMS_WHERE + Attributes.synced + " = " + SQLITE_FALSE + ";";
        Cursor cursor = SQLUtils.getInstance().getCursor(SQL_GET_ITEM);

        if (cursor != null) {
            List<CProfile> adapter = cursor.getCount() > 0 ? getMappingData(cursor) : null;
            cursor.close();

            return (adapter != null && adapter.size() > 0) ? adapter.get(0) : null;
        } else {
            return null;
        }
    }
}
