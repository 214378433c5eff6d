/*
 * Stores CDay objects in the DBDay SQLite table and reads them back, using a shared SQLUtils
 * instance. Each row holds a key, a day-only date string, deleted and synced flags, and a mood
 * value. Every write goes through contentValues. insert and update use a replace, so writing an
 * existing key overwrites its row, and a normal delete only sets the deleted flag. The readers
 * build SQL, turn rows into CDay objects with getMappingData, then attach lessons from DBLesson.
 * The week builders step a Calendar day by day from a Monday and call getItemOf for each date, and
 * the import and sync helpers move rows in and out of the synced state.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.data.EWeeks;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CUtils;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * All members are static and the class is final, so callers never need an instance.
 */
public final class DBDay extends DBBase {

  public static final String TABLE_NAME = "DBDay";

  public static final String DAY_ID = "dayId";
  public static final String DAY = "day";
  public static final String SMILE = "smile";

  public static final String DROP_TABLE =
      "DROP TABLE IF EXISTS " + TABLE_NAME;

  /**
   * dayId is the text primary key, which is what lets the replace in insert overwrite an existing
   * day instead of adding a second row. deleted and synced default to 0, so a new row counts as
   * live and unsynced. The day column receives the string from getDayString, not a numeric date.
   */
  public static final String CREATE_TABLE =
      "CREATE TABLE " + TABLE_NAME + " ( "
          + DAY_ID + " TEXT PRIMARY KEY, "
          + "deleted INTEGER DEFAULT 0, "
          + "synced INTEGER DEFAULT 0, "
          + SMILE + " INTEGER DEFAULT 0, "
          + DAY + " DATE "
          + ")";

  public static final String SQL_ALL_ITEMS = "SELECT * FROM " + DBDay.TABLE_NAME;
  public static final String SQL_ALL_ITEMS_WHERE = "SELECT * FROM " + DBDay.TABLE_NAME + " WHERE ";
  public static final String SQL_ALL_NOT_DELETED_ITEMS =
      "SELECT * FROM " + DBDay.TABLE_NAME + " WHERE deleted <> 1 ";
  /**
   * Ends in "AND ", so callers must append a condition after it.
   */
  public static final String SQL_ITEMS_NOT_DELETED_WHERE =
      "SELECT * FROM " + DBDay.TABLE_NAME + " WHERE deleted <> 1 AND ";

  /**
   * Sets synced to 0 on the caller's own object before writing, so every local change is later
   * reported by getNotSyncedData. Returns the result of replace, or -1 for a null item.
   */
  public static final synchronized long insert(CDay item) {
    if (item != null) {
      item.setSynced(0);
      return SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
    } else {
      return -1;
    }
  }

  /**
   * Used once a day has been synced: sets synced to 1 and replaces the whole row, so every other
   * field of the passed item also overwrites what is stored.
   */
  public static long setSyncedData(final CDay day) {
    if (day != null) {
      day.setSynced(1);
      return SQLUtils.getInstance().replace(DBDay.TABLE_NAME, null, contentValues(day));
    } else {
      return -1L;
    }
  }

  /**
   * contentValues includes DAY_ID, so the row found by whereKeyId is rewritten under item's own
   * key. Unlike insert, synced is written as the item holds it. Nothing happens for an empty key
   * or a null item.
   */
  public static final void update(String whereKeyId, CDay item) {
    if (!CSupportUtils.isEmpty(whereKeyId) && item != null) {
      SQLUtils.getInstance().update(TABLE_NAME, contentValues(item), DAY_ID + " = ?",
          new String[]{whereKeyId});
    }
  }

  /**
   * Goes through insert, so an update also marks the row unsynced and creates it if no row has
   * that key.
   */
  public static final long update(CDay item) {
    return insert(item);
  }

  /**
   * The date is formatted with the day-only formatter, so the time of day is ignored and must
   * match the stored string exactly. Returns null when no live row exists or the cursor is null;
   * otherwise the first row ordered by key, with all its lessons.
   */
  public static final CDay getItemOf(Date date) {
    CDay item = null;
    String dateStr = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, date);
    String sql = SQL_ITEMS_NOT_DELETED_WHERE
        + DAY + " = '" + dateStr + "'"
        + " GROUP BY " + DAY_ID
        + " ORDER BY " + DAY_ID;
    Cursor cursor = SQLUtils.getInstance().getCursor(sql);
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        List<CDay> list = getMappingData(cursor);
        if (list != null && list.size() > 0) {
          item = list.get(0);
        }
      }
      cursor.close();

      if (item != null) {
        item.setLessons(DBLesson.getAllItemsOf(item.getKeyId()));
      }
    }
    return item;
  }

  /**
   * Both ends of the range are inclusive. Returns null rather than an empty list when nothing
   * matches, and each day gets only its lessons with a MARK target.
   */
  public static List<CDay> getDaysOf(@NonNull final Date startDate, @NonNull final Date endDate) {
    List<CDay> items = null;
    final String startDateStr = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, startDate);
    final String endDateStr = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, endDate);
    final String sql = SQL_ITEMS_NOT_DELETED_WHERE
        + DAY + " >= " + startDateStr
        + " AND " + DAY + " <= " + endDateStr;

    final Cursor cursor = SQLUtils.getInstance().getCursor(sql);
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        items = getMappingData(cursor);
      }
      cursor.close();

      if (!CSupportUtils.isEmpty(items)) {
        for (CDay day : items) {
          day.setLessons(
              DBLesson.getAllItemsWithTarget(day.getKeyId(), CNote.NoteTarget.MARK));
        }
      }
    }

    return items;
  }

  /**
   * Get the day of the given date that has notes of the given target
   *
   * @param date Date
   * @param target CNote.NoteTarget
   * @return CDay
   */
  public static final CDay getItemOf(final Date date, final CNote.NoteTarget target) {
    CDay item = null;
    final String dateStr = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, date);
    // The WHERE clause repeats the join conditions, so both left joins act as inner joins. A day
    // is returned only if one of its lessons has a note of the given target whose type is not
    // MARK. Rows are grouped per note: a day with two homework notes gives two identical day rows,
    // and list.get(0) keeps it once.
    final String sql =
        "SELECT d.* FROM " + TABLE_NAME + " d "
            + " LEFT JOIN DBNote n ON ( " +
            "n.target = " + target.ordinal() + " AND " +
            "n.type != " + CNote.NoteType.MARK.ordinal() +
            " ) "
            + " LEFT JOIN DBLesson l ON ("
            + "n.lessonId = l.lessonId"
            + " AND l.dayId = d." + DAY_ID
            + " AND d." + DAY + " = '" + dateStr + "' "
            + ") "
            + " WHERE d.deleted <> 1"
            + " AND d." + DAY + " = '" + dateStr + "'"
            + " AND n.lessonId = l.lessonId"
            + " AND l.dayId = d." + DAY_ID
            + " AND n.target = " + target.ordinal()
            + " GROUP BY n.noteId"
            + " ORDER BY d." + DAY;

    final Cursor cursor = SQLUtils.getInstance().getCursor(sql);

    if (cursor != null) {
      if (cursor.getCount() > 0) {
        final List<CDay> list = getMappingData(cursor);
        if (list != null && list.size() > 0) {
          item = list.get(0);
        }
      }
      cursor.close();

      if (item != null) {
        // Lessons are loaded again by target through DBLesson, apart from the join above.
        item.setLessons(DBLesson.getAllItemsWithTarget(item.getKeyId(), target));
      }
    }

    return item;
  }

  public static final CDay getItemBy(String whereKeyId) {
    CDay item = null;
    // The key is escaped. String.valueOf turns a null key into the text "null", so the lookup runs
    // against that text instead of throwing.
    String sql = SQL_ITEMS_NOT_DELETED_WHERE
        + DAY_ID + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(whereKeyId))
        + " GROUP BY " + DAY_ID
        + " ORDER BY " + DAY;
    Cursor cursor = SQLUtils.getInstance().getCursor(sql);
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        List<CDay> list = getMappingData(cursor);
        if (list != null && list.size() > 0) {
          item = list.get(0);
        }
      }
      cursor.close();

      if (item != null) {
        item.setLessons(DBLesson.getAllItemsOf(item.getKeyId()));
      }
    }
    return item;
  }

  /**
   * Unlike the other readers, this one attaches no lessons. It returns null when the table has no
   * live rows.
   */
  public static final List<CDay> getAllItems() {
    List<CDay> items = null;
    String sql = SQL_ALL_NOT_DELETED_ITEMS
        + " GROUP BY " + DAY_ID
        + " ORDER BY " + DAY_ID;
    Cursor cursor = SQLUtils.getInstance().getCursor(sql);
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        items = getMappingData(cursor);
      }
      cursor.close();
    }
    return items;
  }

  /**
   * Reads forward with moveToNext, so the cursor must still sit before its first row; the caller
   * closes it. Columns are found by name, which also works for the aliased d.* query. The date is
   * parsed back with the formatter that was used to write it.
   */
  private static final List<CDay> getMappingData(Cursor cursor) {
    List<CDay> items = new ArrayList<>();
    int idxKeyId = cursor.getColumnIndex(DAY_ID);
    int idxDay = cursor.getColumnIndex(DAY);
    int idxDeleted = cursor.getColumnIndex("deleted");
    int idxSynced = cursor.getColumnIndex("synced");
    int idxSmile = cursor.getColumnIndex(SMILE);

    while (cursor.moveToNext()) {
      CDay item = new CDay(cursor.getString(idxKeyId),
          com.support.utils.CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER,
              cursor.getString(idxDay)));
      item.setDeleted(cursor.getInt(idxDeleted));
      item.setSynced(cursor.getInt(idxSynced));
      item.setMoodSmile(cursor.getInt(idxSmile));
      items.add(item);
    }
    return items;
  }

  /**
   * The key is included, so a replace matches on the primary key.
   */
  private static final ContentValues contentValues(CDay item) {
    ContentValues cValues = new ContentValues();

    cValues.put(DAY_ID, item.getKeyId());
    cValues.put(DAY, item.getDayString());
    cValues.put("deleted", item.isDeleted());
    cValues.put("synced", item.isSynced());
    cValues.put(SMILE, item.getMoodSmile());

    return cValues;
  }

  /**
   * Cascades only to the lessons already loaded on the item. A day taken from getAllItems has
   * none, so no lessons are deleted with it. The following update goes through insert, so the
   * deletion is marked unsynced and will be synced.
   */
  public static final synchronized void deleteItem(CDay item) {
    if (item != null) {

      //     DELETE LESSONS OF DAY
      if (item.getLessons() != null) {
        for (CLesson lesson : item.getLessons()) {
          DBLesson.deleteItem(lesson);
        }
      }

      //  MARK AS DELETED
      item.setDeleted(1);
      update(item);
    }
  }

  /**
   * Removes only the day row. Its lessons are left in their table.
   */
  public static final synchronized void deleteItemPhysically(final CDay item) {
    if (item != null) {
      final String whereClause = DAY_ID + " = ?";
      SQLUtils.getInstance().delete(TABLE_NAME, whereClause,
          new String[]{String.valueOf(item.getKeyId())});
    }
  }

  /**
   * Builds 14 consecutive days starting on the Monday of the date's week.
   * Calendar.set(DAY_OF_WEEK, MONDAY) stays inside the locale's week: where weeks start on Sunday,
   * a Sunday date moves forward one day, and where they start on Monday it moves back six.
   */
  public static final List<CDay> getHomework2WeekOf(Date date) {
    List<CDay> list = new ArrayList<>();

    // given date
    final Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTime(date);

    // current day
    final Calendar currCalendar = Calendar.getInstance(Locale.getDefault());
    // Today's day, month and year are compared field by field, so the time of day never affects
    // the current-day mark.
    final int currDay = currCalendar.get(Calendar.DAY_OF_MONTH);
    final int currMonth = currCalendar.get(Calendar.MONTH);
    final int currYear = currCalendar.get(Calendar.YEAR);

    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

    CDay item;

    for (int i = 0; i < 14; i++) {

      final int day = calendar.get(Calendar.DAY_OF_MONTH);
      final int month = calendar.get(Calendar.MONTH);
      final int year = calendar.get(Calendar.YEAR);

      item = getItemOf(calendar.getTime(), CNote.NoteTarget.HOMEWORK);

      if (item == null) {

        // The placeholder has a null key and is not saved, so the list always has 14 entries.
        item = new CDay(null, calendar.getTime());
      }

      item.setLessons(CUtils.filterValidLessons(item.getLessons()));
      // Always set explicitly, so a loaded day that earlier held true is reset when it is not
      // today.
      item.setCurrentDay(currDay == day && currMonth == month && currYear == year);

      list.add(item);

      calendar.add(Calendar.DATE, 1);
    }

    return list;
  }

  /**
   * Same walk as getHomework2WeekOf, but it keeps days with NOTE-target notes.
   */
  public static final List<CDay> getNotes2WeekOf(Date date) {
    List<CDay> list = new ArrayList<>();

    // given date
    final Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTime(date);

    // current day
    final Calendar currCalendar = Calendar.getInstance(Locale.getDefault());
    final int currDay = currCalendar.get(Calendar.DAY_OF_MONTH);
    final int currMonth = currCalendar.get(Calendar.MONTH);
    final int currYear = currCalendar.get(Calendar.YEAR);

    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

    CDay item;

    for (int i = 0; i < 14; i++) {

      final int day = calendar.get(Calendar.DAY_OF_MONTH);
      final int month = calendar.get(Calendar.MONTH);
      final int year = calendar.get(Calendar.YEAR);

      item = getItemOf(calendar.getTime(), CNote.NoteTarget.NOTE);

      if (item == null) {

        item = new CDay(null, calendar.getTime());
      }

      item.setLessons(CUtils.filterValidLessons(item.getLessons()));
      item.setCurrentDay(currDay == day && currMonth == month && currYear == year);

      list.add(item);

      calendar.add(Calendar.DATE, 1);
    }

    return list;
  }

  /**
   * Uses the untargeted getItemOf, so every lesson of each day is included. Filtering is optional
   * here, and the current-day flag is only ever set to true, never cleared.
   */
  public static final List<CDay> getDiary2WeekOf(Date date, boolean cleanEmptyLessons) {
    List<CDay> list = new ArrayList<>();

    // given date
    Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTime(date);

    // current day
    Calendar currCalendar = Calendar.getInstance(Locale.getDefault());
    int currDay = currCalendar.get(Calendar.DAY_OF_MONTH);
    int currMonth = currCalendar.get(Calendar.MONTH);
    int currYear = currCalendar.get(Calendar.YEAR);

    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

    CDay item;

    for (int i = 0; i < 14; i++) {

      final int day = calendar.get(Calendar.DAY_OF_MONTH);
      final int month = calendar.get(Calendar.MONTH);
      final int year = calendar.get(Calendar.YEAR);

      // get from database
      item = getItemOf(calendar.getTime());

      if (item == null) {

        // creates new day item
        item = new CDay(null, calendar.getTime());
      }

      if (cleanEmptyLessons) {
        item.setLessons(CUtils.filterValidLessons(item.getLessons()));
      }

      if (currDay == day && currMonth == month && currYear == year) {
        item.setCurrentDay(true);
      }

      list.add(item);

      // next day
      calendar.add(Calendar.DATE, 1);
    }

    return list;
  }

  /**
   * Adds no placeholders, so the result holds between 0 and 7 days, only those stored and not
   * deleted.
   */
  public static final List<CDay> getDaysOfWeek(final Date date) {
    final List<CDay> list = new ArrayList<>();

    // given date
    final Calendar calendar = Calendar.getInstance(Locale.getDefault());
    calendar.setTime(date);

    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

    CDay item;

    for (int i = 0; i < 7; i++) {

      // get from database
      item = getItemOf(calendar.getTime());

      if (item != null) {
        list.add(item);
      }

      // next day
      calendar.add(Calendar.DATE, 1);
    }

    if (!CSupportUtils.isEmpty(list)) {
      // Orders by the day's time in ascending order, earlier days first.
      Collections.sort(list, new Comparator<CDay>() {
        @Override
        public int compare(final CDay one, final CDay another) {
          final long timeA = one.getDay().getTime();
          final long timeB = another.getDay().getTime();

          if (timeA > timeB) {
            return 1;
          } else if (timeA < timeB) {
            return -1;
          } else {
            return 0;
          }
        }
      });
    }

    return list;
  }

  /**
   * Starts from the current date, not a given one. Only NEXT_WEEK shifts forward one week; any
   * other value gives the current week.
   */
  public static final List<CDay> getTemplateWeek(final EWeeks week) {
    final List<CDay> list = new ArrayList<>();

    final Calendar calendar = Calendar.getInstance(Locale.getDefault());

    calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

    if (week == EWeeks.NEXT_WEEK) {
      calendar.add(Calendar.WEEK_OF_YEAR, 1);
    }

    CDay item;

    for (int i = 0; i < 7; i++) {

      item = getItemOf(calendar.getTime());

      if (item == null) {
        // Missing days get a fresh UUID key, so they can be saved directly as new rows, unlike the
        // null-key placeholders of the 2-week builders.
        item = new CDay(DBBase.GenUUID(), calendar.getTime());
      }

      list.add(item);

      calendar.add(Calendar.DAY_OF_YEAR, 1);
    }

    return list;
  }

  protected DBDay() {
  }

  /**
   * Only dayId, day and deleted are read from the imported table. insert replaces rows with the
   * same key and marks each one unsynced.
   */
  public static final synchronized void importTable(SQLiteDatabase importableDatabase) {
    // Every row is read, including deleted ones. The deleted column may be missing and is then
    // skipped, but dayId and day are used as found. smile is not read, so the stored mood becomes
    // whatever a newly built CDay reports.
    if (importableDatabase != null && importableDatabase.isOpen()) {
      String sql = "SELECT * FROM " + DBDay.TABLE_NAME;
      Cursor cursor = importableDatabase.rawQuery(sql, null);

      List<CDay> list = new ArrayList<>();
      try {
        int idxKeyId = cursor.getColumnIndex(DAY_ID);
        int idxDay = cursor.getColumnIndex(DAY);
        int idxDeleted = cursor.getColumnIndex("deleted");

        while (cursor.moveToNext()) {
          CDay item = new CDay(cursor.getString(idxKeyId),
              com.support.utils.CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER,
                  cursor.getString(idxDay)));
          if (idxDeleted != -1) {
            item.setDeleted(cursor.getInt(idxDeleted));
          }
          list.add(item);
        }
      } finally {
        // The import cursor is closed before any write to the app's own database.
        cursor.close();
      }

      if (list != null && !list.isEmpty()) {
        for (CDay day : list) {
          DBDay.insert(day);
        }
      }
    }
  }

  public static List<CDay> getNotSyncedData() {
    List<CDay> items = null;
    // Filters only on synced, so deleted days are included and their deletion can be sent.
    final String sql = "SELECT * FROM " + TABLE_NAME + " WHERE synced = 0;";
    final Cursor cursor = SQLUtils.getInstance().getCursor(sql);
    if (cursor != null) {
      if (cursor.getCount() > 0) {
        items = getMappingData(cursor);
      }
      cursor.close();
    }

    if (!CSupportUtils.isEmpty(items)) {
      for (final CDay item : items) {
        // Uses getFullListOfItemsOf rather than getAllItemsOf, so each day's complete lesson list
        // is attached for syncing.
        item.setLessons(DBLesson.getFullListOfItemsOf(item.getKeyId()));
      }
    }

    if (!CSupportUtils.isEmpty(items)) {
      // Days with no lessons are dropped from the result but stay unsynced in the table. The
      // result is null when no row matched, or an empty list when every day was dropped.
      for (final Iterator<CDay> iterator = items.iterator(); iterator.hasNext(); ) {
        final CDay item =  iterator.next();
        if (CSupportUtils.isEmpty(item.getLessons())) {
          iterator.remove();
        }
      }
    }

    return items;
  }
}
