/*
 * Maps CNote objects to and from rows of the DBNote SQLite table. The CREATE and DROP strings
 * define the schema. Writes build a full row with contentValues and hand it to the shared SQLUtils
 * instance, and every fetch runs its SQL through SQLUtils and turns the cursor into notes with
 * getMappingData. Text content is stored with each single quote doubled and is halved again on
 * reading, so notes must be both written and read through this class. Fetch methods return null,
 * not an empty list, when no row matches. importTable copies notes from an older database into the
 * current one.
 */
package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CNote;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CFileHelper;
import com.support.CApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class DBNote extends DBBase {

	public static final String TABLE_NAME = "DBNote";

	public static final String NOTE_ID = "noteId";
	public static final String LESSON_ID = "lessonId";
	public static final String TYPE = "type";
	public static final String TARGET = "target";
	public static final String STATUS = "status";
	public static final String CONTENT = "content";

	/**
	 * Type and target hold enum ordinals as INTEGER, so reordering the NoteType or NoteTarget
	 * constants would change the meaning of rows already stored.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE "
			+ DBNote.TABLE_NAME + " ( " + DBNote.NOTE_ID + " TEXT PRIMARY KEY, "
			+ DBNote.LESSON_ID + " TEXT, " + DBNote.TYPE
			+ " INTEGER, " + DBNote.TARGET + " INTEGER, "+ DBNote.STATUS + " INTEGER, " + DBNote.CONTENT + " TEXT )";

	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + DBNote.TABLE_NAME;

	public static final String SQL_ALL_ITEMS = "SELECT * FROM "
			+ DBNote.TABLE_NAME;

	public static final String SQL_ITEMS_WHERE = "SELECT * FROM "
			+ DBNote.TABLE_NAME + " WHERE ";

	protected DBNote() {
	}

	/* Insert/replace data */

	public final synchronized static long insert(CNote n) {
		// Replace overwrites any existing row with the same noteId, so one call serves both new
		// and changed notes. A null note returns -1 without touching the database.
		if (n != null) {
			return SQLUtils.getInstance().replace(DBNote.TABLE_NAME, null,
					contentValues(n));
		} else {
			return -1;
		}
	}

	/**
	 * Unlike updateItem, this creates the row when no note with that id exists yet.
	 */
	public final static long update(CNote n) {
		return insert(n);
	}

	/*Fetch data */
	public final static List<CNote> getAllItemsOf(String lessonId) {
		List<CNote> items = null;
		// GROUP BY on the primary key keeps one row per note, and ORDER BY type lists the notes by
		// their type ordinal.
		String s = "SELECT * FROM " + DBNote.TABLE_NAME + " WHERE "
				+ DBNote.LESSON_ID + " = '" + lessonId + "' GROUP BY "
				+ DBNote.NOTE_ID+" ORDER BY "+DBNote.TYPE;
		Cursor cur = SQLUtils.getInstance().getCursor(s);
		if (cur != null) {
			// An empty result leaves items null, so callers must check for null rather than for an
			// empty list.
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}

		return items;
	}

	public final static CNote getItemBy(String noteId) {
		CNote item = null;
		String sql = "SELECT * FROM " + DBNote.TABLE_NAME + " WHERE "
				+ DBNote.NOTE_ID + " = '" + noteId + "' GROUP BY "
				+ DBNote.NOTE_ID;
		Cursor cur = SQLUtils.getInstance().getCursor(sql);
		if (cur != null) {
			if (cur.getCount() > 0) {
				List<CNote> items = getMappingData(cur);
				if (items != null && items.size() > 0) {
					item = items.get(0);
				}
			}
			cur.close();
		}

		return item;
	}

	public final static List<CNote> getItemsOf(String lessonId,
			CNote.NoteType type, CNote.NoteTarget target) {
		List<CNote> items = null;
		// Both enums are matched by ordinal, the same numbers contentValues writes.
		String sql = "SELECT * FROM " + DBNote.TABLE_NAME + " WHERE "
				+ DBNote.LESSON_ID + " = '" + lessonId + "' AND "
				+ DBNote.TARGET + " = " + target.ordinal() + " AND "
				+ DBNote.TYPE + " = " + type.ordinal() + " GROUP BY "
				+ DBNote.NOTE_ID;
		Cursor cur = SQLUtils.getInstance().getCursor(sql);
		if (cur != null) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		return items;
	}

	/**
	 * Counts the rows that getItemsOf(lessonId, type, target) would return. Each group is one note
	 * because noteId is the key, so the cursor count is the number of notes. The count is 0 when
	 * nothing matches or when no cursor comes back.
	 */
	public final static int getItemsCountOf(String lessonId,CNote.NoteType type, CNote.NoteTarget target) {
		int count = 0;
		String sql = "SELECT * FROM " + DBNote.TABLE_NAME + " WHERE "
				+ DBNote.LESSON_ID + " = '" + lessonId + "' AND "
				+ DBNote.TARGET + " = " + target.ordinal() + " AND "
				+ DBNote.TYPE + " = " + type.ordinal() + " GROUP BY "
				+ DBNote.NOTE_ID;
		Cursor cur = SQLUtils.getInstance().getCursor(sql);
		if (cur != null) {
			count = cur.getCount();
			cur.close();
		}
		return count;
	}
	
	public final static List<CNote> getItemsOf(String lessonId, CNote.NoteTarget target) {
		List<CNote> items = null;
		String sql = "SELECT * FROM " + DBNote.TABLE_NAME + " WHERE "
				+ DBNote.LESSON_ID + " = '" + lessonId + "' AND "
				+ DBNote.TARGET + " = " + target.ordinal() + " GROUP BY "
				+ DBNote.NOTE_ID;
		Cursor cur = SQLUtils.getInstance().getCursor(sql);
		if (cur != null) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		return items;
	}
	
	/**
	 * Collects, as ints, the content of every MARKS note whose lesson has the given title and
	 * falls on a day from startDate to endDate inclusive.
	 */
	public final static int[] getMarksOf(Date startDate, Date endDate, String lesson) 
	{
		int[] items = null;
		// d.day is compared as text against these strings, so it must be stored in the same
		// day-only format for the range test to work.
		String sd = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, startDate);
		String ed = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, endDate);
		
		String sql = "SELECT n."+DBNote.CONTENT
				+" FROM "+DBNote.TABLE_NAME+" n"
				+"   JOIN DBDay d ON ( d.day >= '"+sd+"' AND d.day <= '"+ed+"' )"
				+"  JOIN DBLesson l ON ( d.dayId = l.dayId AND l.title = "+DatabaseUtils.sqlEscapeString(lesson)+") "
				+"WHERE l.lessonId = n."+DBNote.LESSON_ID+" AND n."+DBNote.TARGET+" = "+CNote.NoteTarget.MARKS.ordinal()+" "
				+"GROUP BY n."+DBNote.NOTE_ID+" ORDER BY n."+DBNote.CONTENT;
		
		Cursor cur = SQLUtils.getInstance().getCursor(sql);
		if (cur != null) {
			int count = cur.getCount();
							
			if (count > 0) {
				// The array is sized from the cursor count, which equals the number of moveToNext
				// steps, so index never runs past the end.
				items = new int[count];
							
				int index = 0;
				int content = cur.getColumnIndex(DBNote.CONTENT);
				while (cur.moveToNext()) {
					// getInt converts the stored content text to a number, which is returned as
					// the mark value.
					items[index++] = cur.getInt(content);
				}
			}
			cur.close();
		}
				
		return items;
	}
	
	/**
	 * Lessons are matched only by title, so notes from every lesson with that title come back,
	 * sorted by content.
	 */
	public final static List<CNote> getAllItemsOf(String lesson, CNote.NoteTarget target)
	{
		List<CNote> items = null;

		// Only note columns are selected, and under the exact names that getMappingData looks up.
		String sql = "SELECT n."+DBNote.NOTE_ID+", n."+DBNote.LESSON_ID+", n."+DBNote.TYPE+", n."
				+DBNote.TARGET+", n."+DBNote.CONTENT+", n."+DBNote.STATUS+" FROM "
				+ DBNote.TABLE_NAME + " n   JOIN DBLesson l ON ( l.title = "
				+ DatabaseUtils.sqlEscapeString(lesson) + ") WHERE l.lessonId = n."
				+ DBNote.LESSON_ID + " AND n." + DBNote.TARGET + " = "+target.ordinal() +" GROUP BY "
				+ "n." + DBNote.NOTE_ID+" ORDER BY n."+DBNote.CONTENT;
		Cursor cur = SQLUtils.getInstance().getCursor(sql);
		if (cur != null) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		return items;
	}
	
	/**
	 * Returns the first matching note, or null when none match. Any further matches are ignored.
	 */
	public final static CNote getItemOf(String lessonId, CNote.NoteType type, CNote.NoteTarget target) {
		CNote item = null;
		String sql = "SELECT * FROM " + DBNote.TABLE_NAME + " WHERE "
				+ DBNote.LESSON_ID + " = '" + lessonId + "' AND "
				+ DBNote.TARGET + " = " + target.ordinal() + " AND "
				+ DBNote.TYPE + " = " + type.ordinal() + " GROUP BY "
				+ DBNote.NOTE_ID;
		Cursor cur = SQLUtils.getInstance().getCursor(sql);
		if (cur != null) {
			if (cur.getCount() > 0) {
				List<CNote> items = getMappingData(cur);
				if (items != null && items.size() > 0) {
					item = items.get(0);
				}
			}
			cur.close();
		}
		return item;
	}

	/**
	 * Reads the cursor from its current position onward, so it expects a fresh cursor, and the
	 * caller closes it. Column indexes are looked up once by name. Each row then becomes one CNote
	 * with its doubled quotes halved, so stored "it''s" reads back as "it's".
	 */
	private final static List<CNote> getMappingData(Cursor cur) {
		List<CNote> items = new ArrayList<CNote>();

		int noteId = cur.getColumnIndex(DBNote.NOTE_ID);
		int lessonId = cur.getColumnIndex(DBNote.LESSON_ID);
		int type = cur.getColumnIndex(DBNote.TYPE);
		int target = cur.getColumnIndex(DBNote.TARGET);
		int content = cur.getColumnIndex(DBNote.CONTENT);
		int status = cur.getColumnIndex(DBNote.STATUS);
		
		while (cur.moveToNext()) {
			CNote n = new CNote(
					cur.getString(noteId), 
					cur.getString(lessonId), 
					CNote.NoteType.valueOf(cur.getInt(type)), 
					CNote.NoteTarget.valueOf(cur.getInt(target)), 
					(cur.getString(content) != null) ? cur.getString(content)
							.replaceAll("''", "'") : null, cur.getInt(status));
			items.add(n);
		}

		return items;
	}

	/**
	 * Builds the full row used by replace and update. Content has each single quote doubled, the
	 * form that getMappingData undoes.
	 */
	private final static ContentValues contentValues(CNote item) {
		ContentValues values = new ContentValues();
		values.put(DBNote.NOTE_ID, item.getKeyId());
		values.put(DBNote.LESSON_ID, item.getLessonId());
		values.put(DBNote.TYPE, item.getNoteTypeOrdinal());
		values.put(DBNote.TARGET, item.getNoteTargetOrdinal());
		values.put(DBNote.CONTENT, (item.getContent() != null) ? item.getContent().replaceAll("'","''") : null);
		values.put(DBNote.STATUS, item.getStatus());
		return values;
	}

	public final synchronized static void deleteItem(CNote item) 
	{
		// For photo and audio notes the content is a file name under the app's files directory, so
		// that file is removed first. Photos also lose their thumbnail.
		if(item.getNoteType() == CNote.NoteType.PHOTO)
		{
			String filename = item.getContent();
			CFileHelper.deleteFile(CApp.getInstance().getFilesDir().getAbsolutePath()+"/"+ filename);
			CFileHelper.deleteFile(CBitmapUtils.getThumbnailPath(CApp.getInstance(), filename));
		}
		else if(item.getNoteType() == CNote.NoteType.AUDIO)
		{
			String filename = item.getContent();
			CFileHelper.deleteFile(CApp.getInstance().getFilesDir().getAbsolutePath()+"/"+ filename);
		}
		// The row is removed for every note type, after any file deletion.
		SQLUtils.getInstance().delete(DBNote.TABLE_NAME,
				DBNote.NOTE_ID + " = '" + item.getKeyId() + "'", null);
	}

	public final synchronized static int updateItem(CNote item) {
		// The row is matched by noteId. The return value is the number of rows changed.
		return SQLUtils.getInstance().update(
				DBNote.TABLE_NAME,
				contentValues(item),
				DBNote.NOTE_ID + " = ?", new String[]{item.getKeyId()});
	}
	
	/**
	 * Copies every row of the older database's DBNote table into the current one through insert,
	 * so a row with an existing noteId is replaced. Nothing happens when the old database is null
	 * or closed.
	 */
	public final synchronized static void importTable(SQLiteDatabase oldDB){
		if(oldDB != null && oldDB.isOpen()){
			Cursor oldCur = oldDB.rawQuery(SQL_ALL_ITEMS, null);
			List<CNote> templates = getMappingOldData(oldCur);
			// The cursor is closed before the inserts, since the notes are already held in the
			// list.
			oldCur.close();
			if(templates != null && !templates.isEmpty()){
				for (CNote item : templates) {
					insert(item);
				}
			}
		}
	}
	
	/**
	 * Works like getMappingData, except that the status column isn't read and every imported note
	 * gets status 100.
	 */
	private final static List<CNote> getMappingOldData(Cursor cur) {
		List<CNote> items = new ArrayList<CNote>();

		int noteId = cur.getColumnIndex(DBNote.NOTE_ID);
		int lessonId = cur.getColumnIndex(DBNote.LESSON_ID);
		int type = cur.getColumnIndex(DBNote.TYPE);
		int target = cur.getColumnIndex(DBNote.TARGET);
		int content = cur.getColumnIndex(DBNote.CONTENT);
		
		while (cur.moveToNext()) {
			CNote n = new CNote(
					cur.getString(noteId), 
					cur.getString(lessonId), 
					CNote.NoteType.valueOf(cur.getInt(type)), 
					CNote.NoteTarget.valueOf(cur.getInt(target)), 
					(cur.getString(content) != null) ? cur.getString(content)
							.replaceAll("''", "'") : null, 100);
			items.add(n);
		}

		return items;
	}	
	
}
