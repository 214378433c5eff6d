/*
 * Wraps a single SQLiteDatabase held in a static field, so every subclass instance shares one open
 * database. The first construction with a non-null context opens it and turns automatic indexing
 * off. When the stored version differs from the requested one, it calls the subclass hooks to
 * create tables and then import or seed data before saving the new version. The query and write
 * helpers first check that the database is open; otherwise they return null or -1, or do nothing.
 */
package com.model.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public abstract class SQLBase {

    private static SQLiteDatabase mDb = null;

    protected SQLBase(Context context, String databaseName, int databaseVersion) {
        init(context, databaseName, databaseVersion);
    }

    protected void init(Context context, String databaseName, int databaseVersion) {
        // Once mDb is open, later constructions skip all of this even if they pass another name or
        // version, until close() resets the field.
        if ((mDb == null) && (context != null)) {
            mDb = context.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
            if (mDb.isOpen()) {
                execSQL("PRAGMA automatic_index = " + "off" + ";");
            }

            if (isValidDatabase()) {
                // A newly created file reports version 0, so a first run with a nonzero version
                // always takes this path, with oldVersion 0.
                if (mDb.getVersion() != databaseVersion)
                {
                    // Tables exist before importLegacyDatabase or setupData runs, and the old
                    // version is read before setVersion overwrites it.
                    createTables();

                    // If the old database can be imported then import it, otherwise enter some standard starting
                    // data for the database that could not be imported.
                    if (!importLegacyDatabase(context, mDb.getVersion()))
                        setupData(context);

                    // Save the database version as the one we have upgraded to.
                    mDb.setVersion(databaseVersion);
                }
            }
        }
    }

    public boolean isValidDatabase() {
        return (mDb != null) && mDb.isOpen();
    }

    public void close() {
        if (isValidDatabase()) {
            mDb.close();
            mDb = null;
        }
    }

    /**
     * Returns null when the database is closed or stmt is null, so callers must check before using
     * the cursor.
     */
    public Cursor getCursor(String stmt, String[] qargs) {
        Cursor c = null;
        if (isValidDatabase() && (stmt != null)) {
            c = mDb.rawQuery(stmt, qargs);
        }
        return c;
    }

    public Cursor getCursor(String stmt) {
        Cursor c = null;
        if (isValidDatabase() && (stmt != null)) {
            c = mDb.rawQuery(stmt, null);
        }
        return c;

    }

    public void execSQL(String sql) {
        if (isValidDatabase() && (sql != null)) {
            mDb.execSQL(sql);
        }
    }

    public long replace(String table, String nullColumnHack, ContentValues initialValues) {
        long rv = -1;
        if (isValidDatabase())
            rv = mDb.replace(table, nullColumnHack, initialValues);
        return rv;
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        int rv = -1;
        if (isValidDatabase())
            rv = mDb.delete(table, whereClause, whereArgs);
        return rv;
    }

    public void beginTransaction() {
        if (isValidDatabase())
            mDb.beginTransaction();
    }

    /**
     * Always marks the transaction successful before ending it, so the work done since
     * beginTransaction is committed; nothing here rolls back.
     */
    public void endTransaction() {
        if (isValidDatabase()) {
            mDb.setTransactionSuccessful();
            mDb.endTransaction();
        }
    }

    // Abstract methods that derived class must override.
    protected abstract void createTables();

    protected abstract void setupData(Context context);

    protected abstract boolean importLegacyDatabase(Context context, int oldVersion);
}
