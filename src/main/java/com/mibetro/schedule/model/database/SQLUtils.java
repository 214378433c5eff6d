/*
 * Opens the app's SQLite database through one shared instance and defines its schema, seeding
 * hooks and upgrade steps as overrides of SQLBase. createTables drops and recreates every table,
 * and setupData seeds lessons and bell templates. updateDataIfNeed reruns a helper-category
 * refresh whenever the code's data revision is ahead of the one stored in settings.
 * importLegacyDatabase copies an older database file into the current one and deletes the old file
 * on success. getInstance hands out the shared object, and close clears it so that the next call
 * builds a fresh one.
 */
package com.mibetro.schedule.model.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CInput;
import com.mibetro.schedule.model.database.data.CLessonContact;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBInput;
import com.mibetro.schedule.model.database.entities.DBLessonContact;
import com.mibetro.schedule.utils.CSettings;
import com.support.CApp;
import com.support.database.SQLBase;
import com.support.utils.CSupportUtils;

import java.util.List;
import java.util.Locale;

public final class SQLUtils extends SQLBase {

	private static final String DB_V4_NAME = "ScheduleV4.sqlite";
	private static final int DB_V4_NUM = 4000;
	
	private static final String DB_V5_NAME = "ScheduleV5.sqlite";
	private static final int DB_V5_NUM = 896;

    private static final int DATABASE_VERSION = 5001;

    private static final int DB_V1_NUM = 1;
    private static final int DB_V2_NUM = 2;
    private static final int DB_V3_NUM = 3;

    private static final String DB_V1_NAME = "Database.sqlite";
    private static final String DB_V2_NAME = "Database.sqlite";
    private static final String DB_V3_NAME = "Database.sqlite";
    
    /**
     * Compared against the revision kept in CSettings; raising it makes updateDataIfNeed run its
     * refresh once more.
     */
    private static int DATA_REVISION = 1;
    
    private static String DATABASE_NAME = DB_V5_NAME;

	/**
	 * Shared instance, created lazily by getInstance and reset to null by close.
	 */
	private static SQLUtils mInstance = null;

	protected SQLUtils(Context context, String dbName, int dbVersion) {
		super(context, dbName, dbVersion);
	}

	@Override
	protected void init(Context context, String dbName, int dbVersion) {
		super.init(context, dbName, dbVersion);
	}

	@Override
	protected void createTables() {
        Log.d("SQLUtils", "§");
		// Every table is dropped before it is created, so running this on an existing database
		// discards all stored rows.
		execSQL("DROP TABLE IF EXISTS DBDay");
		execSQL("DROP TABLE IF EXISTS DBLesson");
		execSQL("DROP TABLE IF EXISTS DBNote");
		execSQL("DROP TABLE IF EXISTS DBHelper");
		execSQL("DROP TABLE IF EXISTS DBQuarter");
		execSQL("DROP TABLE IF EXISTS DBInput");
		execSQL("DROP TABLE IF EXISTS DBNotification");
		execSQL("DROP TABLE IF EXISTS DBProfile");
		execSQL("DROP TABLE IF EXISTS DBBellTemplate");
		execSQL("DROP TABLE IF EXISTS DBContacts");
		execSQL("DROP TABLE IF EXISTS DBContactInfo");
		execSQL("DROP TABLE IF EXISTS DBLessonContact");
		execSQL("DROP TABLE IF EXISTS DBBooks");

		// Every table except DBBooks carries deleted and synced columns that default to 0.
		execSQL("CREATE TABLE DBDay ( dayId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, smile INTEGER DEFAULT 0, day DATE )");
		execSQL("CREATE TABLE DBLesson ( lessonId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, dayId TEXT, title TEXT, room TEXT, startTime DATE, endTime DATE )");
		execSQL("CREATE TABLE DBNote ( noteId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, lessonId TEXT, type INTEGER, target INTEGER, status INTEGER, content TEXT )");
		execSQL("CREATE TABLE DBHelper ( helperId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, helperType INTEGER, helperIndex INTEGER, category INTEGER, content TEXT )");
		execSQL("CREATE TABLE DBQuarter ( quarterId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, startDate DATE, endDate DATE )");
		execSQL("CREATE TABLE DBInput ( inputId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, parentId TEXT, content TEXT, type INTEGER )");
		execSQL("CREATE TABLE DBNotification ( notificationId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, parentId TEXT, message TEXT, alarmTime DATE, type INTEGER )");
		execSQL("CREATE TABLE DBProfile ( profileId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, name TEXT, school TEXT, classroom TEXT, year TEXT, city TEXT, country TEXT, photo TEXT )");
		execSQL("CREATE TABLE DBBellTemplate ( bellTemplateId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, startTime DATE, endTime DATE )");
		execSQL("CREATE TABLE DBContacts ( contactId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, name TEXT, photo TEXT, category INTEGER, note TEXT )");
		execSQL("CREATE TABLE DBContactInfo ( id_info TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, id_contact TEXT, category INTEGER, information TEXT)");
		execSQL("CREATE TABLE DBLessonContact ( id TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, lesson TEXT, contact TEXT )");
		execSQL("CREATE TABLE DBBooks ( bookId TEXT PRIMARY KEY, subject TEXT, path TEXT, size DOUBLE, date DATE, category TEXT )");
	}

	@Override
	protected void setupData(Context context) {
        DBImporter.initLessons(context.getResources());
        DBImporter.initBellsTemplate();
	}
	
	@Override
	protected void updateDataIfNeed(Context context) {
		
		// Runs only while the stored revision is behind DATA_REVISION. The new revision is stored
		// last, so if the category update throws, the old revision stays and the update is retried
		// on a later call.
		if(DATA_REVISION > CSettings.getInstance().getDataRevision()){
			Cursor cur = getCursor("SELECT name FROM sqlite_master WHERE type='table'");
			if(cur.moveToFirst()) {
			    while (!cur.isAfterLast()) {
			        cur.moveToNext();
		        }
			}
			cur.close();
			DBHelper.updateCategoryType(context.getResources());
			CSettings.getInstance().setDataRevision(DATA_REVISION);
		}
	}

	private void createData(Context context){
		DBImporter.initLessons(context.getResources());
	}

	@Override
	protected boolean importLegacyDatabase(Context context, String oldDbName) {
		// A null name falls back to the V4 file name, while an empty name skips the import and
		// returns false.
		if(oldDbName == null)
			oldDbName = DB_V4_NAME;
		boolean result = false;
		if(!TextUtils.isEmpty(oldDbName)){
			try {
				// openOrCreateDatabase creates an empty file when none exists, so a missing legacy
				// file still reaches the import steps below.
				SQLiteDatabase importDB = context.openOrCreateDatabase(oldDbName, 0, null);
				if (importDB != null) {
					try {
                    // The version is masked with 0xFF0, and the raw value is used when the mask
                    // leaves 0. For example, 1 masks to 0 and stays 1, taking this branch, and 3
                    // stays 3 and takes the next one. 4000 masks to 4000 and takes neither.
                    if(((importDB.getVersion() & 0xFF0) == 0 ? importDB.getVersion() : (importDB.getVersion() & 0xFF0)) == 1){
                        // Version 1 data gets a fresh, empty quarter table, and every day is
                        // written back through DBDay.update.
                        execSQL("DROP TABLE IF EXISTS DBQuarter");
                        execSQL("CREATE TABLE DBQuarter ( quarterId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, startDate DATE, endDate DATE )");
                        List<CDay> allDays = DBDay.getAllItems();
                        if(allDays != null && !allDays.isEmpty()){
                            for (CDay day : allDays) {
                                DBDay.update(day);
                            }
                        }
                    } else if(((importDB.getVersion() & 0xFF0) == 0 ? importDB.getVersion() : (importDB.getVersion() & 0xFF0)) == 3){
                        // Version 3 data is first raised to the V4 layout; every version then goes
                        // through the V5 import below.
                        DBImporter.importDBToV4(importDB);
                    }
                    DBImporter.importDBToV5(importDB);
					} finally {
					importDB.close();
					}
					// The old file is removed only after every import step has finished.
					context.deleteDatabase(oldDbName);
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	

	/**
	 * Uses the application's base context, so callers need no Context of their own.
	 */
	public static synchronized SQLUtils getInstance(){
		return getInstance(CApp.getInstance().getBaseContext());
	}
	/**
	 * Synchronized so that concurrent first calls build a single instance. The first caller's
	 * context is kept, and later contexts are ignored.
	 */
	public static synchronized SQLUtils getInstance(Context context) {
		if (mInstance == null)
			mInstance = new SQLUtils(context, DATABASE_NAME, DATABASE_VERSION);
		return mInstance;
	}

	@Override
	public void close() {
		// Clearing the reference after closing makes the next getInstance build a new instance
		// instead of returning a closed one.
		super.close();
		mInstance = null;
	}
	
	/**
	 * Upgrades an existing schema in place. It adds smile to DBDay and adds deleted and synced to
	 * each listed table where they are missing, logging each table's columns. It then turns
	 * teacher inputs into DBLessonContact links.
	 */
	private void db4002Update(){
		Log.d("SQLUtils", "db4002Update");
		if(!isColumnExist("DBDay", "smile")){
			beginTransaction();
			execSQL("ALTER TABLE DBDay ADD COLUMN smile INTEGER DEFAULT 0;");
			endTransaction();
			
			logArrlRows("DBDay");
		}
		
		// DBBooks is not listed; it is the one table created without deleted and synced columns.
		String[] tables = new String[] {"DBDay", "DBLesson", "DBNote", "DBHelper", "DBQuarter", 
				"DBInput", "DBNotification", "DBProfile", "DBBellTemplate", 
				"DBContacts", "DBContactInfo", "DBLessonContact"};
		for (String table : tables) {
			if(!isColumnExist(table, "deleted")){
				beginTransaction();
				execSQL(String.format(Locale.getDefault(), "ALTER TABLE " + table + " ADD COLUMN deleted INTEGER DEFAULT 0;", table));
				endTransaction();
			}
			if(!isColumnExist(table, "synced")){
				beginTransaction();
				endTransaction();
				execSQL(String.format(Locale.getDefault(),"ALTER TABLE " + table + " ADD COLUMN synced INTEGER DEFAULT 0;", table));
			}
			logArrlRows(table);
		}
		
		// For each helper not yet synced, its TEACHER input becomes a link to the lesson named by
		// the helper's content. The input is deleted physically only when a new link is written,
		// so an input whose lesson already has a link is kept.
		List<CHelper> helpers = DBHelper.getNotSyncedData();
		if(!CSupportUtils.isEmpty(helpers)){
			for (CHelper helper : helpers) {
				CInput input = DBInput.getItemByParentAndType(helper.getKeyId(), CInput.EInput.TEACHER);
				if(input == null) continue;
				CLessonContact lessonContact = DBLessonContact.getItemByLesson(helper.getContent());
				if(lessonContact == null){
					lessonContact = new CLessonContact(DBBase.GenUUID());
					lessonContact.setContact(input.getContent());
					lessonContact.setLesson(helper.getContent());
					DBLessonContact.update(lessonContact);
					DBInput.deleteItemPhysically(input);
				}
			}
		}
	}
	
	/**
	 * Logs only the table's column names, one per line between separators, and reads no row data.
	 * The cursor is closed in finally even if reading the names fails.
	 */
	private void logArrlRows(String table){
		Cursor c = getCursor("select * from " + table);
		try {
			String[] arr = c.getColumnNames();
			Log.d("SQLUtils", "----------");
			for (int i = 0; i < arr.length; i++) {
				Log.d("SQLUtils", "Table " + table + " : " + arr[i]);
			}
			Log.d("SQLUtils", "----------");
		} finally {
			c.close();
		}
		
	}
}
