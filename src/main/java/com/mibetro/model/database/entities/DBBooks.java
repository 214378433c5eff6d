/*
 * Keeps book records (key, subject, path, size, date and name) in one SQLite table through
 * SQLUtils. Text fields have each single quote doubled on the way in by contentValues and
 * undoubled on the way out by getMappingData, and subject queries match against that doubled form.
 * Readers return null rather than an empty list when nothing is found; getFreeBooks and
 * getLinkedBooks split books by whether they have a subject and by the lesson helpers' subjects.
 */
package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CBook;
import com.mibetro.model.database.data.CHelper;
import com.mibetro.model.database.data.CLinkedBook;
import com.mibetro.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class DBBooks extends DBBase {

    public static final String TABLE_NAME = "DBBooks";

    public static final String BOOK_ID = "bookId";
    public static final String SUBJECT = "subject";
    public static final String PATH = "path";
    public static final String SIZE = "size";
    public static final String NOTE = "note";
    public static final String DATE = "date";
    /**
     * The book name lives in the column named category.
     */
    public static final String NAME = "category";

    public static final String DROP_TABLE = DROP + TABLE_NAME;
    public static final String CREATE_TABLE = CREATE + TABLE_NAME + " ( "
            + BOOK_ID + " TEXT PRIMARY KEY, "
            + SUBJECT + " TEXT, "
            + PATH + " TEXT, "
            + SIZE + " DOUBLE, "
            + DATE + " DATE, "
            + NAME + " TEXT )";


    public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
    public static final String SQL_ITEMS_WHERE = SQL_ALL_ITEMS + " WHERE ";

    protected DBBooks() {
    }


    /**
     * Replace overwrites a row with the same key; a null item gives -1 and writes nothing.
     */
    public static final synchronized long insert(CBook item) {
        long result = -1;
        if (item != null) {
            result = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return result;
    }

    public static final long update(CBook item) {
        return insert(item);
    }

    /**
     * Closes the cursor on each return path and yields the first matching row, or null.
     */
    public static CBook getItem(String bookId) {
        String sql = SQL_ITEMS_WHERE + BOOK_ID + " = '" + bookId + "'";
        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                List<CBook> items = getMappingData(cur);
                if ((items != null) && !items.isEmpty()) {
                    cur.close();
                    return items.get(0);
                }

            }
            cur.close();
        }
        return null;
    }
    /**
     * Null when the cursor is null or the table is empty, so callers check for null before
     * iterating.
     */
    public static final List<CBook> getAllItems() {

        Cursor cur = SQLUtils.getInstance().getCursor(SQL_ALL_ITEMS);
        if (cur != null) {
            if (cur.getCount() > 0) {
                List<CBook> items = getMappingData(cur);
                cur.close();
                return items;
            }
            cur.close();
        }
        return null;
    }

    /**
     * Removes every book that has a subject from the loaded list, leaving those with a null
     * subject. Gives null for an empty table but an empty list when every book has a subject.
     */
    public static final List<CBook> getFreeBooks() {
        List<CBook> books = getAllItems();
        if ((books != null) && !books.isEmpty()) {
            Iterator<CBook> iter = books.listIterator();
            while (iter.hasNext()) {
                CBook book = iter.next();
                if (book.getSubject() != null) {
                    iter.remove();
                }
            }


        }
        return books;
    }

    public static final List<CBook> getBooksBySubject(String subject) {
        // The stored subject already has doubled quotes, so they are doubled once here and
        // sqlEscapeString doubles them again and wraps the value in quotes: Children's becomes
        // 'Children''''s', which SQLite reads as Children''s, the stored form. A null subject
        // throws NullPointerException.
        String sql = SQL_ITEMS_WHERE + SUBJECT + " = " + DatabaseUtils.sqlEscapeString(subject.replaceAll("'", "''"));
        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        if (cur != null) {
            if (cur.getCount() > 0) {
                List<CBook> items = getMappingData(cur);
                cur.close();
                return items;
            }
            cur.close();
        }
        return null;
    }


    /**
     * For each lesson helper, collects the books whose subject equals the helper's content into
     * one CLinkedBook; helpers without books are skipped. Null when there are no helpers or none
     * has books.
     */
    public static final List<CLinkedBook> getLinkedBooks() {
        List<CHelper> helpers = DBHelper.getItemsBy(CHelper.HelperType.LESSON);
        if (helpers != null && !helpers.isEmpty()) {
            List<CLinkedBook> list = new ArrayList<CLinkedBook>();

            for (CHelper h : helpers) {
                List<CBook> books = getBooksBySubject(h.getContent());
                if (books != null && !books.isEmpty()) {
                    CLinkedBook book = new CLinkedBook();
                    book.setSubject(h.getContent());
                    book.setBooks(books);
                    list.add(book);
                }
            }
            return list.isEmpty() ? null : list;
        }
        return null;
    }

    /**
     * Undoes the quote doubling on subject, path and name, parses the date with the format that
     * ignores time, and reads size as an int; the cursor is left open for the caller.
     */
    private static final List<CBook> getMappingData(Cursor cur) {
        List<CBook> items = new ArrayList<CBook>();
        int id = cur.getColumnIndex(BOOK_ID);
        int subject = cur.getColumnIndex(SUBJECT);
        int path = cur.getColumnIndex(PATH);
        int date = cur.getColumnIndex(DATE);
        int name = cur.getColumnIndex(NAME);
        int size = cur.getColumnIndex(SIZE);

        while (cur.moveToNext()) {
            CBook item = new CBook(cur.getString(id));
            item.setSubject(cur.getString(subject) != null ? cur.getString(subject).replaceAll("''", "'") : null);
            item.setPath(cur.getString(path) != null ? cur.getString(path).replaceAll("''", "'") : null);
            item.setName(cur.getString(name) != null ? cur.getString(name).replaceAll("''", "'") : null);
            item.setDate(CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cur.getString(date)));
            item.setSize(cur.getInt(size));
            items.add(item);
        }
        return items;
    }

    /**
     * Doubles each single quote in subject, path and name; null fields are stored as null.
     */
    private static final ContentValues contentValues(CBook item) {
        ContentValues values = new ContentValues();
        values.put(BOOK_ID, item.getKeyId());
        values.put(SIZE, item.getSize());
        values.put(DATE, item.getDateString());
        values.put(SUBJECT, item.getSubject() != null ? item.getSubject().replaceAll("'", "''") : null);
        values.put(PATH, item.getPath() != null ? item.getPath().replaceAll("'", "''") : null);
        values.put(NAME, item.getName() != null ? item.getName().replaceAll("'", "''") : null);
        return values;
    }

    public static final synchronized void deleteItem(CBook item) {
        SQLUtils.getInstance().delete(TABLE_NAME, BOOK_ID + " = '" + item.getKeyId() + "'", null);
    }

    /**
     * Rows from the old database come back with quotes undoubled and are doubled again by insert,
     * so they land in the same stored form.
     */
    public static final synchronized void importTable(SQLiteDatabase oldDB) {
        if (oldDB != null && oldDB.isOpen()) {
            Cursor oldCur = oldDB.rawQuery(DBBooks.SQL_ALL_ITEMS, null);
            List<CBook> templates = DBBooks.getMappingData(oldCur);
            oldCur.close();
            if (templates != null && !templates.isEmpty()) {
                for (CBook item : templates) {
                    DBBooks.insert(item);
                }
            }
        }
    }

    /**
     * Counts by loading every book; 0 when the table is empty.
     */
    public static int getBooksAmount() {
        List<CBook> books = getAllItems();
        return (books != null) ? books.size() : 0;
    }


}
