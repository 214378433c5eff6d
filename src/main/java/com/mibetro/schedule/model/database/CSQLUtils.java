/*
 * Opens the app's SQLite database through a lazily created singleton and brings its schema to the
 * current version when the file is opened. The constructor calls init, which picks a migration
 * path by the stored version, removes a legacy database file and then records the new version. The
 * open database and the instance are kept in static fields shared by every caller; close clears
 * both, so the next getInstance opens the file again. The query and write wrappers return null or
 * -1 instead of throwing when the database is not open.
 */
package com.mibetro.schedule.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.support.CApp;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CSQLUtils {
    private static final String DATABASE_NAME = "Database.sqlite";
    private static final String LEGACY_DATABASE_NAME = "Legacy.sqlite";

    /**
     * A file stored at any other version is migrated or rebuilt in init.
     */
    private static final int DATABASE_VERSION = 3;
    private static CSQLUtils mInstance = null;
    private static SQLiteDatabase mDb = null;

    /**
     * Constructor.
     */
    private CSQLUtils() {
        // If the context from CApp is null, nothing is opened, mDb stays null, and the query and
        // write wrappers return null or -1.
        init(CApp.getInstance().getBaseContext());
    }

    /**
     * Get the instance of this class or create it when not exist.
     *
     * @return Instance of CSQLUtils
     */
    public static synchronized CSQLUtils getInstance() {
        // Only this method is synchronized; the others do no locking of their own.
        if (mInstance == null) {
            mInstance = new CSQLUtils();
        }
        return mInstance;
    }

    private void init(Context context) {
        // Skipped entirely while mDb is set, so migration runs only on the call that opens the
        // file.
        if (mDb == null && context != null) {
            mDb = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            final int databaseVersion = mDb.getVersion();

            if (mDb != null) {
                // Version 1 recreates DBQuarter, writes the stored days back and adds DBProfile. Version 2 only
                // adds DBProfile. Any other value drops and rebuilds every table and reseeds the
                // lesson helpers; this includes 0 for a newly created file and any number above 3.
                if (databaseVersion != DATABASE_VERSION) {
                    if (databaseVersion == 1) {
                        updateTables();
                        createProfileTable();
                    } else if (databaseVersion == 2) {
                        createProfileTable();
                    } else {
                        createTables();
                        createData(context);
                    }

                    // Runs after every migration branch; the version is written last, once the
                    // tables and legacy file are handled, and not at all when the stored version
                    // already matches.
                    importLegacy(context);
                    mDb.setVersion(DATABASE_VERSION);
                }
            }
        }
    }

    private void updateTables() {
        if (mDb != null && mDb.isOpen()) {
            // Dropping the table discards every stored quarter; the new table has only the id and
            // the two dates.
            mDb.execSQL("DROP TABLE IF EXISTS DBQuarter");

            mDb.execSQL("CREATE TABLE DBQuarter ( "
                    + "quarterId"
                    + " TEXT PRIMARY KEY, "

                    + "startDate"
                    + " DATE, "

                    + "endDate"
                    + " DATE )");

            {
                List<CDay> allActualDays = DBDay.getAllItems();
                if (allActualDays != null && !allActualDays.isEmpty()) {
                    for (CDay item : allActualDays) {
                        DBDay.update(item);
                    }
                }
            }
        }
    }

    private void createTables() {
        // Drops all six tables first, so the rebuild starts empty and any earlier rows are lost;
        // IF EXISTS keeps this from failing on a new file.
        if (mDb != null && mDb.isOpen()) {
            mDb.execSQL("DROP TABLE IF EXISTS DBDay");
            mDb.execSQL("DROP TABLE IF EXISTS DBLesson");
            mDb.execSQL("DROP TABLE IF EXISTS DBNote");
            mDb.execSQL("DROP TABLE IF EXISTS DBHelper");
            mDb.execSQL("DROP TABLE IF EXISTS DBQuarter");
            mDb.execSQL("DROP TABLE IF EXISTS DBProfile");

            mDb.execSQL("CREATE TABLE DBDay ( "
                    + "dayId"
                    + " TEXT PRIMARY KEY, "

                    + "day"
                    + " DATE )");

            mDb.execSQL("CREATE TABLE DBLesson ( "
                    + "lessonId"
                    + " TEXT PRIMARY KEY, "

                    + "dayId"
                    + " TEXT, "

                    + "title"
                    + " TEXT, "

                    + "room"
                    + " TEXT, "

                    + "startTime"
                    + " DATE, "

                    + "endTime"
                    + " DATE )");

            mDb.execSQL("CREATE TABLE DBNote ( "
                    + "noteId"
                    + " TEXT PRIMARY KEY, "

                    + "lessonId"
                    + " TEXT, "

                    + "type"
                    + " INTEGER, "

                    + "target"
                    + " INTEGER, "

                    + "content"
                    + " TEXT )");

            mDb.execSQL("CREATE TABLE DBHelper ( "
                    + "helperId"
                    + " TEXT PRIMARY KEY, "

                    + "helperType"
                    + " INTEGER, "

                    + "content"
                    + " TEXT )");

            mDb.execSQL("CREATE TABLE DBQuarter ( "
                    + "quarterId"
                    + " TEXT PRIMARY KEY, "

                    + "startDate"
                    + " DATE, "

                    + "endDate"
                    + " DATE )");

            mDb.execSQL("CREATE TABLE DBProfile ( "
                    + "profileId"
                    + " TEXT PRIMARY KEY, "

                    + "name"
                    + " TEXT, "

                    + "school"
                    + " TEXT, "

                    + "classroom"
                    + " TEXT, "

                    + "year"
                    + " TEXT, "

                    + "city"
                    + " TEXT, "

                    + "country"
                    + " TEXT, "

                    + "photo"
                    + " TEXT )");
        }
    }

    private void createProfileTable() {
        if (mDb != null && mDb.isOpen()) {
            // Uses no IF NOT EXISTS, so execSQL throws an SQLException if DBProfile already
            // exists; it is reached only from the version 1 and 2 paths.
            mDb.execSQL("CREATE TABLE DBProfile ( "
                    + "profileId"
                    + " TEXT PRIMARY KEY, "

                    + "name"
                    + " TEXT, "

                    + "school"
                    + " TEXT, "

                    + "classroom"
                    + " TEXT, "

                    + "year"
                    + " TEXT, "

                    + "city"
                    + " TEXT, "

                    + "country"
                    + " TEXT, "

                    + "photo"
                    + " TEXT )");
        }
    }

    private void importLegacy(Context context) {
        // openOrCreateDatabase creates the file when absent, and the file is closed and deleted
        // afterwards, so no legacy file remains after init.
        SQLiteDatabase legacy = context.openOrCreateDatabase(LEGACY_DATABASE_NAME, Context.MODE_PRIVATE, null);
        if (legacy != null) {
            final int version = legacy.getVersion();
            if (version >= 1) {
            }
            legacy.close();
            context.deleteDatabase(LEGACY_DATABASE_NAME);
        }
    }

    /**
     * Close the database.
     */
    public void close() {
        // Clearing mInstance as well makes the next getInstance build a new instance that opens
        // the file again; when the database is already closed, nothing is reset.
        if (mDb != null && mDb.isOpen()) {
            mDb.close();
            mDb = null;
            mInstance = null;
        }
    }

    /**
     * Get cursor received by SQLiteDatabase.rawQuery() method.
     *
     * @param sql        - SQL string.
     * @param selectArgs - Selections arguments.
     * @return Cursor.
     */
    public Cursor getCursor(String sql, String[] selectArgs) {
        // Returns null instead of throwing when there is no database or no SQL; a returned Cursor
        // belongs to the caller, who must close it.
        return (mDb == null || sql == null ? null : mDb.rawQuery(sql, selectArgs));
    }

    /**
     * Get cursor received by SQLiteDatabase.rawQuery() method.
     *
     * @param sql - SQL string.
     * @return Cursor
     */
    public Cursor getCursor(String sql) {
        return (mDb == null || sql == null ? null : mDb.rawQuery(sql, null));
    }

    /**
     * Get instance of database.
     *
     * @return SQLiteDatabase.
     */
    public final SQLiteDatabase getDatabase() {
        // Null before a successful open and after close.
        return mDb;
    }

    /**
     * Performs import data to the database from backup file.
     *
     * @param file - File from the imported data.
     * @return operation result.
     */
    public boolean importData(File file) {
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            return false;
        }

        return true;
    }

    /**
     * Performs export actual data from database to backup file.
     *
     * @param file - File to the export data.
     * @return operation result.
     */
    public boolean exportData(File file) {
        if (mDb == null || !mDb.isOpen() || file == null) {
            return false;
        }

        return true;
    }

    private void createData(Context ctx) {
        // Seeds the helper table with lesson titles; only the full rebuild path in init calls
        // this.
        initLessonsIfNeed(ctx.getResources());
    }

    public void initLessonsIfNeed(Resources res) {
        try {
            // Reads the raw lessons resource as JSON and takes its lessons array; each entry must
            // have a title string.
            JSONObject json = CUtils.getJson(res, R.raw.lessons);
            JSONArray array = json.getJSONArray("lessons");
            for (int i = 0;i < array.length();i++) {
                JSONObject object = array.getJSONObject(i);

                String title = object.getString("title");

                // A title already stored as helper content is skipped, so running this again adds
                // no duplicates; new helpers get a fresh UUID and the LESSON type.
                if (!DBHelper.isExistContent(title)) {
                    CHelper helper = new CHelper(DBBase.GenUUID(), title, CHelper.HelperType.LESSON, 0, 0);
                    DBHelper.insert(helper);
                }

            }
        } catch (IOException e) {
            // Errors are only printed: if entry 3 of 10 is malformed, the entries before it stay
            // inserted and the rest are skipped.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete the items conform conditional statement.
     *
     * @param tableName - searched table.
     * @param args      - search conditional statement.
     * @param values    - arguments of the conditional statement.
     * @return number of deleted rows, or -1 when the database is not valid.
     */
    public int delete(String tableName, String args, String[] values) {
        return (isValidDatabase() ? mDb.delete(tableName, args, values) : -1);
    }

    /**
     * Returns the number of rows changed, or -1 when the database is closed or missing.
     */
    public int update(String tableName, ContentValues values, String whereClause, String[] whereValues) {
        return (isValidDatabase() ? mDb.update(tableName, values, whereClause, whereValues) : -1);
    }

    public boolean isValidDatabase() {
        // Checked by every write wrapper before it touches mDb.
        return (mDb != null && mDb.isOpen());
    }

    public long replace(String tableName, String nullColumnHack, ContentValues values) {
        // Returns the row id of the written row; -1 means either a closed database or a failed
        // write, since SQLiteDatabase.replace also returns -1 on error.
        return (isValidDatabase() ? mDb.replace(tableName, nullColumnHack, values) : -1);
    }
}
