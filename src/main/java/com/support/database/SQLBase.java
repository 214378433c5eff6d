/*
 * Keeps one SQLite connection in a static field shared by every subclass instance, and wraps it
 * with query, write and transaction helpers that return null or -1 while it is closed. The
 * constructor opens the database only when no connection exists. When the stored version differs
 * from the requested one, it calls the subclass hooks in order: createTables, then
 * importLegacyDatabase, then setupData if the import returned false. It then records the version
 * and file name. When the versions match, only updateDataIfNeed runs. A full disk shows a toast
 * instead of throwing from execSQL, replace and update.
 */
package com.support.database;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.widget.Toast;

import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CSettings;
import com.support.CApp;

import java.util.Arrays;

public abstract class SQLBase {
    private static final String DB_FILE_NAME = "ScheduleFreeContext";
    /**
     * Static, so all subclasses share one connection; init opens it only while it is null, and
     * close resets it to null so a later init can open it again.
     */
    private static SQLiteDatabase mDb = null;

    protected SQLBase(Context context, String file, int version) {
        init(context, file, version);
    }

    protected void init(Context context, String file, int version) {
        // A later construction while the connection is open does nothing, so the version check and
        // the hooks run only on the first open after a close.
        if (mDb == null && context != null) {
            mDb = context.openOrCreateDatabase(file, Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);
            if (mDb.isOpen()) {
                // Turns off SQLite's automatic indexes for this connection.
                execSQL("PRAGMA automatic_index = off;");
            }

            // A newly created file reports version 0, so any nonzero requested version takes the
            // creation path; a stored 2 against a requested 3 also takes it.
            if (isValidDatabase() && mDb.getVersion() != version) {
                createTables();

                // getDB returns the file name that an earlier saveDBName stored in settings;
                // setupData runs only when the import reports false.
                if (!importLegacyDatabase(context, getDB(context))) {
                    setupData(context);
                }

                // The version and file name are stored only after the hooks return, so if a hook
                // throws, neither is saved.
                mDb.setVersion(version);
                saveDBName(context, file);
            } else {
                updateDataIfNeed(context);
            }
        }
    }

    public boolean isValidDatabase() {
        return mDb != null && mDb.isOpen();
    }

    public void close() {
        if (isValidDatabase()) {
            try {
                mDb.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mDb = null;
        }
    }

    /**
     * Returns null when the connection is closed or sql is null; otherwise the caller owns the
     * cursor and must close it.
     */
    public Cursor getCursor(String sql, String[] param) {
        return isValidDatabase() && sql != null ? mDb.rawQuery(sql, param) : null;
    }

    public Cursor getCursor(String sql) {
        return isValidDatabase() && sql != null ? mDb.rawQuery(sql, null) : null;
    }

    /**
     * Only SQLiteFullException is caught; any other SQL error reaches the caller.
     */
    public void execSQL(String sql) {
        try {
            if (isValidDatabase() && sql != null) {
                mDb.execSQL(sql);
            }
        } catch (SQLiteFullException exception) {
            Application context = CApp.getInstance();
            Toast.makeText(context, context.getString(R.string.disk_full), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The changed flag in settings is set before the write, even when the connection is closed or
     * the write then fails; the result is the new row id or -1.
     */
    public long replace(String table, String nullColumnHack, ContentValues values) {
        try {
            CSettings.getInstance().setDatabaseChanged(true);
            return isValidDatabase() ? mDb.replace(table, nullColumnHack, values) : -1;
        } catch (SQLiteFullException exception) {
            Application context = CApp.getInstance();
            Toast.makeText(context, context.getString(R.string.disk_full), Toast.LENGTH_SHORT).show();
        }
        return -1;
    }

    /**
     * Returns the number of deleted rows, or -1 only when the connection is closed; exceptions are
     * not caught.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        return isValidDatabase() ? mDb.delete(table, whereClause, whereArgs) : -1;
    }

    /**
     * A constraint violation returns -1, which the caller cannot tell apart from a closed
     * connection or a full disk.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        try {
            return isValidDatabase() ? mDb.update(table, values, whereClause, whereArgs) : -1;
        } catch (SQLiteConstraintException sqlException) {
            return -1;
        } catch (SQLiteFullException exception) {
            Application context = CApp.getInstance();
            Toast.makeText(context, context.getString(R.string.disk_full), Toast.LENGTH_SHORT).show();
            return -1;
        }
    }

    public void beginTransaction() {
        if (isValidDatabase()) {
            mDb.beginTransaction();
        }
    }

    /**
     * Marks the transaction successful before ending it, so every transaction closed here commits
     * and there is no rollback path; each beginTransaction needs one matching call.
     */
    public void endTransaction() {
        if (isValidDatabase()) {
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
        }
    }

    /**
     * Reads the column names from the cursor's metadata without stepping through rows; a table
     * that does not exist makes rawQuery throw instead of returning false, so isTableExist can be
     * checked first.
     */
    public boolean isColumnExist(String tableName, String column) {
        Cursor cursor = getCursor("select * from " + tableName);
        try {
            String[] columns = cursor != null ? cursor.getColumnNames() : null;
            if (columns != null && Arrays.asList(columns).contains(column)) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public boolean isTableExist(String tableName) {
        // Parameterised lookup in sqlite_master; String.valueOf turns a null name into the text
        // "null".
        Cursor cursor = getCursor("SELECT name FROM sqlite_master WHERE " +
                "type='table' AND name=?", new String[]{String.valueOf(tableName)});

        try {
            if (cursor != null && cursor.getCount() > 0) {
                return true;
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    protected abstract void createTables();

    protected abstract void updateDataIfNeed(Context context);

    protected abstract void setupData(Context context);

    /**
     * Returning true means the data came from the legacy file, and setupData is then skipped.
     */
    protected abstract boolean importLegacyDatabase(Context context, String dbFile);

    protected void saveDBName(Context context, String dbName) {
        CSettings.getInstance().setDBFileName(dbName);
    }

    protected String getDB(Context context) {
        return CSettings.getInstance().getDBFileName();
    }
}
