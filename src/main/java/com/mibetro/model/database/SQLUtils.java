/*
 * Owns the app's SQLite database as a lazily created singleton and overrides SQLBase hooks.
 * createTables rebuilds the whole schema, and setupData seeds lessons and bell times.
 * importLegacyDatabase pulls data from the older database file, and updateDataIfNeed refreshes
 * helper categories against a stored data revision. The version number packs the schema generation
 * and that data revision into one integer.
 */
package com.mibetro.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.model.database.entities.DBHelper;
import com.mibetro.utils.CSettings;
import com.support.CApp;
import com.support.database.SQLBase;

import java.util.List;

/**
 * Helper class for working database
 */
public final class SQLUtils extends SQLBase {

    private static final int DB_V1_NUM = 1;
    private static final String DB_V1_NAME = "Database.sqlite";

    private static final int DB_V2_NUM = 2;
    private static final String DB_V2_NAME = "Database.sqlite";

    private static final int DB_V3_NUM = 3;
    private static final String DB_V3_NAME = "Database.sqlite";

    /**
     * Generation 4 is 4000 (low four bits zero), so the bottom nibble can carry a data revision
     * that the 0xff0 mask strips off again.
     */
    private static final int DB_V4_NUM = 4000;
    private static final String DB_V4_NAME = "ScheduleV4.sqlite";

    private static int DATA_REVISION = 1;
    /**
     * 4000 + 1 = 4001, which init splits into 4001 & 0xff0 = 4000 and 4001 & 0xf = 1. Revisions
     * must stay within 0–15 or they spill into the masked bits.
     */
    private static final int DATABASE_VERSION = DB_V4_NUM + DATA_REVISION;
    private static String DATABASE_NAME = DB_V4_NAME;

    private static SQLUtils mInstance = null;

    protected SQLUtils(Context context, String dbName, int dbVersion) {
        super(context, dbName, dbVersion);
    }

    @Override
    protected void init(Context context, String dbName, int dbVersion) {
        // Versions 1 to 3 mask to 0 and leave DATA_REVISION as it is. Only a V4-range version
        // overwrites the static, and it does so before the base init runs.
        if(((dbVersion & 0xff0) >= DB_V4_NUM)) {
            DATA_REVISION = dbVersion & 0xf;
        }
        super.init(context, dbName, dbVersion);
    }

    @Override
    protected void createTables() {
        // Every table is dropped first, so running this on an existing database leaves an empty
        // schema and loses its rows.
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

        // IDs are TEXT primary keys; the seed code fills them with DBBase.GenUUID values.
        execSQL("CREATE TABLE DBDay ( dayId TEXT PRIMARY KEY, day DATE )");
        execSQL("CREATE TABLE DBLesson ( lessonId TEXT PRIMARY KEY, dayId TEXT, title TEXT, room TEXT, startTime DATE, endTime DATE )");
        execSQL("CREATE TABLE DBNote ( noteId TEXT PRIMARY KEY, lessonId TEXT, type INTEGER, target INTEGER, status INTEGER, content TEXT )");
        execSQL("CREATE TABLE DBHelper ( helperId TEXT PRIMARY KEY, helperType INTEGER, helperIndex INTEGER, category INTEGER, content TEXT )");
        execSQL("CREATE TABLE DBQuarter ( quarterId TEXT PRIMARY KEY, startDate DATE, endDate DATE )");
        execSQL("CREATE TABLE DBInput ( inputId TEXT PRIMARY KEY, parentId TEXT, content TEXT, type INTEGER )");
        execSQL("CREATE TABLE DBNotification ( notificationId TEXT PRIMARY KEY, parentId TEXT, message TEXT, alarmTime DATE, type INTEGER )");
        execSQL("CREATE TABLE DBProfile ( profileId TEXT PRIMARY KEY, name TEXT, school TEXT, classroom TEXT, year TEXT, city TEXT, country TEXT, photo TEXT )");
        execSQL("CREATE TABLE DBBellTemplate ( bellTemplateId TEXT PRIMARY KEY, startTime DATE, endTime DATE )");
        execSQL("CREATE TABLE DBContacts ( contactId TEXT PRIMARY KEY, name TEXT, photo TEXT, category INTEGER, note TEXT )");
        execSQL("CREATE TABLE DBContactInfo ( id_info TEXT PRIMARY KEY, id_contact TEXT, category INTEGER, information TEXT)");
        execSQL("CREATE TABLE DBLessonContact ( id TEXT PRIMARY KEY, lesson TEXT, contact TEXT )");
        execSQL("CREATE TABLE DBBooks ( bookId TEXT PRIMARY KEY, subject TEXT, path TEXT, size DOUBLE, date DATE, category TEXT )");
    }

    @Override
    protected void setupData(Context context) {
        // Seeds lesson titles first, then the six default bell slots.
        createData(context);
        DBImporter.initBellsTemplate();
    }

    @Override
    protected boolean importLegacyDatabase(Context context, String lastDBName){
        // dbVersion is fixed at DB_V4_NUM, so the test reduces to lastDBName being null, which
        // falls back to the file name shared by versions 1 to 3.
        int dbVersion = DB_V4_NUM;
        if (lastDBName == null && dbVersion >= DB_V4_NUM){
            lastDBName = DB_V1_NAME;
        }

        SQLiteDatabase oldDb = null;
        try {
            oldDb = context.openOrCreateDatabase(lastDBName, Context.MODE_PRIVATE, null);
            if (oldDb != null){
                // Masking separates a packed V4 version from a plain 1 to 3. For example, 4001
                // gives 4000, while 1 masks to 0 and falls back to the raw value 1.
                int oldDbVersion = oldDb.getVersion() & 0xff0;
                if (oldDbVersion == 0){
                    oldDbVersion = oldDb.getVersion();
                }
                if (oldDbVersion == DB_V1_NUM) {
                    // For a V1 source the quarter table is recreated and each day re-saved through
                    // DBDay.update. These statements run through this class's execSQL, not on
                    // oldDb.
                    execSQL("DROP TABLE IF EXISTS DBQuarter");
                    execSQL("CREATE TABLE DBQuarter ( quarterId TEXT PRIMARY KEY, startDate DATE, endDate DATE )");
                    List<CDay> allItems = DBDay.getAllItems();
                    if (allItems != null && !allItems.isEmpty()){
                        for (CDay day : allItems) {
                            DBDay.update(day);
                        }
                    }
                }
                // The old file is closed and deleted only after the import succeeds. An exception
                // skips the delete, closes the handle and returns false, leaving the old file in
                // place.
                DBImporter.importDBToV4(oldDb);
                oldDb.close();
                context.deleteDatabase(lastDBName);
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (oldDb != null && oldDb.isOpen()) {
                oldDb.close();
            }
            return false;
        }
        return true;
    }

    public static synchronized SQLUtils getInstance() {
        // Binds the singleton to the application's base context rather than a caller-supplied one.
        return getInstance(CApp.getInstance().getBaseContext());
    }

    public static synchronized SQLUtils getInstance(Context context){
        // Only the first call's context and the static name and version are used; later contexts
        // are ignored until close clears the instance.
        if (mInstance == null){
            mInstance = new SQLUtils(context, DATABASE_NAME, DATABASE_VERSION);
        }
        return mInstance;
    }

    @Override
    public void close() {
        super.close();
        // Clearing the field lets the next getInstance build a new helper, while references held
        // elsewhere still point to the closed one.
        mInstance = null;
    }

    @Override
    protected void updateDataIfNeed(Context context) {
        // Runs when the bundled revision is at least the stored one and then saves the bundled
        // value. With stored 1 and bundled 1 the update runs again on each call.
        if (DATA_REVISION >= CSettings.getInstance().getDataRevision()){
            DBHelper.updateCategoryType(context.getResources());
            CSettings.getInstance().setDataRevision(DATA_REVISION);
        }
    }

    private void createData(Context ctx) {
        DBImporter.initLessons(ctx.getResources());
    }
}
