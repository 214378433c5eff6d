/*
 * Reads and writes lesson rows in the DBLesson table through the shared SQLUtils instance, and
 * turns cursor rows back into CLesson objects with their notes, colour index and list position.
 * Most queries join DBDay (and sometimes DBNote or DBHelper) on dayId and build their SQL by
 * string concatenation. All lesson-returning selects go through getMappingData, which reads
 * columns by name and undoes the quote doubling that contentValues applies to title and room on
 * write. The list queries return null rather than an empty list when nothing matches. The delete
 * and shift helpers cascade into DBNote and DBDay.
 */
package com.mibetro.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.SQLUtils;
import com.mibetro.model.database.data.CAvgLesson;
import com.mibetro.model.database.data.CAvgMark;
import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.data.CNote;
import com.mibetro.model.database.data.CNotifyLesson;
import com.mibetro.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DBLesson extends DBBase
{
    public static final String 	TABLE_NAME 		= "DBLesson";

    /**
     * Column names; getMappingData looks columns up by these names, so every query whose cursor it
     * maps must select columns with exactly these names.
     */
    public static final String 	LESSON_ID  		= "lessonId";
    public static final String 	DAY_ID     		= "dayId";
    public static final String 	TITLE      		= "title";
    public static final String 	ROOM       		= "room";
    public static final String 	START_TIME 		= "startTime";
    public static final String 	END_TIME   		= "endTime";

    /**
     * lessonId is the primary key, so writing an existing id replaces that row; start and end
     * times are kept as the text from getStartTimeString/getEndTimeString.
     */
    public static final String CREATE_TABLE =
            "CREATE TABLE " + TABLE_NAME + " ( "
                    +LESSON_ID +" TEXT PRIMARY KEY, "
                    +DAY_ID +" TEXT, "
                    +TITLE +" TEXT, "
                    +ROOM +" TEXT, "
                    +START_TIME +" DATE, "
                    +END_TIME +" DATE"
                    +" )";

    public static final String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;

    /**
     * Prefix that callers complete with their own condition, e.g. "dayId = '...'".
     */
    public static final String SQL_ITEMS_WHERE = "SELECT * FROM "+TABLE_NAME +" WHERE ";

    public static final String SQL_ALL_ITEMS 	= "SELECT * FROM "+TABLE_NAME;

    protected DBLesson()
    {
    }

    /**
     * A null item is never written and gives -1; otherwise the row is written through
     * SQLUtils.replace keyed on lessonId.
     */
    public static final synchronized long insert(CLesson item)
    {
        return item != null ? SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item)) : -1;
    }

    /**
     * update reuses insert, so updating and inserting go through the same replace path.
     */
    public static final long update(CLesson item)
    {
        return insert(item);
    }

    /*
    -----------------------------------------------------------------------------------------------------------
	-----------------------------------------------------------------------------------------------------------
    SELECT
	-----------------------------------------------------------------------------------------------------------
	-----------------------------------------------------------------------------------------------------------
    */

    public static final List<CLesson> getAllItemsOf(String dayId)
    {
        List<CLesson> items = null;
        // dayId is placed directly inside quotes. Rows are ordered by the startTime text, and the
        // method returns null, not an empty list, when no row matches.
        String s = SQL_ITEMS_WHERE +DAY_ID +" = '" +dayId +"' GROUP BY " +LESSON_ID +" ORDER BY "+START_TIME;

        Cursor cur  = SQLUtils.getInstance().getCursor(s);

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = getMappingData(cur);
            }
            cur.close();
        }
        return items;
    }

    public static final List<CLesson> getAllItems()
    {
        List<CLesson> items = null;

        Cursor cur  = SQLUtils.getInstance().getCursor(SQL_ALL_ITEMS);

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = getMappingData(cur);
            }
            cur.close();
        }
        return items;
    }

    /**
     * Returns the lessons of one day that have at least one note of the given target.
     */
    public static final List<CLesson> getAllItemsOf(String dayId, CNote.NoteTarget target)
    {
        List<CLesson> items = null;
        String sql = "SELECT l.lessonId, l.dayId, l.title, l.room, l.startTime, l.endTime FROM DBLesson l  ";
        sql +="LEFT JOIN DBNote n ON ( l.lessonId = n.lessonId AND n.target = " +target.ordinal() +" ) ";
        // Requiring n.lessonId = l.lessonId and n.target in WHERE drops every lesson without a
        // matching note, so the LEFT JOIN behaves like an inner join; GROUP BY then keeps one row
        // per lesson when it has several notes.
        sql +="WHERE l.dayId = '" +dayId +"' " +
                "AND l.lessonId = n.lessonId " +
                "AND n.target = " +target.ordinal() +" ";
        sql +="GROUP BY l.lessonId ORDER BY l.startTime";

        Cursor cur  = SQLUtils.getInstance().getCursor(sql);

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = getMappingData(cur);
            }
            cur.close();
        }
        return items;
    }

    /**
     * Builds the same day-and-target query as getAllItemsOf(dayId, target) and maps it the same
     * way.
     */
    public static final List<CLesson> getAllItemsWithTarget(String dayId, CNote.NoteTarget target)
    {
        List<CLesson> items = null;
        String sql = "SELECT l.lessonid, l.dayId, l.title, l.room, l.startTime, l.endTime FROM DBLesson l  ";
        sql +="LEFT JOIN DBNote n ON ( l.lessonId = n.lessonId AND n.target = " +target.ordinal() +" ) ";
        sql +="WHERE l.dayId = '" +dayId +"' " +
                "AND l.lessonId = n.lessonId " +
                "AND n.target = " +target.ordinal() +" ";
        sql +="GROUP BY l.lessonId ORDER BY l.startTime";

        Cursor cur  = SQLUtils.getInstance().getCursor(sql);

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = getMappingData(cur);
            }
            cur.close();
        }
        return items;
    }

    /**
     * Lists the lessons of every day from today onward, each paired with its day's date, for
     * notification use; returns null when no row matches.
     */
    public static final List<CNotifyLesson> getNotificationsOf(Date today)
    {
        List<CNotifyLesson> items = null;
        String sd = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, today);
        String sql = "SELECT l.title, l.room, l.startTime, l.endTime, d.day FROM DBLesson l  ";
        // Days are compared as formatted text, so '>=' follows the text order of
        // DAY_IGNORE_TIME_FORMATTER output.
        sql +="JOIN DBDay d ON ( d.day >= '" +sd+"' ) ";
        sql +="WHERE l.dayId = d.dayId  ";
        sql +="GROUP BY l.lessonId ORDER BY l.startTime";

        Cursor cur  = SQLUtils.getInstance().getCursor(sql);

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = new ArrayList<>();

                int title     = cur.getColumnIndex(TITLE);
                int room      = cur.getColumnIndex(ROOM);
                int startTime = cur.getColumnIndex(START_TIME);
                int endTime   = cur.getColumnIndex(END_TIME);
                int day       = cur.getColumnIndex("day");

                while(cur.moveToNext())
                {
                    CNotifyLesson m = new CNotifyLesson();
                    // Title and room are stored with doubled quotes and are turned back into
                    // single quotes here, as in getMappingData.
                    m.setTitle(cur.getString(title) != null ? cur.getString(title).replaceAll("''", "'") : null);
                    m.setRoom(cur.getString(room) != null ? cur.getString(room).replaceAll("''", "'") : null);
                    m.setStartTime(CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cur.getString(startTime)));
                    m.setEndTime(CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cur.getString(endTime)));
                    m.setDay(CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cur.getString(day)));

                    // Rows with a null or empty title are skipped, so the list can be empty even
                    // when the cursor had rows.
                    if (m.getTitle() != null && !m.getTitle().isEmpty())
                        items.add(m);
                }
            }
            cur.close();
        }
        return items;
    }

    /**
     * Averages the MARKS notes per day between startDate and endDate inclusive, using DBHelper to
     * attach a category to each day's result.
     */
    public static final List<CAvgMark> getAvgMarks2(Date startDate, Date endDate)
    {
        List<CAvgMark> items = null;
        String sd = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, startDate);
        String ed = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, endDate);
        // Values are read by position below (0 average, 1 day, 2 category), so this column order
        // must stay as it is.
        String sql = "SELECT AVG(n.content), d.day, h.category FROM DBLesson l  ";
        sql +="JOIN DBDay d ON ( d.day >= '" +sd+"' AND d.day <= '" +ed+"' ) ";
        sql +="JOIN DBNote n ON ( n.lessonId = l.lessonId AND d.dayId = l.dayId AND n.target = " +CNote.NoteTarget.MARKS.ordinal() +" ) ";
        // Only lessons whose title equals a DBHelper content row take part; lessons without such a
        // helper row drop out of the averages.
        sql +="JOIN DBHelper h ON ( h.content = l.title ) ";
        sql +="WHERE l.dayId = d.dayId AND n.lessonId = l.lessonId ";
        // One result per dayId: AVG runs over all mark notes of that day, while the non-aggregated
        // category comes from one row of the group as SQLite chooses it.
        sql +="GROUP BY l.dayId ORDER BY d.day";

        Cursor cur  = SQLUtils.getInstance().getCursor(sql);

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = new ArrayList<>();
                while(cur.moveToNext())
                {
                    CAvgMark m = new CAvgMark("");
                    m.setAvgMark(cur.getFloat(0));
                    m.setDay(CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, cur.getString(1)));
                    m.setCategoryType(cur.getInt(2));
                    items.add(m);
                }
            }
            cur.close();
        }
        return items;
    }

    /**
     * Builds one summary per distinct lesson title seen between the two dates, holding the title,
     * its helper category, its mark list and its average.
     */
    public static final List<CAvgLesson> getGroupedItemsOf(Date startDate, Date endDate)
    {
        List<CAvgLesson> items = null;

        String sd = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, startDate);
        String ed = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, endDate);
        String sql = "SELECT l.title, h.category FROM DBLesson l  ";
        sql +="JOIN DBDay d ON ( d.day >= '" +sd+"' AND d.day <= '" +ed+"' ) ";
        sql +="JOIN DBHelper h ON h.content = l.title ";
        sql +="WHERE l.dayId = d.dayId  ";
        sql +="GROUP BY l.title";

        Cursor cur  = SQLUtils.getInstance().getCursor(sql);

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = new ArrayList<>();

                int titleIndex = cur.getColumnIndex(TITLE);
                int categoryIndex = cur.getColumnIndex("category");
                String title;

                while(cur.moveToNext())
                {
                    title 		= cur.getString(titleIndex);
                    // The title is passed as it is stored, still with doubled quotes, before it is
                    // undoubled for display below.
                    int[] marks = DBNote.getMarksOf(startDate, endDate, title);

                    CAvgLesson al = new CAvgLesson();
                    al.setLesson(title != null ? title.replaceAll("''", "'") : null);
                    al.setCategoryType(cur.getInt(categoryIndex));

                    if (marks != null && marks.length > 0)
                    {
                        al.setMarks(makeMarksOf(marks));
                        // For marks {1, 2, 4} the average 2.333... becomes "2.33"; String.format
                        // uses the default locale, so the decimal separator can be a comma.
                        String avg = String.format("%.2f", makeAverageMarksOf(marks));
                        al.setAvg(avg);
                    }
                    else
                    {
                        // Placeholders shown when the title has no marks in the range.
                        al.setMarks("----");
                        al.setAvg("--");
                    }

                    items.add(al);
                }
            }
            cur.close();
        }

        return items;
    }

    /**
     * Called only with a non-empty array; for {1, 2, 4} the float sum 7 divided by 3 gives about
     * 2.333.
     */
    private static final float makeAverageMarksOf(int[] marks)
    {
        float avg = 0;

        for (int i = 0; i < marks.length; i++)
            avg += marks[i];

        return avg / marks.length;
    }

    /**
     * Joins the marks with ", ", none after the last, e.g. {1, 2, 4} gives "1, 2, 4".
     */
    private static final String makeMarksOf(int[] marks)
    {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < marks.length; i++)
        {
            builder.append(marks[i]);
            if (i+1 != marks.length)
                builder.append(", ");
        }
        return builder.toString();
    }

    public static final List<CLesson> getItemByTitle(String title)
    {
        // Titles are stored with quotes doubled, so they are doubled here too before
        // sqlEscapeString wraps the title in single quotes and doubles every quote again.
        String escape = DatabaseUtils.sqlEscapeString(title.replaceAll("'", "''"));
        String sql = SQL_ITEMS_WHERE + TITLE + " = " + escape;

        Cursor cur  = SQLUtils.getInstance().getCursor(sql);
        List<CLesson> items = null;

        if (cur != null)
        {
            if (cur.getCount()>0)
                items = getMappingData(cur);

            cur.close();
        }

        return items;
    }

    /**
     * Liefert eine Stunde</br>
     *
     * @param itemId ID der Stunde
     * @return CLesson oder null
     */
    public static final CLesson getItemBy(String itemId)
    {
        CLesson item = null;

        // lessonId is the primary key, so at most one row comes back and the first mapped item is
        // the result; null when the id is unknown.
        String sql = SQL_ITEMS_WHERE +LESSON_ID +" = '" +itemId +"'";
        sql += " GROUP BY " +LESSON_ID +" ORDER BY "+START_TIME;
        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        List<CLesson> items = null;

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = getMappingData(cur);

                if (items != null && items.size() > 0)
                {
                    item = items.get(0);
                }
            }
            cur.close();
        }
        return item;
    }

    /**
     * Liefert eine Stunde zu einem beliebigen Zeitpunkt</br>
     *
     * @param time Uhrzeit
     * @return CLesson oder null
     */
    public static final CLesson getItemOf(Date time)
    {
        CLesson item = null;

        // The date part selects the DBDay row and the time part is matched against the lesson
        // times.
        String dayString = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, time);
        String timeString = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, time);

        String sql = "SELECT l.lessonId, l.dayId, l.title, l.room, l.startTime, l.endTime FROM DBLesson l  ";
        sql += "LEFT JOIN DBDay d ON ( d.day = '" +dayString+"' ) ";
        // The interval is half-open: for a lesson 08:00–08:45, a time of 08:45 does not match it.
        // The comparison is on the formatted strings, and if several lessons overlap the one with
        // the earliest start is returned.
        sql += "WHERE l.dayId = d.dayId " +
                "AND l.startTime <= '" +timeString +"' " +
                "AND l.endTime > '" +timeString +"' ";
        sql +="GROUP BY l.lessonId ORDER BY l.startTime";

        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        List<CLesson> items = null;

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = getMappingData(cur);

                if (items != null && items.size() > 0)
                {
                    item = items.get(0);
                }
            }
            cur.close();
        }
        return item;
    }

    public static final CLesson getItemOf(Date date, Date startTime, Date endTime)
    {
        CLesson item = null;
        // Finds the lesson of that day whose start and end strings are exactly equal to the given
        // times once formatted with TIME_FORMATTER; returns the first by start time, or null.
        String dayString = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, date);
        String startTimeString = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, startTime);
        String endTimeString = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, endTime);

        String sql = "SELECT l.lessonId, l.dayId, l.title, l.room, l.startTime, l.endTime FROM DBLesson l  ";
        sql += "LEFT JOIN DBDay d ON ( d.day = '" +dayString+"' ) ";
        sql += "WHERE l.dayId = d.dayId " +
                "AND l.startTime = '" +startTimeString +"' " +
                "AND l.endTime = '" +endTimeString +"' ";
        sql +="GROUP BY l.lessonId ORDER BY l.startTime";

        Cursor cur = SQLUtils.getInstance().getCursor(sql);
        List<CLesson> items = null;

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = getMappingData(cur);

                if (items != null && items.size() > 0)
                {
                    item = items.get(0);
                }
            }
            cur.close();
        }
        return item;
    }

    /**
     * Liefert alle Stunden des Tages, die nach dem angegebenen Zeitpunkt enden</br>
     *
     * @param time Date
     * @return List<CLesson> oder null
     */
    public static final List<CLesson> getItemsByTime(Date time)
    {
        List<CLesson> items = null;

        // Lessons of the day of time whose end string is later than the time string, so a lesson
        // still running at that moment is included.
        String dayString = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, time);
        String timeString = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, time);

        String sql = "SELECT l.lessonId, l.dayId, l.title, l.room, l.startTime, l.endTime FROM DBLesson l  ";
        sql += "LEFT JOIN DBDay d ON ( d.day = '" +dayString+"' ) ";
        sql += "WHERE l.dayId = d.dayId " +
                "AND l.endTime > '" +timeString +"' ";
        sql +="GROUP BY l.lessonId ORDER BY l.startTime";

        Cursor cur = SQLUtils.getInstance().getCursor(sql);

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                items = getMappingData(cur);
            }
            cur.close();
        }
        return items;
    }

    /**
     * Returns every lesson of the day containing time, ordered by start, or null when that day has
     * none.
     */
    public static final List<CLesson> getItemsByDay(Date time)
    {
        String dayString = CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, time);

        String sql = "SELECT l.lessonId, l.dayId, l.title, l.room, l.startTime, l.endTime FROM DBLesson l  ";
        sql += "LEFT JOIN DBDay d ON ( d.day = '" +dayString+"' ) ";
        sql += "WHERE l.dayId = d.dayId  ";
        sql +="GROUP BY l.lessonId ORDER BY l.startTime";

        Cursor cur = SQLUtils.getInstance().getCursor(sql);

        if(cur != null)
        {
            if (cur.getCount()>0)
            {
                // The cursor is closed on this path before returning, because the shared close
                // below is skipped.
                List<CLesson> items = getMappingData(cur);
                cur.close();
                return items;
            }

            cur.close();
        }
        return null;
    }

    /*
    -----------------------------------------------------------------------------------------------------------
	-----------------------------------------------------------------------------------------------------------
    HELPER
	-----------------------------------------------------------------------------------------------------------
	-----------------------------------------------------------------------------------------------------------
    */

    private static final List<CLesson> getMappingData(Cursor cur)
    {
        // Maps every remaining row of cur; callers pass a fresh cursor, and moveToNext starts from
        // the first row.
        List<CLesson> items = new ArrayList<>();

        // Position in this result, so lessonIndex is 0 for the first mapped row, 1 for the second,
        // and so on, following the query's ORDER BY.
        int index   = 0;

        int lessonId = cur.getColumnIndex(LESSON_ID);
        int dayId = cur.getColumnIndex(DAY_ID);
        int title = cur.getColumnIndex(TITLE);
        int room = cur.getColumnIndex(ROOM);
        int startTime = cur.getColumnIndex(START_TIME);
        int endTime = cur.getColumnIndex(END_TIME);

        while(cur.moveToNext())
        {
            // Title and room undo the quote doubling from contentValues; the time strings are
            // parsed with TIME_FORMATTER.
            CLesson l = new CLesson(cur.getString(lessonId)	, 												// keyId - id
                    cur.getString(dayId)	, 														// dayId
                    cur.getString(title) != null ? cur.getString(title).replaceAll("''", "'") : null,	// title
                    cur.getString(room) != null ? cur.getString(room).replaceAll("''", "'") : null, 	// room
                    CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cur.getString(startTime)),	// startTime
                    CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, cur.getString(endTime)));		// endTime
            // Each mapped lesson triggers its own note and helper lookups, so mapping n rows runs
            // n extra DBNote queries.
            l.setNotes(DBNote.getAllItemsOf(l.getKeyId()));
            l.setColorIndex(DBHelper.getHelperIndex(l.getTitle()));
            l.setLessonIndex(index++);
            items.add(l);
        }
        return items;
    }

    private static final ContentValues contentValues(CLesson item)
    {
        ContentValues values = new ContentValues();

        values.put(LESSON_ID, item.getKeyId());
        values.put(DAY_ID, item.getDayId());
        // Single quotes are stored doubled, and undoubled on read. For example, O'Neil is saved as
        // O''Neil.
        values.put(TITLE, item.getTitle() != null ? item.getTitle().replaceAll("'", "''") : null);
        values.put(ROOM, item.getRoom() != null ? item.getRoom().replaceAll("'", "''") : null);
        // Times are stored through the CLesson string getters, which the time-text comparisons in
        // the select queries rely on.
        values.put(START_TIME, item.getStartTimeString());
        values.put(END_TIME, item.getEndTimeString());

        return values;
    }

    /**
     * Deletes, on the day exactly one week after lesson's day, each lesson with the same title
     * (ignoring case) and identical start and end times, together with its notes. Requires
     * lesson.getDay() to be set.
     */
    public static final void deleteLessonOnNextWeek(CLesson lesson)
    {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTime(lesson.getDay().getDay());
        // Adding 7 to DAY_OF_MONTH rolls over month and year, e.g. 28 January becomes 4 February.
        c.add(Calendar.DAY_OF_MONTH, 7);
        CDay newDay = DBDay.getItemOf(c.getTime());

        if (newDay != null)
        {
            List<CLesson> lessons = newDay.getLessons();

            if (lessons != null)
            {
                for (CLesson l : lessons)
                {
                    if (l.getTitle().equalsIgnoreCase(lesson.getTitle()) &&
                            l.getStartTime().compareTo(lesson.getStartTime()) == 0 &&
                            l.getEndTime().compareTo(lesson.getEndTime()) == 0)
                    {
                        List<CNote> notes = DBNote.getAllItemsOf(l.getKeyId());

                        if (notes != null)
                        {
                            for (CNote n : notes)
                            {
                                DBNote.deleteItem(n);
                            }
                        }

                        // Notes are already deleted above; clearing them keeps deleteItem from
                        // deleting them a second time.
                        l.setNotes(null);

                        // the only lesson of that day: remove the whole day
                        if (newDay.getLessons().size() == 1)
                            DBDay.deleteItem(newDay);
                        else
                            deleteItem(l);
                    }
                }
            }
        }
    }

    /**
     * Deletes the lesson's attached notes one by one before removing the lesson row by lessonId.
     */
    public static final synchronized void deleteItem(CLesson item)
    {
        if (item.getNotes() != null)
        {
            for (CNote n : item.getNotes())
            {
                DBNote.deleteItem(n);
            }
        }
        SQLUtils.getInstance().delete(TABLE_NAME, LESSON_ID +" = '" +item.getKeyId() +"'", null);
    }

    /**
     * Copies every lesson row of another open database into the current one. Mapping uses
     * getMappingData, so notes and colour index are looked up through DBNote and DBHelper, and
     * insert replaces any row with the same lessonId.
     */
    public static final synchronized void importTable(SQLiteDatabase oldDB)
    {
        if (oldDB != null && oldDB.isOpen())
        {
            Cursor oldCur = oldDB.rawQuery(SQL_ALL_ITEMS, null);
            List<CLesson> templates = getMappingData(oldCur);
            oldCur.close();

            if (templates != null && !templates.isEmpty())
            {
                for (CLesson item : templates)
                {
                    DBLesson.insert(item);
                }
            }
        }
    }

    /**
     * Moves every lesson whose start time-of-day lies within two minutes of oldTime to newTime,
     * keeping the same offset and duration, and saves each moved lesson.
     */
    public static final void shiftLessons(Date oldTime, Date newTime)
    {
        if (oldTime != null && newTime != null)
        {
            Calendar cOldTime = Calendar.getInstance(Locale.getDefault());
            cOldTime.setTime(oldTime);

            Calendar cNewTime = Calendar.getInstance(Locale.getDefault());
            cNewTime.setTime(newTime);

            Cursor cur = SQLUtils.getInstance().getCursor(SQL_ALL_ITEMS);

            if(cur != null && cur.getCount()>0)
            {
                List<CLesson> lessons = getMappingData(cur);
                Calendar cLessonStart = Calendar.getInstance(Locale.getDefault());
                Calendar cLessonEnd   = Calendar.getInstance(Locale.getDefault());

                if (lessons != null && !lessons.isEmpty())
                {
                    for (CLesson l : lessons)
                    {
                        cLessonStart.setTime(l.getStartTime());
                        cLessonEnd.setTime(l.getEndTime());

                        // Minutes since midnight, lesson minus oldTime: a lesson at 08:01 with
                        // oldTime 08:00 gives 481 − 480 = 1.
                        int startDiff = (cLessonStart.get(Calendar.MINUTE) +
                                (cLessonStart.get(Calendar.HOUR_OF_DAY) * 60)) -
                                (cOldTime.get(Calendar.MINUTE) +
                                        (cOldTime.get(Calendar.HOUR_OF_DAY) * 60));

                        // lessons starting within two minutes of the old time are moved, keeping their duration
                        if (startDiff >= -2 && startDiff <= 2 )
                        {
                            // Length in minutes, e.g. 08:01–08:46 gives 45; a lesson ending after
                            // midnight would give a negative value.
                            int lessonDuration = (cLessonEnd.get(Calendar.MINUTE) +
                                    (cLessonEnd.get(Calendar.HOUR_OF_DAY) * 60)) -
                                    (cLessonStart.get(Calendar.MINUTE) +
                                            (cLessonStart.get(Calendar.HOUR_OF_DAY) * 60));

                            // Start becomes newTime plus the same offset: with newTime 08:30 and
                            // offset 1 the lesson starts at 08:31 and, with 45 minutes, ends at
                            // 09:16.
                            cLessonStart.setTime(newTime);
                            cLessonStart.add(Calendar.MINUTE, startDiff);
                            // Cloning the start gives the end its own Calendar, so adding the
                            // duration does not move the start.
                            cLessonEnd = (Calendar)cLessonStart.clone();
                            cLessonEnd.add(Calendar.MINUTE, lessonDuration);

                            l.setStartTime(cLessonStart.getTime());
                            l.setEndTime(cLessonEnd.getTime());

                            update(l);
                        }
                    }
                }
            }
            // The cursor is closed here whether or not it had rows.
            if (cur != null)
                cur.close();
        }
    }
}
