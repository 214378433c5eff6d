/*
 * Stores and queries CLesson rows in the DBLesson table; each row is tied to a day row by dayId
 * and owns notes in the DBNote table. Reads build SQL, run it through query or
 * CSQLUtils.getCursor, and turn rows into CLesson objects in getMappingData, which also loads each
 * lesson's notes with a separate DBNote query. Time-based lookups join the DBDay table on its
 * formatted day text and compare the stored start and end times as text. Deletion cascades by
 * hand: a lesson's notes go before its row, and deleteLessonOnNextWeek may remove a whole day
 * through DBDay.
 */
package com.mibetro.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.database.CSQLUtils;
import com.mibetro.database.data.CDay;
import com.mibetro.database.data.CLesson;
import com.mibetro.database.data.CNote;
import com.mibetro.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DBLesson extends DBBase {
	public static final String CREATE_TABLE = CREATE + "DBLesson ( " +
			"lessonId TEXT PRIMARY KEY, " +
			"dayId TEXT, " +
			"title TEXT, " +
			"room TEXT, " +
			"startTime DATE, " +
			"endTime DATE" +
			" )";
	
	public static final String TABLE_NAME = "DBLesson";		// Do not modify this line
	public static final String LESSON_ID = "lessonId";	// Do not modify this line
	public static final String DAY_ID = "dayId";		// Do not modify this line
	public static final String TITLE = "title";			// Do not modify this line
	public static final String ROOM = "room";			// Do not modify this line
	public static final String START_TIME = "startTime";// Do not modify this line
	public static final String END_TIME = "endTime";	// Do not modify this line
	public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
	public static final String SQL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";
	public static final String DROP_TABLE = DROP + TABLE_NAME;
	
	protected DBLesson() {
		//Do Nothing
	}	
	
	/**
	 * Insert-or-replace keyed on lessonId, so saving an existing lesson overwrites it and update
	 * delegates here. Only the lesson row is written; notes are saved separately through DBNote.
	 * Returns -1 when lesson is null or no database is open.
	 */
	public final synchronized static long insert(final CLesson lesson) {
        long id = -1;

        if (null != lesson) {
            final SQLiteDatabase db = CSQLUtils.getInstance().getDatabase();
            if (null != db) {
                id = db.replace(TABLE_NAME, null, contentValues(lesson));
            }
        }

        return id;
    }
	
	public final static long update(final CLesson lesson) {
		return insert(lesson);
	}
	
	/**
	 * Lessons of one day ordered by start time; GROUP BY on the primary key leaves one row per
	 * lesson, and null is returned when the day has none.
	 */
	public final static List<CLesson> getAllItemsOf(final String dayId) {
		List<CLesson> items = null;
		final String sql = SQL_ITEMS_WHERE + DAY_ID +  " = ?" +
				" GROUP BY " + LESSON_ID + 
				" ORDER BY " + START_TIME;
		final Cursor cur = query(sql, dayId);
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		
		return items;
	}
	
	/**
	 * Selects the same lessons as getAllItemsOf(dayId), with the lesson table aliased as l and its
	 * columns listed one by one.
	 */
	public final static List<CLesson> getAllItemsOf(final String dayId, final CNote.NoteTarget noteTarget) {
		List<CLesson> items = null;
		final StringBuilder bufSql = new StringBuilder();
		bufSql.append("SELECT l.lessonid").append(", l.").append(DAY_ID).append(", l.").append(TITLE).append(", ")
			  .append("l.").append(ROOM).append(", l.").append(START_TIME).append(", l.").append(END_TIME).append(" ")
			  .append("FROM ").append(TABLE_NAME).append(" l ");
		bufSql.append("WHERE l.").append(DAY_ID).append(" = ?").append(" GROUP BY l.").append(LESSON_ID).append(" ORDER BY l.").append(START_TIME); 
		
		final Cursor cur = query(bufSql.toString(), dayId);
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		
		return items;
	}
	
	/**
	 * The LEFT JOIN pairs each lesson of the day with its notes of the given target, compared as
	 * noteTarget.ordinal(). Because the WHERE clause then requires a matching note row, only
	 * lessons with at least one such note remain. GROUP BY folds a lesson with several such notes
	 * into one row.
	 */
	public final static List<CLesson> getAllItemsWithTarget(final String dayId, final CNote.NoteTarget noteTarget) {
		List<CLesson> items = null;
		final StringBuilder bufSql = new StringBuilder();
		bufSql.append("SELECT l.lessonid").append(", l.").append(DAY_ID).append(", l.").append(TITLE).append(", ")
			  .append("l.").append(ROOM).append(", l.").append(START_TIME).append(", l.").append(END_TIME).append(" ")
			  .append("FROM ").append(TABLE_NAME).append(" l ")
			  .append(" LEFT JOIN ").append(DBNote.TABLE_NAME).append(" n").append(" ON ( l.").append(LESSON_ID).append(" = n.").append(DBNote.LESSON_ID)
			  .append(" AND n.").append(DBNote.TARGET).append(" = ").append(noteTarget.ordinal()).append(" ) ");
		bufSql.append("WHERE l.").append(DAY_ID).append(" = ?").append(" AND l.").append(LESSON_ID).append(" = n.").append(DBNote.LESSON_ID)
			  .append(" AND n.").append(DBNote.TARGET).append(" = ").append(noteTarget.ordinal())
			  .append(" GROUP BY l.").append(LESSON_ID).append(" ORDER BY l.").append(START_TIME); 
		
		final Cursor cur = query(bufSql.toString(), dayId);
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		
		return items;
	}
	
	/**
	 * Issues the same SQL as getAllItemsWithTarget, so a lesson is returned only when it has a
	 * note with this target on the given day.
	 */
	public final static List<CLesson> getAllItemsWith(final String dayId, final CNote.NoteTarget noteTarget) {
		List<CLesson> items = null;
		final StringBuilder bufSql = new StringBuilder();
		bufSql.append("SELECT l.lessonid").append(", l.").append(DAY_ID).append(", l.").append(TITLE).append(", ")
			  .append("l.").append(ROOM).append(", l.").append(START_TIME).append(", l.").append(END_TIME).append(" ")
			  .append("FROM ").append(TABLE_NAME).append(" l ")
			  .append(" LEFT JOIN ").append(DBNote.TABLE_NAME).append(" n").append(" ON ( l.").append(LESSON_ID).append(" = n.").append(DBNote.LESSON_ID)
			  .append(" AND n.").append(DBNote.TARGET).append(" = ").append(noteTarget.ordinal()).append(" ) ");
		bufSql.append("WHERE l.").append(DAY_ID).append(" = ?").append(" AND l.").append(LESSON_ID).append(" = n.").append(DBNote.LESSON_ID)
			  .append(" AND n.").append(DBNote.TARGET).append(" = ").append(noteTarget.ordinal())
			  .append(" GROUP BY l.").append(LESSON_ID).append(" ORDER BY l.").append(START_TIME); 
		
		final Cursor cur = query(bufSql.toString(), dayId);
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		
		return items;
	}	
	
	/**
	 * Lessons of any day with at least one note of the given target: the join keeps note rows of
	 * that target, the WHERE links them to lessons by id, and GROUP BY removes repeats. After the
	 * cursor is closed, each lesson gets its CDay through DBDay.getItemBy, which the day-scoped
	 * queries here do not set.
	 */
	public final static List<CLesson> getAllItemsOf(final CNote.NoteTarget noteTarget) {
		List<CLesson> items = null;
		final StringBuilder bufSql = new StringBuilder();
		bufSql.append("SELECT l.lessonid").append(", l.").append(DAY_ID).append(", l.").append(TITLE).append(", ")
			  .append("l.").append(ROOM).append(", l.").append(START_TIME).append(", l.").append(END_TIME).append(" ")
			  .append("FROM ").append(TABLE_NAME).append(" l ")
			  .append("  JOIN ").append(DBNote.TABLE_NAME).append(" n").append(" ON ( n.").append(DBNote.TARGET).append(" = ").append(noteTarget.ordinal()).append(" ) ");
		bufSql.append("WHERE l.").append(LESSON_ID).append(" = n.").append(DBNote.LESSON_ID)
			  .append("  GROUP BY l.").append(LESSON_ID).append(" ORDER BY l.").append(START_TIME); 
		
		final Cursor cur = CSQLUtils.getInstance().getCursor(bufSql.toString());
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
			if(null != items) {
				for(CLesson lesson : items) {
					lesson.setDay(DBDay.getItemBy(lesson.getDayId()));
				}
			}
		}
		
		return items;
	}
	
	/**
	 * Looks up one lesson by primary key, so GROUP BY and ORDER BY act on at most one row; null
	 * means no match or no database.
	 */
	public final static CLesson getItemBy(final String keyId) {
		CLesson item = null;
		
		final String sql = SQL_ITEMS_WHERE + LESSON_ID + " = ?" +
				" GROUP BY " + LESSON_ID + 
				" ORDER BY " + START_TIME;
		final Cursor cur = query(sql, keyId);
		if (null != cur) {
			if (cur.getCount() > 0) {
				final List<CLesson> items = getMappingData(cur);
				if ((null != items) && (items.size() > 0)) {
					item = items.get(0);
				}
			}
			cur.close();
		}
		
		return item;
	}
	
	/**
	 * Finds the lesson running at time. The day row is matched by the date formatted with
	 * DAY_IGNORE_TIME_FORMATTER, and lessons by their times against TIME_FORMATTER text, using
	 * start <= time < end. For a lesson from 9:00 to 10:30, a time of 9:00 matches and 10:30 does
	 * not. When lessons overlap, the earliest start wins. Both strings are embedded in the SQL as
	 * quoted literals.
	 */
	public final static CLesson getItemOf(final Date time) {
		CLesson item = null;
		final String day = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, time);
		final String cond = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, time);
		final StringBuilder bufSql = new StringBuilder();
		bufSql.append("SELECT l.lessonid").append(", l.").append(DAY_ID).append(", l.").append(TITLE).append(", ")
			  .append("l.").append(ROOM).append(", l.").append(START_TIME).append(", l.").append(END_TIME).append(" ")
			  .append("FROM ").append(TABLE_NAME).append(" l ")
			  .append(" LEFT JOIN DBDay d ON ( d.day = '").append(day).append("' ) ");
		bufSql.append("WHERE l.").append(DAY_ID).append(" = d.").append(DAY_ID).append(" AND l.").append(START_TIME).append(" <= '").append(cond).append("' AND l.").append(END_TIME).append(" > '").append(cond).append("'")
			  .append(" GROUP BY l.").append(LESSON_ID).append(" ORDER BY l.").append(START_TIME); 
		
		final Cursor cur = CSQLUtils.getInstance().getCursor(bufSql.toString());
		if (null != cur) {
			if (cur.getCount() > 0) {
				List<CLesson> items = getMappingData(cur);
				if ((null != items) && (items.size() > 0)) {
					item = items.get(0);
				}
			}
			cur.close();
		}
		
		return item;
	}
	
	/**
	 * Lessons on the same date that have not ended by time, whether already running or still to
	 * come; a lesson ending exactly at time is left out.
	 */
	public final static List<CLesson> getItemsByTime(final Date time) {
		List<CLesson> items = null;
		final String day = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, time);
		final String cond = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, time);
		final StringBuilder bufSql = new StringBuilder();
		bufSql.append("SELECT l.lessonid").append(", l.").append(DAY_ID).append(", l.").append(TITLE).append(", ")
			  .append("l.").append(ROOM).append(", l.").append(START_TIME).append(", l.").append(END_TIME).append(" ")
			  .append("FROM ").append(TABLE_NAME).append(" l ")
			  .append(" LEFT JOIN DBDay d ON ( d.day = '").append(day).append("' ) ");
		bufSql.append("WHERE l.").append(DAY_ID).append(" = d.").append(DAY_ID).append(" AND l.").append(END_TIME).append(" > '").append(cond)
			  .append("' GROUP BY l.").append(LESSON_ID).append(" ORDER BY l.").append(START_TIME); 
		
		final Cursor cur = CSQLUtils.getInstance().getCursor(bufSql.toString());
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		
		return items;
	}
	
	/**
	 * All lessons whose day row carries the date of time, ordered by start; the time of day plays
	 * no part.
	 */
	public final static List<CLesson> getItemsByDay(final Date time) {
		List<CLesson> items = null;
		final String day = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, time);
		final StringBuilder bufSql = new StringBuilder();
		bufSql.append("SELECT l.lessonid").append(", l.").append(DAY_ID).append(", l.").append(TITLE).append(", ")
			  .append("l.").append(ROOM).append(", l.").append(START_TIME).append(", l.").append(END_TIME).append(" ")
			  .append("FROM ").append(TABLE_NAME).append(" l ")
			  .append(" LEFT JOIN DBDay d ON ( d.day = '").append(day).append("' ) ");
		bufSql.append("WHERE l.").append(DAY_ID).append(" = d.").append(DAY_ID)
			  .append("  GROUP BY l.").append(LESSON_ID).append(" ORDER BY l.").append(START_TIME); 
		
		final Cursor cur = CSQLUtils.getInstance().getCursor(bufSql.toString());
		if (null != cur) {
			if (cur.getCount() > 0) {
				items = getMappingData(cur);
			}
			cur.close();
		}
		
		return items;
	}
	
	private final static Cursor query(final String sql, final String... args) {
		final SQLiteDatabase db = CSQLUtils.getInstance().getDatabase();
		return (null != db) ? db.rawQuery(sql, args) : null;
	}
	
	/**
	 * Must receive an unmoved cursor because it starts with moveToNext. Text columns are unescaped
	 * and the two time columns parsed with TIME_FORMATTER. Notes are fetched per row while this
	 * cursor is still open, so a day of 6 lessons costs 7 queries, and a lesson without notes
	 * keeps null notes.
	 */
	private final static List<CLesson> getMappingData(final Cursor cur) {
		final List<CLesson> items = new ArrayList<CLesson>();

		final int lessonId = cur.getColumnIndex(LESSON_ID);
		final int dayId = cur.getColumnIndex(DAY_ID);
		final int title = cur.getColumnIndex(TITLE);
		final int room = cur.getColumnIndex(ROOM);
		final int startTime = cur.getColumnIndex(START_TIME);
		final int endTime = cur.getColumnIndex(END_TIME);
		
		CLesson item;
		while (cur.moveToNext()) {
			item = new CLesson(cur.getString(lessonId),
					convertApostrophe(cur.getString(dayId), false), 
					convertApostrophe(cur.getString(title), false), 
					convertApostrophe(cur.getString(room), false),
					CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cur.getString(startTime)),
					CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cur.getString(endTime)));			  
			item.setNotes(DBNote.getAllItemsOf(item.getKeyId()));		
			items.add(item);
		}
		
		return items;
	}
	
	/**
	 * dayId, title and room are stored with apostrophes doubled, which getMappingData reverses;
	 * times are written as the strings from getStartTimeString and getEndTimeString.
	 */
	private final static ContentValues contentValues(final CLesson item) {
		final ContentValues values = new ContentValues();
        values.put(LESSON_ID, item.getKeyId());
        values.put(DAY_ID, convertApostrophe(item.getDayId(), true));
        values.put(TITLE, convertApostrophe(item.getTitle(), true));
        values.put(ROOM, convertApostrophe(item.getRoom(), true));
        values.put(START_TIME, item.getStartTimeString());
        values.put(END_TIME, item.getEndTimeString());
        return values;
	}	 
	
	/**
	 * item must be non-null. Only the notes currently held on the object are deleted, each through
	 * DBNote.deleteItem so photo files are removed too, and then the lesson row; a lesson loaded
	 * through getMappingData carries all its stored notes.
	 */
	public final synchronized static void deleteItem(final CLesson item) {
		if(null != item.getNotes()) {
			for (CNote note : item.getNotes()) {
				DBNote.deleteItem(note);
			}
		}
		final SQLiteDatabase db = CSQLUtils.getInstance().getDatabase();
		if (null != db) {
			db.delete(TABLE_NAME, LESSON_ID + " = ?", new String[] { item.getKeyId() });
		}
	}
	
	/**
	 * Deletes the matching lesson one week later. Calendar.add moves the date 7 days ahead,
	 * rolling over month and year ends. A lesson matches when its title equals item's ignoring
	 * case and both its start and end times are equal. item must have its day set.
	 */
	public final static void deleteLessonOnNextWeek(final CLesson item) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(item.getDay().getDay());
		calendar.add(Calendar.DAY_OF_MONTH, 7);
		final CDay newDay = DBDay.getItemOf(calendar.getTime());
		if(null != newDay) {
			List<CLesson> lessons = newDay.getLessons();
			if(null != lessons) {
				// The loop only deletes database rows and never changes this list, so the
				// iteration and the size check below stay consistent.
				for(CLesson lesson : lessons) {
					if(lesson.getTitle().equalsIgnoreCase(item.getTitle()) && 
						(lesson.getStartTime().compareTo(item.getStartTime()) == 0) && 
						(lesson.getEndTime().compareTo(item.getEndTime()) == 0)) {
						// Notes are re-read from the database and deleted, then cleared on the
						// object so the following delete does not process them a second time.
						List<CNote> notes = DBNote.getAllItemsOf(lesson.getKeyId());
						if(null != notes) {
							for(CNote note : notes) {
								DBNote.deleteItem(note);
							}
						}
						lesson.setNotes(null);
						// The only lesson of that day: remove the whole day
						if(newDay.getLessons().size() == 1) {
							DBDay.deleteItem(newDay);
						} else {
							deleteItem(lesson);
						}
					}
				}
			}
		}
	}
}
