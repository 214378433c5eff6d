/*
 * Stores book records in one SQLite table through static helpers that build SQL strings and run
 * them on the SQLUtils singleton. Each read opens a cursor, passes it to getMappingData to turn
 * rows into CBook objects, and closes it. Writes go through insert, which hands contentValues to
 * SQLUtils.replace; update simply calls insert. On write, contentValues doubles single quotes in
 * subject, path and name, and getMappingData undoes this on read, so the two must change together.
 * getLinkedBooks groups books under lesson helpers in memory, and importTable copies rows from
 * another open database through the same insert path.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CBook;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CLinkedBook;
import com.mibetro.schedule.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class defines 'Books' database table
 *
 */
public final class DBBooks extends DBBase {
	public static final String TABLE_NAME = "DBBooks";

	public static final String BOOK_ID = "bookId";
	public static final String SUBJECT = "subject";
	public static final String PATH    = "path";
	public static final String SIZE    = "size";
	public static final String DATE    = "date";
	/**
	 * The book name is kept in the column literally called "category"; contentValues and
	 * getMappingData both go through this constant.
	 */
	public static final String NAME    = "category";
	public static final String NOTE    = "note";

	/**
	 * bookId is the TEXT primary key, so each book id appears at most once. SIZE is declared
	 * DOUBLE but getMappingData reads it back with getFloat.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + BOOK_ID + " TEXT PRIMARY KEY, " + SUBJECT + " TEXT, " + PATH + " TEXT, " + SIZE + " DOUBLE, " + DATE + " DATE, " + NAME + " TEXT )";
	public static final String DROP_TABLE   = "DROP TABLE IF EXISTS " + TABLE_NAME;

	public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
	/**
	 * Ends in "WHERE " so callers only append a condition.
	 */
	public static final String SQL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";

	protected DBBooks() {
		super();
	}

	//	%%%%%%%%%%%%%%%%%%  STATIC  %%%%%%%%%%%%%%%%%%%
	public static final synchronized long insert(CBook book) {
		// A null book writes nothing and returns -1; otherwise the result of SQLUtils.replace is
		// passed straight back.
		if (book != null)
			return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(book));
		else
			return -1;
	}

	public static final long update(CBook book) {
		// There is no separate UPDATE statement; saving an existing book runs the same replace
		// call as a new one.
		return insert(book);
	}

	public static CBook getItem(String itemId){
		// String.valueOf turns a null id into the text "null", which is then quoted like any other
		// id instead of throwing.
		String SQL = SQL_ITEMS_WHERE + BOOK_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(itemId));
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);

		if (cursor != null) {
			// Only the first mapped row is returned; an empty cursor or empty mapping falls
			// through to close and return null.
			if (cursor.getCount() > 0) {
				List<CBook> list = getMappingData(cursor);
				if (list != null && !list.isEmpty()) {
					cursor.close();
					return list.get(0);
				}
			}
			cursor.close();
		}
		return null;
	}


	public static final List<CBook> getAllItems() {
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL_ALL_ITEMS);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				List<CBook> list = getMappingData(cursor);
				cursor.close();
				return list;
			}
			cursor.close();
		}
		// Returns null rather than an empty list when the table has no rows; callers such as
		// getBooksAmount and getFreeBooks rely on that null check.
		return null;
	}

	/**
	 * A free book is one whose subject is null or empty. A null result from getAllItems is passed
	 * through, and an empty list comes back when every book has a subject.
	 */
	public static final List<CBook> getFreeBooks() {
		List<CBook> list = getAllItems();

		if (list != null && !list.isEmpty()) {
			Iterator<CBook> itBooks = list.listIterator(); // iterator allows removing items while looping
			CBook book;

			while (itBooks.hasNext()) {
				book = itBooks.next();

				if (!TextUtils.isEmpty(book.getSubject()))
					itBooks.remove();
			}
		}
		return list;
	}
	public static final List<CBook> getBooksBySubject(String subject) {
		// Quotes are doubled before escaping because stored subjects were doubled by
		// contentValues: "Bob's" is stored as Bob''s, and after sqlEscapeString the literal
		// 'Bob''''s' matches exactly that text. A null subject throws here.
		String SQL = SQL_ITEMS_WHERE + SUBJECT + " = " + DatabaseUtils.sqlEscapeString(subject.replaceAll("'", "''"));
		Cursor cursor = SQLUtils.getInstance().getCursor(SQL);

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				List<CBook> list = getMappingData(cursor);
				cursor.close();
				return list;
			}
			cursor.close();
		}
		return null;
	}

	public static final void unLinkBooksBySubjectName(String subject) {
		if (!TextUtils.isEmpty(subject)) {
			// Same doubling as getBooksBySubject so the match hits the stored form; clearing the
			// subject makes these books show up in getFreeBooks.
			String query = "UPDATE " + TABLE_NAME + " SET " + SUBJECT + " = NULL WHERE " + SUBJECT + " = " + DatabaseUtils.sqlEscapeString(subject.replaceAll("'", "''"));
			SQLUtils.getInstance().execSQL(query);
		}
	}

	/**
	 * gets all the books, that have a lesson, connected to them, classifies them into lessons
	 * @return List filled with lesson names, and books, that are connected to them. List always has books, no lessons with no books connected to them
	 */
	public static final List<CLinkedBook> getLinkedBooks() {
		// Each lesson helper's content is used as the subject name, costing one getBooksBySubject
		// query per lesson.
		List<CHelper> helperLessons = DBHelper.getItemsBy(CHelper.HelperType.LESSON);

		if (helperLessons != null && !helperLessons.isEmpty()) {
			List<CLinkedBook> linkedlessons = new ArrayList<>();
			List<CBook> listBooks;

			for (CHelper lesson : helperLessons) {
				listBooks = getBooksBySubject(lesson.getContent());
				if (listBooks != null && !listBooks.isEmpty()) {
					CLinkedBook linkedBook = new CLinkedBook();
					linkedBook.setSubject(lesson.getContent());
					linkedBook.setBooks(listBooks);
					linkedlessons.add(linkedBook);
				}
			}
			// Returns null instead of an empty list when no lesson has any books.
			return linkedlessons.isEmpty() ? null : linkedlessons;
		}
		return null;
	}

	private static final List<CBook> getMappingData(Cursor cursor) {
		List<CBook> list = new ArrayList<>();
		CBook item;
		// Column indexes are looked up once; the loop below then advances with moveToNext, so the
		// cursor must still be before its first row.
		int index_ID          = cursor.getColumnIndex(BOOK_ID);
		int index_subject     = cursor.getColumnIndex(SUBJECT);
		int index_path        = cursor.getColumnIndex(PATH);
		int index_date        = cursor.getColumnIndex(DATE);
		int index_name        = cursor.getColumnIndex(NAME);
		int index_size        = cursor.getColumnIndex(SIZE);

		while (cursor.moveToNext()) {
			item = new CBook(cursor.getString(index_ID));
			// Reverses the quote doubling done in contentValues, turning Bob''s back into Bob's.
			item.setSubject(cursor.getString(index_subject) != null ? cursor.getString(index_subject).replaceAll("''", "'") : null);
			item.setPath(cursor.getString(index_path) != null ? cursor.getString(index_path).replaceAll("''", "'") : null);
			item.setName(cursor.getString(index_name) != null ? cursor.getString(index_name).replaceAll("''", "'") : null);
			// The date text is parsed with the day-only formatter, so it has to match what
			// getDateString writes in contentValues.
			item.setDate(CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cursor.getString(index_date)));
			item.setSize(cursor.getFloat(index_size));
			list.add(item);
		}
		return list;
	}

	private static final ContentValues contentValues(CBook book) {
		ContentValues values = new ContentValues();
		values.put(BOOK_ID, book.getKeyId());
		values.put(SIZE   , book.getSize());
		values.put(DATE   , book.getDateString());
		values.put(SUBJECT, book.getSubject() != null ? book.getSubject().replaceAll("'", "''") : null);
		values.put(PATH   , book.getPath() != null ? book.getPath().replaceAll("'", "''") : null);
		values.put(NAME , book.getName() != null ? book.getName().replaceAll("'", "''") : null);
		return values;
	}

	public static final synchronized void deleteItem(CBook book) {
		// No null check here: a null book throws when its key is read.
		String SQL_WHERE_ID = BOOK_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(book.getKeyId()));
		SQLUtils.getInstance().delete(TABLE_NAME, SQL_WHERE_ID, null);
	}

	/**
	 * The source table is mapped with getMappingData, so it must have the same column names; every
	 * row is then rewritten through insert, replacing any local book with the same id.
	 */
	public static final synchronized void importTable(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			String query = "SELECT * FROM DBBooks";

			Cursor cursor = db.rawQuery(query, null);

			List<CBook> oldItems = getMappingData(cursor);
			cursor.close();

			if (oldItems != null && !oldItems.isEmpty()) {
				for (CBook item : oldItems) {
					insert(item);
				}
			}
		}
	}

	/**
	 * Counts by loading and mapping every row, then returns 0 when getAllItems gives null.
	 */
	public static int getBooksAmount(){
		List<CBook> list = DBBooks.getAllItems();

		return (list != null) ? list.size() : 0;
	}
}
