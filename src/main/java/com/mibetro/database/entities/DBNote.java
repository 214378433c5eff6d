/*
 * Stores CNote rows in the DBNote table; each row is linked to a lesson by lessonId, with note
 * type and target kept as integers. Writes go through contentValues and reads through
 * getMappingData, which undo each other's apostrophe doubling. Type and target filters are
 * embedded in the SQL as ordinal() values, so they match only rows written with ordinals. Reads
 * close their cursor and return null rather than an empty list when nothing matches, and
 * deleteItem also removes a photo note's files.
 */
package com.mibetro.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.model.CApp;
import com.mibetro.database.CSQLUtils;
import com.mibetro.database.data.CNote;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CFileHelper;

import java.util.ArrayList;
import java.util.List;

public final class DBNote extends DBBase {
	public static final String CREATE_TABLE = CREATE + "DBNote ( " +
			"noteId TEXT PRIMARY KEY, " +
			"lessonId TEXT, " +			
			"type INTEGER, " +			
			"target INTEGER, " +	
			"content TEXT" +
			" )";
	
	public static final String TABLE_NAME = "DBNote";	// Do not modify this line
	public static final String NOTE_ID = "noteId";	// Do not modify this line
	public static final String LESSON_ID = "lessonId";	// Do not modify this line
	public static final String TYPE = "type";		// Do not modify this line
	public static final String TARGET = "target";	// Do not modify this line
	public static final String CONTENT = "content";	// Do not modify this line
	public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
	public static final String SQL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
	public static final String DROP_TABLE = DROP + TABLE_NAME;	
	
	protected DBNote() {
		// Do Nothing
	}
	
	/**
	 * Insert-or-replace on noteId, so update shares it; returns the row id, or -1 when note is
	 * null, no database is open or the write fails.
	 */
	public final synchronized static long insert(CNote note) {
        long id = -1;

        if (null != note) {
            final SQLiteDatabase db = CSQLUtils.getInstance().getDatabase();
            if (null != db) {
                id = db.replace(TABLE_NAME, null, contentValues(note));
            }
        }

        return id;
    }
	
	public final static long update(final CNote note) {
		return insert(note);
	}
	
	/**
	 * All notes of one lesson ordered by type; DBLesson uses this to fill each lesson's notes and
	 * to find notes to delete.
	 */
	public final static List<CNote> getAllItemsOf(final String lessonId) {
		List<CNote> items = null;
		final String sql = SQL_ITEMS_WHERE + LESSON_ID +  " = ?" +
				" GROUP BY " + NOTE_ID + 
				" ORDER BY " + TYPE;
		final Cursor cur = query(sql, lessonId);
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		
		return items;
	}
	
	/**
	 * One note by primary key, or null when absent.
	 */
	public final static CNote getItemBy(final String noteId) {
		CNote item = null;
		final String sql = SQL_ITEMS_WHERE + NOTE_ID +  " = ?" +
				" GROUP BY " + NOTE_ID;
		final Cursor cur = query(sql, noteId);
		if (null != cur) {
			if (cur.getCount() > 0) {
				final List<CNote> items = getMappingData(cur);
				if ((null != items) && (items.size() > 0)) {
					item = items.get(0);
				}
			}
			cur.close();
		}
		
		return item;
	}
	
	/**
	 * Notes of one lesson narrowed to a type and target. For example, target ordinal 1 and type
	 * ordinal 0 add AND target = 1 AND type = 0 to the lesson filter, while lessonId stays a bound
	 * argument.
	 */
	public final static List<CNote> getItemsOf(final String lessonId, final CNote.NoteType noteType, final CNote.NoteTarget noteTarget) {
		List<CNote> items = null;
		final String sql = SQL_ITEMS_WHERE + LESSON_ID +  " = ?" + 
				" AND " + TARGET + " = " + noteTarget.ordinal() +
				" AND " + TYPE +  " = " + noteType.ordinal() + 
				" GROUP BY " + NOTE_ID;
		final Cursor cur = query(sql, lessonId);
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		
		return items;
	}	
	
	public final static List<CNote> getItemsOf(final String lessonId, final CNote.NoteTarget noteTarget) {
		List<CNote> items = null;
		final String sql = SQL_ITEMS_WHERE + LESSON_ID +  " = ?" + 
				" AND " + TARGET + " = " + noteTarget.ordinal() +
				" GROUP BY " + NOTE_ID;
		final Cursor cur = query(sql, lessonId);
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		
		return items;
	}	
	
	/**
	 * Same filter as the three-argument getItemsOf, but only the first row is returned; with no
	 * ORDER BY, which row comes first is not fixed.
	 */
	public final static CNote getItemOf(final String lessonId, final CNote.NoteType noteType, final CNote.NoteTarget noteTarget) {
		CNote item = null;
		final String sql = SQL_ITEMS_WHERE + LESSON_ID +  " = ?" + 
				" AND " + TARGET + " = " + noteTarget.ordinal() +
				" AND " + TYPE +  " = " + noteType.ordinal() + 
				" GROUP BY " + NOTE_ID;
		final Cursor cur = query(sql, lessonId);
		if (null != cur) {
			if (cur.getCount() > 0) {
				List<CNote> items = getMappingData(cur);
				if ((null != items) && (items.size() > 0)) {
					item = items.get(0);
				}
			}
			cur.close();
		}
		
		return item;
	}
	
	private final static Cursor query(final String sql, final String... args) {
		final SQLiteDatabase db = CSQLUtils.getInstance().getDatabase();
		return (null != db) ? db.rawQuery(sql, args) : null;
	}
	
	/**
	 * Expects an unmoved cursor; the stored integers are mapped back through NoteType.valueOf and
	 * NoteTarget.valueOf, and lessonId and content are unescaped.
	 */
	private final static List<CNote> getMappingData(final Cursor cur) {
		final List<CNote> items = new ArrayList<CNote>();

		final int noteId = cur.getColumnIndex(NOTE_ID);
		final int lessonId = cur.getColumnIndex(LESSON_ID);
		final int type = cur.getColumnIndex(TYPE);
		final int target = cur.getColumnIndex(TARGET);
		final int content = cur.getColumnIndex(CONTENT);
		
		CNote item;
		while (cur.moveToNext()) {
			item = new CNote(cur.getString(noteId),
					convertApostrophe(cur.getString(lessonId), false), 
					CNote.NoteType.valueOf(cur.getInt(type)), 
					CNote.NoteTarget.valueOf(cur.getInt(target)),
					convertApostrophe(cur.getString(content), false));
			items.add(item);
		}
		
		return items;
	}
	
	/**
	 * lessonId and content are stored with apostrophes doubled, which getMappingData reverses;
	 * type and target are written through the note's ordinal getters.
	 */
	private final static ContentValues contentValues(CNote note) {
		final ContentValues values = new ContentValues();
        values.put(NOTE_ID, note.getKeyId());
        values.put(LESSON_ID, convertApostrophe(note.getLessonId(), true));
        values.put(TYPE, note.getNoteTypeOrdinal());
        values.put(TARGET, note.getNoteTargetOrdinal());
        values.put(CONTENT, convertApostrophe(note.getContent(), true));
        return values;
	}
	
	/**
	 * For PHOTO notes, content holds a file name relative to the app files directory. The image
	 * and its thumbnail are deleted before the row; without an open database nothing is deleted.
	 */
	public final synchronized static void deleteItem(final CNote item) {
		final SQLiteDatabase db = CSQLUtils.getInstance().getDatabase();
		if (null == db) {
			return;
		}
		if(item.getNoteType() == CNote.NoteType.PHOTO) {
			final String fileName = item.getContent();
			CFileHelper.deleteFile(CApp.getInstance().getFilesDir().getAbsolutePath() + "/" + fileName);
			final String thumbFileName = CBitmapUtils.getThumbnailPath(CApp.getInstance(), fileName);
			CFileHelper.deleteFile(thumbFileName);
		}
		// Removes only this note's row by noteId; other notes of the same lesson stay.
		db.delete(TABLE_NAME, NOTE_ID + " = ?", new String[] { item.getKeyId() });
	}
}
