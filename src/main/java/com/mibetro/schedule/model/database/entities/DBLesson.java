/*
 * Keeps lesson rows of a schedule in a local SQLite table and maps them to and from CLesson
 * objects. Writes go through insert, which resets the synced flag, stores the row with replace and
 * re-stores the owning day; update and deleteItem build on insert, so edits and soft deletes are
 * both recorded as unsynced changes. Reads build SQL text that usually joins DBDay on dayId, skips
 * rows with deleted = 1 and hands the cursor to getMappingData, which also loads each lesson's
 * notes and helper colour index. Titles and rooms are kept with single quotes doubled, and every
 * reader undoes that doubling, so a new query on those columns must follow the same rule. The
 * shift methods rewrite lesson times over a two-week window and finish by removing duplicate
 * untitled lessons.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.mibetro.schedule.model.CAvgLesson;
import com.mibetro.schedule.model.CAvgMark;
import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CInput;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.data.CNotifyLesson;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CUtils;
import com.support.utils.CPair;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("UnusedDeclaration")
public class DBLesson extends DBBase {
	/**
	 * Every member is static, so the class acts as a table helper and its constructor is only
	 * reachable from subclasses or the same package.
	 */
	protected DBLesson() { }

	public static final String ROOM = "room";
	public static final String LESSON_ID = "lessonId";
	public static final String DAY_ID = "dayId";
	public static final String END_TIME = "endTime";
	public static final String TITLE = "title";
	public static final String START_TIME = "startTime";

	public static final String TABLE_NAME = "DBLesson";
	public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;
	public static final String SQL_ALL_ITEMS_WHERE = SQL_ALL_ITEMS + " WHERE ";
	/**
	 * Queries built from this prefix hide soft-deleted rows; the sync queries further down use
	 * SQL_ALL_ITEMS_WHERE instead, so deleted rows still reach them.
	 */
	public static final String SQL_ALL_NOT_DELETED_ITEMS = SQL_ALL_ITEMS + " WHERE deleted <> 1 ";
	public static final String SQL_ITEMS_WHERE = SQL_ALL_ITEMS + " WHERE ";
	public static final String SQL_ITEMS_NOT_DELETED_WHERE = SQL_ALL_ITEMS + " WHERE deleted <> 1 AND ";


	/**
	 * Start and end times are written as the strings from getStartTimeString and getEndTimeString,
	 * so every time comparison and ORDER BY in this class compares those formatted strings.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " +
			LESSON_ID		+ " TEXT PRIMARY KEY, " +
			"deleted"		+ " INTEGER DEFAULT 0, " +
			"synced"		+ " INTEGER DEFAULT 0, " +
			DAY_ID			+ " TEXT, " +
			TITLE			+ " TEXT, " +
			ROOM			+ " TEXT, " +
			START_TIME		+ " DATE, " +
			END_TIME		+ " DATE )";
	public static final String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

	//==============================================================//
	//                                                              //
	//                                                              //
	//                         INSERT, UPDATE                       //
	//                                                              //
	//                                                              //
	//==============================================================//


	public synchronized static final long insert(CLesson data) {
		// A result of -1 is kept when data is null or when replace reports failure, and in both
		// cases the day is not touched.
		long  idModified = -1;
		if (data != null) {
			// Any local write marks the lesson as unsynced; setSyncedData is the one writer that
			// sets the flag to 1.
			data.setSynced(0);
			// Replace inserts or overwrites by the lessonId primary key, so the same method serves
			// both new and edited lessons.
			idModified = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(data));
			if (idModified != -1) {
				// The owning day is read back and saved again through DBDay.insert, so every
				// lesson write also rewrites its day row; a day that getItemBy cannot find is
				// skipped.
				CDay day = DBDay.getItemBy(data.getDayId());
				if (day != null) {
					DBDay.insert(day);
				}
			}
		}

		return idModified;
	}

	public static long setSyncedData(CLesson data) {
		long  idModified = -1;
		if (data != null) {
			// Stores the lesson with synced = 1 and, unlike insert, does not re-store the owning
			// day.
			data.setSynced(1);
			idModified = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(data));
		}

		return idModified;
	}

	/** Stores the lesson; a lesson that needs a reset is saved under a new ID and the old one is marked deleted */
	public static final long update(CLesson data) {
		// Null input returns -1 without touching the table.
		if (data != null) {
			if (data.isNeedToReset()) {
				// Mark the previous lesson as deleted.
				CLesson oldLesson = getItemBy(data.getKeyId());
				if (oldLesson != null) {
					oldLesson.setDeleted(1);
					// The old row keeps its ID and is saved with deleted = 1 and synced = 0, so it
					// remains in the table as a deleted entry.
					insert(oldLesson);
				}
				// Create the new lesson and move its notes to it.
				data.setKeyId(GenUUID());
				if (!CSupportUtils.isEmpty(data.getNotes())) {
					List<CNote> notes = data.getNotes();
					for (CNote note: notes) {
						note.setLessonId(data.getKeyId());
						DBNote.update(note);
					}
				}
			}

			// For a lesson that needs no reset this is a plain insert under its existing key.
			return insert(data);
		} else {
			return -1;
		}
	}

	//==============================================================//
	//                                                              //
	//                                                              //
	//                              GET                             //
	//                                                              //
	//                                                              //
	//==============================================================//

	/** Gets a List<CLesson> of items with the specified day ID */
	public static final List<CLesson> getAllItemsOf(String dayId) {
		// dayId is escaped through quote; results are ordered by the stored start-time string, and
		// null is returned when no row matches.
		String sql = SQL_ITEMS_NOT_DELETED_WHERE + DAY_ID  + " = " + quote(dayId) +
				" GROUP BY " + LESSON_ID +
				" ORDER BY " + START_TIME;

		// The cursor is closed here after getMappingData has read every row, and a cursor with no
		// rows yields null rather than an empty list.
		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CLesson> items = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				items = getMappingData(cursor);
			}
			cursor.close();
		}

		return items;
	}
    /** Gets a List<CLesson> of items in the DB */
    public static final List<CLesson> getAllItems() {
        // Returns every lesson not marked deleted, across all days, in the table's natural order;
        // null when there are none.
        String sql = SQL_ALL_NOT_DELETED_ITEMS;

        SQLUtils utils = SQLUtils.getInstance();
        Cursor cursor = utils.getCursor(sql);
        List<CLesson> items = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                items = getMappingData(cursor);
            }
            cursor.close();
        }

        return items;
    }

	/** Gets a List<CLesson> of items with the specified day ID by target */
	public static final List<CLesson> getAllItemsOf(String dayId, CNote.NoteTarget target) {
		// Although written as a LEFT JOIN, the WHERE clause also requires a matching note with the
		// given target, so only lessons that have at least one such note are returned. GROUP BY
		// lessonId collapses the join, so a lesson with three notes of that target still appears
		// once. Deleted notes still count here.
		String sql = "SELECT l.* FROM " + TABLE_NAME + " l " +
				" LEFT JOIN " + "DBNote" + " n" +
				" ON ( l." + LESSON_ID + " = n." + "lessonId" +
				" AND n." + "target" + " = " + target.ordinal() + " )" +
				" WHERE l." + "deleted" + " <> 1" +
				" AND l." + DAY_ID + " = " + quote(dayId) +
				" AND l." + LESSON_ID + " = n." + "lessonId" +
				" AND n." + "target" + " = " + target.ordinal() +
				" GROUP BY l." + LESSON_ID +
				" ORDER BY l." + START_TIME;

		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CLesson> items = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				items = getMappingData(cursor);
			}
			cursor.close();
		}

		return items;
	}


	public static final List<CLesson> getAllItemsWithTarget(String dayId, CNote.NoteTarget target) {

		// Same as the other target query, but a note only counts when it is not deleted, so a
		// lesson whose only matching notes are deleted is left out.
		String sql = "SELECT l.* FROM " + TABLE_NAME + " l " +
				" LEFT JOIN " + "DBNote" + " n" +
				" ON ( l." + LESSON_ID + " = n." + "lessonId" +
				" AND n." + "target" + " = " + target.ordinal() + " )" +
				" WHERE l." + "deleted" + " <> 1" +
				" AND l." + DAY_ID + " = " + quote(dayId) +
				" AND l." + LESSON_ID + " = n." + "lessonId" +
				" AND n." + "target" + " = " + target.ordinal() +
				" AND n." + "deleted" + " <> 1" +
				" GROUP BY l." + LESSON_ID +
				" ORDER BY l." + START_TIME;

		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CLesson> items = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				items = getMappingData(cursor);
			}
			cursor.close();
		}

		return items;
	}

	/** Gets a List<CNotifyLesson> of titled items on or after the specified day */
	public static final List<CNotifyLesson> getNotificationsOf(Date day) {
		// Lessons are joined to every day row on or after the given date, with the day compared as
		// formatted text; the dayId condition in WHERE then keeps only each lesson's own day.
		String dayString = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, day);
		String sql = "SELECT l.*, d." + "day" +
				" FROM " + TABLE_NAME + " l " +
				" JOIN " + "DBDay" + " d" +
				" ON ( d." + "day" + " >= '" + dayString + "' )" +
				" WHERE l." + "deleted" + " <> 1" +
				" AND l." + DAY_ID + " = d." + "dayId" +
				"  GROUP BY l." + LESSON_ID +
				" ORDER BY l." + START_TIME;

		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CNotifyLesson> items = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				items = new ArrayList<>();
				// The extra day column from the DBDay join is read here, so this method maps rows
				// itself instead of using getMappingData.
				int columnTitlePos = cursor.getColumnIndex(TITLE);
				int columnRoomPos = cursor.getColumnIndex(ROOM);
				int columnStartTimePos = cursor.getColumnIndex(START_TIME);
				int columnEndTimePos = cursor.getColumnIndex(END_TIME);
				int columnDayPos = cursor.getColumnIndex("day");
				while (cursor.moveToNext()) {
					CNotifyLesson notifyLesson = new CNotifyLesson();
					// Titles and rooms are stored with doubled single quotes, so they are halved
					// back when read, for example Bob''s becomes Bob's.
					notifyLesson.setTitle(cursor.getString(columnTitlePos) != null ? cursor.getString(columnTitlePos).replaceAll("''", "'") : null);
					notifyLesson.setRoom(cursor.getString(columnRoomPos) != null ? cursor.getString(columnRoomPos).replaceAll("''", "'") : null);
					notifyLesson.setStartTime(CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cursor.getString(columnStartTimePos)));
					notifyLesson.setEndTime(CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cursor.getString(columnEndTimePos)));
					notifyLesson.setDay(CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cursor.getString(columnDayPos)));

					// Lessons with a null or empty title are skipped, so placeholder lessons
					// created by shiftLessons never produce a notification; the list can still end
					// up empty instead of null.
					if (notifyLesson.getTitle() != null && !notifyLesson.getTitle().isEmpty()) {
						items.add(notifyLesson);
					}
				}
			}
			cursor.close();
		}

		return items;
	}


	public static final List<CAvgMark> getAvgMarks2(Date from, Date to) {
		// Builds one CAvgMark per day and subject category. Within a day every MARK note is
		// grouped by the category of the helper whose content matches the lesson title; for
		// example two lessons in the same category with marks 5 and 4 feed both marks into one
		// entry for that day.
		List<CAvgMark> avgMarks = new ArrayList<>();
		List<CDay> days = DBDay.getDaysOf(from, to);

		if (!CSupportUtils.isEmpty(days)) {
			for (CDay day: days) {

				List<CLesson> lessons = day.getLessons();
				if (!CSupportUtils.isEmpty(lessons)) {
					Map<CHelper.ETypeSubject, CAvgMark> marks = new HashMap<>();

					for (CLesson lesson: lessons) {
						if (!CSupportUtils.isEmpty(lesson.getNotes(CNote.NoteTarget.MARK))) {
							List<CNote> notes = lesson.getNotes(CNote.NoteTarget.MARK);
							for (CNote note: notes) {
								// Lessons whose title has no helper are ignored, so their marks
								// count toward no average.
								CHelper helper = DBHelper.getItemOf(lesson.getTitle());
								if (helper != null) {
									CHelper.ETypeSubject key = CHelper.ETypeSubject.valueOf(helper.getCategory());
									if (!marks.containsKey(key)) {
										CAvgMark avgMark = new CAvgMark(day.getDay(), key.getId());
										marks.put(key, avgMark);
									}
									// The note content is parsed as an int, so a non-numeric mark
									// throws NumberFormatException and stops the whole
									// computation.
									marks.get(key).addMark(Integer.parseInt(note.getContent()));
								}
							}
						}
					}
					if (!marks.isEmpty()) {
						for (CHelper.ETypeSubject key: marks.keySet()) {
							avgMarks.add(marks.get(key));
						}
					}
				}
			}
		}

		if (avgMarks != null && !avgMarks.isEmpty()) {
			// Sort elements by day from - to
			Collections.sort(avgMarks, new Comparator<CAvgMark>() {
				@Override
				public int compare(CAvgMark lhs, CAvgMark rhs) {
					return lhs.getDay().compareTo(rhs.getDay());
				}
			});
		} else {
			// An empty result is reported as null, matching the other getters of this class.
			avgMarks = null;
		}

		return avgMarks;
	}

	/** Gets a List<CAvgLesson> of items with days between two dates specified */
	public static final List<CAvgLesson> getGroupedItemsOf(Date from, Date to) {
		// Each distinct title of a lesson that lies on a day between the two dates and has a
		// DBHelper entry yields one row with its helper category, because GROUP BY title merges
		// every lesson of the same subject. Titles without a helper row are dropped by the inner
		// join.
		List<CAvgLesson> items = new ArrayList<>();
		List<Integer> marks = new ArrayList<>();

		String fromDay = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, from);
		String toDay = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, to);
		String sql = "SELECT l." + TITLE + ", h." + "category" +
				" FROM " + TABLE_NAME + " l " +
				" JOIN " + "DBDay" + " d" +
				" ON ( d." + "day" + " >= '" + fromDay +
				"' AND d." + "day" + " <= '" + toDay + "' )" +
				" JOIN " + "DBHelper" + " h" +
				" ON h." + "content" + " = l." + TITLE +
				" WHERE l." + "deleted" + " <> 1" +
				" AND l." + DAY_ID + " = d." + "dayId" +
				"  GROUP BY l." + TITLE;

		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CAvgLesson> avgItems = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				avgItems = new ArrayList<>();
				int columnTitlePos = cursor.getColumnIndex(TITLE);
				int columnHelper = cursor.getColumnIndex("category");
				int[] lessonMarks;
				while (cursor.moveToNext()) {
					String title = cursor.getString(columnTitlePos);
					// The title is passed as read from the table, still with doubled quotes, and
					// the marks come from DBNote for the same date range.
					lessonMarks = DBNote.getMarksOf(from, to, title);
					CAvgLesson item = new CAvgLesson();
					item.setLesson(title != null ? title.replaceAll("''", "'") : null);
					item.setCategoryType(cursor.getInt(columnHelper));
					if (lessonMarks != null && lessonMarks.length > 0) {
						// With marks 4, 5 and 5 the marks text is "4, 5, 5" and the average 14 / 3
						// is formatted with two decimals in the default locale, giving 4.67 or
						// 4,67.
						item.setMarks(makeMarksOf(lessonMarks));
						item.setAvg(String.format("%.2f", makeAverageMarksOf(lessonMarks)));
					} else {
						// A subject with no marks in the range shows dashes in place of both
						// values.
						item.setMarks("----");
						item.setAvg("--");
					}
					avgItems.add(item);
				}
			}
			cursor.close();
		}

		return avgItems;
	}

	/**
	 * Sums in float and divides by the count, so callers must pass a non-empty array; for an empty
	 * one 0 / 0 would give NaN.
	 */
	private static final float makeAverageMarksOf(int[] arr) {
		float r = 0;
		float val = arr.length;
		for (int i = 0; i < arr.length; i++) {
			r += arr[i];
		}

		return (r / val);
	}

	/**
	 * Joins the values with ", " and puts no separator after the last one.
	 */
	private static final String makeMarksOf(int[] arr) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			sb.append(arr[i]);
			if (i + 1 != arr.length) sb.append(", ");
		}
		return sb.toString();
	}

	public static final List<CLesson> getItemByTitle(String title) {
		// Quotes are doubled first to match the stored form, then sqlEscapeString doubles them
		// again for the literal: the title Bob's becomes Bob''s and then 'Bob''''s', which SQLite
		// reads as the stored Bob''s. A null title throws here.
		String sql = SQL_ITEMS_NOT_DELETED_WHERE + TITLE + " = " + DatabaseUtils.sqlEscapeString(title.replaceAll("'", "''"));

		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CLesson> items = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				items = getMappingData(cursor);
			}
			cursor.close();
		}

		return items;
	}

	/** Get Lesson by using its ID */
	public static final CLesson getItemBy(String lessonId) {
		// A null ID is turned into the text null by quote, so it matches no real key and the
		// method returns null.
		String sql = SQL_ITEMS_NOT_DELETED_WHERE + LESSON_ID + " = " + quote(lessonId) +
				" GROUP BY " + LESSON_ID + " ORDER BY " + START_TIME;

		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CLesson> items;
		CLesson item = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				// The ID is the primary key, so at most one row comes back and its lessonIndex is
				// 0.
				items = getMappingData(cursor);
				if (items != null && items.size() > 0) {
					item = items.get(0);
				}
			}

			cursor.close();
		}

		return item;
	}

	/** Gets the lesson running at the specified date and time */
	public static final CLesson getItemOf(Date date) {
		// A lesson counts as running when start <= clock < end, so at the exact end time of one
		// lesson only the next lesson matches and back-to-back lessons never both match.
		String day = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, date);
		String clock = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, date);
		String sql = "SELECT l.* FROM " + TABLE_NAME + " l " +
				" LEFT JOIN " + "DBDay" + " d" +
				" ON ( d." + "day" + " = '" + day + "' )" +
				" WHERE l." + "deleted" + " <> 1" +
				" AND " + "l." + DAY_ID  + " = d." + "dayId" +
				" AND " + "l." + START_TIME  + " <= '" + clock + "' AND " +
				"l." + END_TIME  + " > '" + clock + "'" +
				" GROUP BY l." + LESSON_ID +
				" ORDER BY l." + START_TIME;

		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CLesson> items;
		CLesson item = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				items = getMappingData(cursor);
				// If several lessons overlap the clock, the one with the earliest start string is
				// returned.
				if (items != null && items.size() > 0) {
					item = items.get(0);
				}
			}

			cursor.close();
		}

		return item;
	}

	/**
	 * Finds a lesson on the given day whose stored start and end strings both equal the formatted
	 * times exactly; the first by start time wins.
	 */
	public static final CLesson getItemOf(Date date, Date startTime, Date endTime) {
		String dayStr = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, date);
		String start = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, startTime);
		String end = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, endTime);
		String sql = "SELECT l.* FROM " + TABLE_NAME + " l " +
				" LEFT JOIN " + "DBDay" + " d" +
				" ON ( d." + "day" + " = '" + dayStr + "' )" +
				" WHERE l." + "deleted" + " <> 1" +
				" AND " + "l." + DAY_ID  + " = d." + "dayId" +
				" AND " + "l." + START_TIME  + " = '" + start + "' AND " +
				"l." + END_TIME  + " = '" + end + "'" +
				" GROUP BY l." + LESSON_ID +
				" ORDER BY l." + START_TIME;

		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CLesson> items;
		CLesson item = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				items = getMappingData(cursor);
				if (items != null && items.size() > 0) {
					item = items.get(0);
				}
			}

			cursor.close();
		}

		return item;
	}

	/** Gets a List<CLesson> of items of the specified day that end after its time */
    public static final List<CLesson> getItemsByTime(Date date) {
        // Returns the lessons of the given day that have not yet ended at the given time of day,
        // so the current lesson and all later ones are included.
        String day = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, date);
        String clock = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, date);
        String sql = "SELECT l.* FROM " + TABLE_NAME + " l " +
                " LEFT JOIN " + "DBDay" + " d" +
                " ON ( d." + "day" + " = '" + day + "' )" +
                " WHERE l." + "deleted" + " <> 1" +
                " AND " + "l." + DAY_ID  + " = d." + "dayId" +
                " AND " + "l." + END_TIME + " > '" + clock + "'" +
                " GROUP BY l." + LESSON_ID +
                " ORDER BY l." + START_TIME;

        SQLUtils utils = SQLUtils.getInstance();
        Cursor cursor = utils.getCursor(sql);
        List<CLesson> items = null;

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                items = getMappingData(cursor);
            }

            cursor.close();
        }

        return items;
    }

	/** Gets a List<CLesson> of items with the specified date */
	public static final List<CLesson> getItemsByDay(Date date) {
		// Only the day part of the date is used; lessons come back in start-time order, or null
		// when the day has none.
		String day = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, date);
		String sql = "SELECT l.* FROM " + TABLE_NAME + " l " +
				" LEFT JOIN " + "DBDay" + " d" +
				" ON ( d." + "day" + " = '" + day + "' )" +
				" WHERE l." + "deleted" + " <> 1" +
				" AND " + "l." + DAY_ID  + " = d." + "dayId" +
				 "  GROUP BY l." + LESSON_ID +
				" ORDER BY l." + START_TIME;

		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CLesson> items = null;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				items = getMappingData(cursor);
			}
			cursor.close();
		}

		return items;
	}

	//==============================================================//
	//                                                              //
	//                                                              //
	//                            UTILS                             //
	//                                                              //
	//                                                              //
	//==============================================================//

	/** Mapping data of the Cursor into a List<CLesson> */
	private static final List<CLesson> getMappingData(Cursor cursor) {
		// Reads from the cursor's current position, so callers pass a cursor that has not been
		// advanced yet; closing it is left to the caller.
		List<CLesson> items = new ArrayList<>();
		CLesson item;
		int columnIdPos = cursor.getColumnIndex(LESSON_ID);
		int columnDayIdPos = cursor.getColumnIndex(DAY_ID);
		int columnTitlePos = cursor.getColumnIndex(TITLE);
		int columnRoomPos = cursor.getColumnIndex(ROOM);
		int columnStartTimePos = cursor.getColumnIndex(START_TIME);
		int columnEndTimePos = cursor.getColumnIndex(END_TIME);
        int columnDeletedPos = cursor.getColumnIndex("deleted");
        int columnSyncedPos = cursor.getColumnIndex("synced");
		int count = 0;
		while (cursor.moveToNext()) {
			item = new CLesson(
					cursor.getString(columnIdPos),
					cursor.getString(columnDayIdPos),
					cursor.getString(columnTitlePos) != null ? cursor.getString(columnTitlePos).replaceAll("''", "'") : null,
					cursor.getString(columnRoomPos) != null ? cursor.getString(columnRoomPos).replaceAll("''", "'") : null,
					CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cursor.getString(columnStartTimePos)),
					CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cursor.getString(columnEndTimePos)));
			// Each row triggers its own note query and helper lookup, so large results cost two
			// extra queries per lesson.
			item.setNotes(DBNote.getAllItemsOf(item.getKeyId()));
			item.setColorIndex(DBHelper.getHelperIndex(item.getTitle()));
			// lessonIndex is the row's position in this cursor, for example 0 for the earliest
			// lesson when the query orders by start time, so it depends on the query's order and
			// filter.
			item.setLessonIndex(count);
			item.setDeleted(cursor.getInt(columnDeletedPos));
            item.setSynced(cursor.getInt(columnSyncedPos));

			items.add(item);
			count++;
		}

		return items;
	}

	private static final ContentValues contentValues(CLesson data) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(LESSON_ID, data.getKeyId());
		contentValues.put(DAY_ID, data.getDayId());
		// Single quotes are doubled before storing; every reader in this class undoes it with
		// replaceAll("''", "'"), so the two sides must change together.
		String s = (data.getTitle() != null) ? data.getTitle().replaceAll("'", "''") : null;
		String r = (data.getRoom() != null) ? data.getRoom().replaceAll("'", "''") : null;
		contentValues.put(TITLE, s);
		contentValues.put(ROOM, r);
		contentValues.put(START_TIME, data.getStartTimeString());
		contentValues.put(END_TIME, data.getEndTimeString());
		// The deleted and synced flags are written on every save, so an insert of an object
		// carrying deleted = 1 soft-deletes the row.
		contentValues.put("deleted", data.isDeleted());
        contentValues.put("synced", data.isSynced());

		return contentValues;
	}

	/** Quotes a value as an SQL string literal */
	private static String quote(String value) {
		// Makes a quoted, escaped SQL literal; String.valueOf turns null into the text null, so a
		// null value becomes the literal 'null' rather than SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	//==============================================================//
	//                                                              //
	//                                                              //
	//                            DELETE                            //
	//                                                              //
	//                                                              //
	//==============================================================//



	public static final void deleteLessonOnNextWeek(CLesson lesson) {
		// The lesson's day date is moved forward seven calendar days to find the same weekday of
		// the next week; a lesson there with the same title, ignoring case, and exactly equal
		// start and end times is removed.
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(lesson.getDay().getDay());
		calendar.add(Calendar.DAY_OF_MONTH, 7);

		CDay nextWeekDay = DBDay.getItemOf(calendar.getTime());
		if (nextWeekDay != null) {
			List<CLesson> lessons = nextWeekDay.getLessons();
			if (lessons != null) {
				for (CLesson nextWeekLesson: lessons) {
					if (nextWeekLesson.getTitle().equalsIgnoreCase(lesson.getTitle())) {
						if (nextWeekLesson.getStartTime().compareTo(lesson.getStartTime()) == 0
								&& nextWeekLesson.getEndTime().compareTo(lesson.getEndTime()) == 0) {

							// Notes are deleted first and then cleared on the object, so the
							// following deleteItem, which walks getNotes, does not handle them a
							// second time.
							List<CNote> notes = DBNote.getAllItemsOf(nextWeekLesson.getKeyId());
							if (notes != null) {
								for (CNote note : notes) {
									DBNote.deleteItem(note);
								}
							}
							nextWeekLesson.setNotes(null);

							if (nextWeekDay.getLessons().size() == 0) {
								// Delete day
								DBDay.deleteItem(nextWeekDay);
							} else {
								// Delete lesson
								deleteItem(nextWeekLesson);
							}
						}
					}
				}
			}
		}
	}

	/** Marks the lesson as deleted together with its notes and rooms */
	public synchronized static final void deleteItem(CLesson data) {
		// Soft delete: notes and ROOM inputs belonging to the lesson are deleted through their own
		// helpers, then the row is saved with deleted = 1, which every deleted <> 1 query then
		// hides. Null input is ignored, which removeRepeatedLessons relies on.
		if (data != null) {
			// Delete all notes
			if (data.getNotes() != null) {
				for (CNote item : data.getNotes()) {
					DBNote.deleteItem(item);
				}
			}

			List<CInput> rooms = DBInput.getItemsByParentAndType(data.getKeyId(), CInput.EInput.ROOM);
			if (!CSupportUtils.isEmpty(rooms)) {
				for (CInput item: rooms) {
					DBInput.deleteItem(item);
				}
			}

			data.setDeleted(1);
			// Going through update also resets synced to 0 and re-stores the day, so the deletion
			// is recorded as an unsynced change.
			update(data);
		}
	}

	public synchronized static final void deleteItemPhysically(CLesson data) {
		if (data != null) {
			// Removes the row itself; unlike deleteItem it leaves notes and rooms in place and
			// does not touch the day.
			SQLUtils.getInstance().delete(TABLE_NAME, LESSON_ID + " = " + quote(data.getKeyId()), null);
		}
	}

	//==============================================================//
	//                                                              //
	//                                                              //
	//                            IMPORT                            //
	//                                                              //
	//                                                              //
	//==============================================================//

	public synchronized static final void importTable(SQLiteDatabase db) {
		// Copies every lesson row of another database, deleted ones included, into this table
		// through insert, so each imported lesson becomes unsynced and its day is re-stored; a
		// closed or null database is ignored.
		if (db != null && db.isOpen()) {

			Cursor cursor = db.rawQuery(SQL_ALL_ITEMS, null);
			List<CLesson> items = new ArrayList<>();
			CLesson item;
			int columnIdPos = cursor.getColumnIndex(LESSON_ID);
			int columnDayIdPos = cursor.getColumnIndex(DAY_ID);
			int columnTitlePos = cursor.getColumnIndex(TITLE);
			int columnRoomPos = cursor.getColumnIndex(ROOM);
			int columnStartTimePos = cursor.getColumnIndex(START_TIME);
			int columnEndTimePos = cursor.getColumnIndex(END_TIME);
			// The source table may lack the deleted column; getColumnIndex then returns -1 and the
			// flag keeps the CLesson default.
			int columnDeletedPos = cursor.getColumnIndex("deleted");
			int count = 0;
			while (cursor.moveToNext()) {
				item = new CLesson(
						cursor.getString(columnIdPos),
						cursor.getString(columnDayIdPos),
						cursor.getString(columnTitlePos) != null ? cursor.getString(columnTitlePos).replaceAll("''", "'") : null,
						cursor.getString(columnRoomPos) != null ? cursor.getString(columnRoomPos).replaceAll("''", "'") : null,
						CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cursor.getString(columnStartTimePos)),
						CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cursor.getString(columnEndTimePos)));
				// Notes are not loaded here, so each imported object carries only the lesson's own
				// columns.
				item.setColorIndex(DBHelper.getHelperIndex(item.getTitle()));
				item.setLessonIndex(count);
				if (columnDeletedPos != -1) {
					item.setDeleted(cursor.getInt(columnDeletedPos));
				}

				items.add(item);
				count++;
			}
			cursor.close();

			if (items != null && !items.isEmpty()) {
				for (CLesson lesson : items) {
					insert(lesson);
				}
			}

		}
	}

	///////////////////////////////////////////////////////

	public static List<CLesson> get2WeeksLessons(@NonNull Date fromDate) {
		// Calendar.set to MONDAY moves within the current week, so which Monday is chosen depends
		// on the locale's first day of week.
		Calendar calendar = Calendar.getInstance(Locale.getDefault());
		calendar.setTime(fromDate);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

		Calendar calendar1 = Calendar.getInstance(Locale.getDefault());
		calendar1.setTime(calendar.getTime());
		// The range runs from that Monday to the Monday 14 days later with both bounds inclusive,
		// so fifteen calendar days are covered.
		calendar1.add(Calendar.DAY_OF_MONTH, 14);

		String fromDay = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, calendar.getTime());
		String toDay = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, calendar1.getTime());

		String sql = "SELECT l.* FROM " + TABLE_NAME + " l " +
				"INNER JOIN " +
				"DBDay" + " d " +
				"ON d." + "dayId" + " = l." + DBLesson.DAY_ID + " " +
				"WHERE l." + "deleted" + " <> 1" +
				" AND " + "d." + "day"  + " >= '" + fromDay + "'" +
				" AND " + "d." + "day"  + " <= '" + toDay + "'" +
				" GROUP BY l." + LESSON_ID +
				" ORDER BY l." + START_TIME;

		SQLUtils utils = SQLUtils.getInstance();
		Cursor cursor = utils.getCursor(sql);
		List<CLesson> items = null;

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				items = getMappingData(cursor);
			}

			cursor.close();
		}

		return items;
	}

	public static void shiftLessonsByTime(List<CPair<CBellTemplate, CBellTemplate>> times) {
		// The window always starts from the current time, not from a date the caller chooses.
		Date fromDate = Calendar.getInstance(Locale.getDefault()).getTime();

		if (!CSupportUtils.isEmpty(times)) {
			List<CLesson> lessons = get2WeeksLessons(fromDate);
			if (!CSupportUtils.isEmpty(lessons)) {
				for (CLesson lesson: lessons) {
					// Start and end minutes are taken once before the pairs are checked, so each
					// pair compares against the lesson's original times; with pairs A to B and B
					// to C a lesson at A moves only to B.
					int lessonStartTime = CDateUtils.getMinutesOfDay(lesson.getStartTime());
					int lessonEndTime = CDateUtils.getMinutesOfDay(lesson.getEndTime());

					for (CPair<CBellTemplate, CBellTemplate> time: times) {
						int templateStartTime = CDateUtils.getMinutesOfDay(time.get_1K().getStartTime());
						int templateEndTime = CDateUtils.getMinutesOfDay(time.get_1K().getEndTime());

						// The first element of each pair holds the old bell times and the second
						// the new ones; when several pairs share the old times, the last one
						// applied wins.
						if (lessonStartTime == templateStartTime && lessonEndTime == templateEndTime) {
							lesson.setStartTime(time.get_2V().getStartTime());
							lesson.setEndTime(time.get_2V().getEndTime());

							update(lesson);
						}
					}
				}
			}
		}
	}


	/** Update Time and make deleted old, inserting new.
	 * @param oldTime old template item (class, bell, break)
	 * @param newTime new template item (class, bell, break)
	 */
	public static final void shiftLessons(CBellTemplate oldTime, CBellTemplate newTime) {
		// Both bells are compared by minutes of the day only, so the date part of their Date
		// values is ignored.
		if (oldTime != null & newTime != null) {
			int osm = CDateUtils.getMinutesOfDay(oldTime.getStartTime());
			int oem = CDateUtils.getMinutesOfDay(oldTime.getEndTime());

			Date fromDate = Calendar.getInstance(Locale.getDefault()).getTime();
			List<CDay> days;
			days = DBDay.getDiary2WeekOf(fromDate, false);
			if (!CSupportUtils.isEmpty(days)) {
				int nsm;
				int nem;

				for (CDay day: days) {
					// Tracks whether any lesson of this day already sat at the old time; if none
					// did, an untitled lesson is created at the new time.
					boolean needShift = true;

					List<CLesson> lessons = day.getLessons();
					if (!CSupportUtils.isEmpty(lessons))
						for (CLesson lesson: lessons) {
							 nsm = CDateUtils.getMinutesOfDay(lesson.getStartTime());
							 nem = CDateUtils.getMinutesOfDay(lesson.getEndTime());

							// CHECK WITHOUT DATE TO CLEAN EVERYTHING WITH THE SAME TIME
							if (nsm == osm && nem == oem) {
								lesson.setStartTime(newTime.getStartTime());
								lesson.setEndTime(newTime.getEndTime());

								update(lesson);
								needShift = false;
							}
						}
					// The placeholder gets a new ID, no title and no room, and update stores it as
					// unsynced and re-stores the day.
					if (needShift) update(new CLesson(GenUUID(), day.getKeyId(), null, null, newTime.getStartTime(), newTime.getEndTime()));
				}

				// Ok, Time to Remove repeated
				removeRepeatedLessons();
			}
		}

	}

	/**
	 * Only neighbouring lessons in each day's list are compared, so same-time duplicates are found
	 * only when they sit next to each other. The second of a pair is deleted when its title is
	 * empty; otherwise the first is deleted when its title is empty; when both have titles
	 * deleting stays null and deleteItem ignores it, so titled lessons are always kept.
	 */
	private static void removeRepeatedLessons() {
		Date fromDate = Calendar.getInstance(Locale.getDefault()).getTime();
		List<CDay> days;
		days = DBDay.getDiary2WeekOf(fromDate, false);
		if (!CSupportUtils.isEmpty(days)) {
			// FOR CHECKING IF HAVE BELL DOUBLED OR MORE
			// CHECK WITHOUT DATE
			for (CDay day: days) {
				List<CLesson> lessons;
				if ((lessons = day.getLessons()) != null) {
					for (int i = 0; i < lessons.size() - 1; i++) {
						int s1 = CDateUtils.getMinutesOfDay(lessons.get(i).getStartTime());
						int e1 = CDateUtils.getMinutesOfDay(lessons.get(i).getEndTime());

						int s2 = CDateUtils.getMinutesOfDay(lessons.get(i + 1).getStartTime());
						int e2 = CDateUtils.getMinutesOfDay(lessons.get(i + 1).getEndTime());

						if (s1 == s2 && e1 == e2) {
							CLesson deleting = null;

							// CASE 1
							if (CSupportUtils.isEmpty(lessons.get(i + 1).getTitle()))
								deleting = lessons.get(i + 1);
							if (deleting == null) {
								// CASE 2
								if (CSupportUtils.isEmpty(lessons.get(i).getTitle()))
									deleting = lessons.get(i);
							}

							deleteItem(deleting);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the day's unsynced rows, deleted ones included, because this query skips the deleted
	 * filter; each lesson's notes are then replaced with DBNote.getFullListOf. An empty or null
	 * dayId skips the query and passes null to CUtils.filterValidLessons.
	 */
	public static final List<CLesson> getFullListOfItemsOf(String dayId) {
		List<CLesson> items = null;
		if (!CSupportUtils.isEmpty(dayId)) {
			String sql = SQL_ALL_ITEMS_WHERE + "synced" + " = 0 AND " + DAY_ID  + " = " + quote(dayId) +
					" GROUP BY " + LESSON_ID +
					" ORDER BY " + START_TIME;

			SQLUtils utils = SQLUtils.getInstance();
			Cursor cursor = utils.getCursor(sql);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					items = getMappingData(cursor);
				}
				cursor.close();
			}

			if (!CSupportUtils.isEmpty(items)) {
				for (CLesson lesson: items) {
					lesson.setNotes(DBNote.getFullListOf(lesson.getKeyId()));
				}
			}
		}

		return CUtils.filterValidLessons(items);
	}

	/**
	 * Collects every unsynced lesson across all days, soft-deleted ones included, so deletions are
	 * also reported; the result is filtered by CUtils.filterValidLessons.
	 */
	public static List<CLesson> getNotSyncedData() {
		String sql = SQL_ALL_ITEMS_WHERE + "synced" + " = 0;";

		Cursor cursor = SQLUtils.getInstance().getCursor(sql);
		List<CLesson> items = null;
		if (cursor != null) {
			if (cursor.getCount() > 0) {
				items = getMappingData(cursor);
			}
			cursor.close();
		}

		return CUtils.filterValidLessons(items);
	}
}
