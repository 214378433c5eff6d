/*
 * Exercises the schedule's storage and sync layer directly, with no screens involved. Lessons and
 * their notes are written through the DB entity classes and read back per day. A DBDump is built
 * from unsynced rows and serialised with Gson as the commit request sends it. Hand-written sync
 * JSON is parsed into SyncData and applied with SynchronizationUtils. A last test runs the time
 * formatters from two threads at once, while addLesson, onlyLesson and lessonJson build the
 * fixtures and pick the single lesson out of a dump.
 */
package com.mibetro.schedule;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.rest.model.sync.SyncData;
import com.mibetro.schedule.sync.DBDump;
import com.mibetro.schedule.sync.SynchronizationUtils;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;

import org.junit.Test;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

/** The data layer: lessons with notes and marks, and the sync data made and applied. */
public class DataTest extends AppTest {
    /**
     * Two consecutive days parsed with the day formatter; every fixture lesson lands on one of
     * them, and onlyLesson expects the dump's single day to be DAY.
     */
    private static final Date DAY = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, "20240910");
    private static final Date NEXT_DAY = CDateUtils.stringToDate(CDateUtils.DAY_IGNORE_TIME_FORMATTER, "20240911");

    @Test
    public void lessonWithNotesAndMarksReadBackForItsDay() {
        CLesson maths = addLesson(DAY, "Maths", "08:00");
        // A lesson on the other day, so the count of 1 below shows that getItemOf(DAY) returns
        // only that day's lessons.
        addLesson(NEXT_DAY, "Art", "08:00");
        // One homework text note and two marks on the same lesson: the homework comes back through
        // getHomeworkText, while the marks are counted by their type and target.
        DBNote.update(new CNote(DBBase.GenUUID(), maths.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK, "p. 42", 0));
        DBNote.insert(new CNote(DBBase.GenUUID(), maths.getKeyId(), CNote.NoteType.MARK, CNote.NoteTarget.MARK, "5", 0));
        DBNote.insert(new CNote(DBBase.GenUUID(), maths.getKeyId(), CNote.NoteType.MARK, CNote.NoteTarget.MARK, "4", 0));

        List<CLesson> lessons = DBDay.getItemOf(DAY).getLessons();
        assertEquals(1, lessons.size());
        CLesson read = lessons.get(0);
        assertEquals("Maths", read.getTitle());
        assertEquals("08:00", read.getStartTimeString());
        assertEquals("p. 42", read.getHomeworkText());
        assertEquals(2, DBNote.getItemsOf(read.getKeyId(), CNote.NoteType.MARK, CNote.NoteTarget.MARK).size());
    }

    @Test
    public void dumpSendsUnsyncedRowsOnce() {
        CLesson maths = addLesson(DAY, "Maths", "08:00");
        DBNote.update(new CNote(DBBase.GenUUID(), maths.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK, "p. 42", 0));
        // The dump is taken before any sync, so it holds the new day, lesson and note, all still
        // unsynced.
        DBDump dump = DBDump.initWithDatabase();
        JsonObject lesson = onlyLesson(dump);
        assertEquals("Maths", lesson.get("title").getAsString());
        assertEquals("08:00", lesson.get("starttime").getAsString());
        assertEquals("p. 42", lesson.getAsJsonArray("notes").get(0).getAsJsonObject().get("content").getAsString());
        // A live row goes out with deleted set to 0.
        assertEquals(0, lesson.get("deleted").getAsInt());

        // Once the dump is marked synced there is nothing left to send: a fresh dump has no days
        // list at all, null rather than empty.
        dump.setSyncedData();
        assertNull(DBDump.initWithDatabase().toModel().getDays());

        // A deleted lesson is sent again, flagged, so the server learns of it.
        DBLesson.deleteItem(DBLesson.getItemBy(maths.getKeyId()));
        // The flag is read from the same JSON field that carried 0 for the live row, and
        // onlyLesson again requires exactly one day with one lesson.
        assertEquals(1, onlyLesson(DBDump.initWithDatabase()).get("deleted").getAsInt());
    }

    @Test
    public void incomingDataAddsChangesAndDeletesRows() {
        CLesson maths = addLesson(DAY, "Maths", "08:00");
        CLesson art = addLesson(DAY, "Art", "09:00");
        // Everything local is marked synced first, so the incoming data is applied to rows the
        // server already knows.
        DBDump.initWithDatabase().setSyncedData();
        // The first incoming day reuses the local day id, so its lessons merge into the existing
        // day; the second day carries a new id and the next date.
        String dayId = maths.getDayId();
        // Maths comes back renamed, Art comes back with deleted 1, and two unknown lesson ids
        // arrive; the settings carry holidays as a string and workWeek as a number.
        String json = "{\"days\":[{\"dayId\":\"" + dayId + "\",\"day\":\"2024-09-10\",\"lessons\":["
                + lessonJson(maths.getKeyId(), "Algebra", "08:00", 0) + ","
                + lessonJson(art.getKeyId(), "Art", "09:00", 1) + ","
                + lessonJson("new-lesson", "Physics", "10:00", 0) + "]},"
                + "{\"dayId\":\"new-day\",\"day\":\"2024-09-11\",\"lessons\":["
                + lessonJson("next-lesson", "History", "08:00", 0) + "]}],"
                + "\"settings\":{\"holidays\":\"true\",\"workWeek\":5}}";
        // Gson maps the JSON onto SyncData, and its model is applied to the database in one call.
        SynchronizationUtils.syncWithDatabase(new Gson().fromJson(json, SyncData.class).toModel());

        List<CLesson> lessons = DBDay.getItemOf(DAY).getLessons();
        // Two lessons remain, the renamed one at 08:00 and the new one at 10:00, in that order;
        // room and mark come from the incoming lesson, the mark through the note that lessonJson
        // attaches to every lesson.
        assertEquals(2, lessons.size());
        assertEquals("Algebra", lessons.get(0).getTitle());
        assertEquals("room", lessons.get(0).getRoom());
        assertEquals("5", lessons.get(0).getMarksShort());
        assertEquals("Physics", lessons.get(1).getTitle());
        // The lesson sent with deleted 1 is removed from the table, not just flagged.
        assertNull(DBLesson.getItemBy(art.getKeyId()));
        assertEquals("History", DBDay.getItemOf(NEXT_DAY).getLessons().get(0).getTitle());
        // Both incoming settings reach the shared settings instance.
        assertTrue(CSettings.getInstance().isHolidays());
        assertEquals(5, CSettings.getInstance().getWorkweek());
    }

    /** The sync's thread and the main thread share the time formatter: no result may mix. */
    @Test
    public void titleWithAnApostropheReadsBackAsTypedAndFindsItsSubject() {
        // The subject helper is stored under the same apostrophe title, so the lookup at the end
        // must match it exactly.
        CLesson lesson = addLesson(DAY, "Children's Lit", "08:00");
        DBHelper.insert(new CHelper(DBBase.GenUUID(), "Children's Lit", CHelper.HelperType.LESSON, 0, 0));
        // Read and saved twice: a title altered by any save would fail the equality check on the
        // following read.
        for (int save = 0; save < 2; save++) {
            lesson = DBDay.getItemOf(DAY).getLessons().get(0);
            assertEquals("Children's Lit", lesson.getTitle());
            DBLesson.update(lesson);
        }
        assertEquals("Children's Lit", DBHelper.getItemOf(lesson.getTitle()).getContent());
    }

    @Test
    public void lessonTimesParsedAndFormattedFromTwoThreadsAtOnce() throws Exception {
        // Counts mismatches and exceptions from both threads; it is atomic because both threads
        // increment it.
        final AtomicInteger wrong = new AtomicInteger();
        // Thread 0 parses through the app's CDateUtils and thread 1 through com.support's; both
        // format back through the app's.
        final boolean[] viaSupport = {false, true};
        Thread[] threads = new Thread[2];
        for (int t = 0; t < 2; t++) {
            final boolean support = viaSupport[t];
            threads[t] = new Thread(() -> {
                for (int i = 0; i < 20000; i++) {
                    // i walks through minutes: i=125 gives "02:05", and hours wrap at 24, so 20000
                    // steps cover every minute of the day about 13 times.
                    String time = String.format(Locale.US, "%02d:%02d", i / 60 % 24, i % 60);
                    try {
                        // DBBellTemplate reads times through com.support's CDateUtils, the rest through the app's.
                        Date date = support ? com.support.utils.CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, time)
                                : CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, time);
                        // A round trip that does not give back the input string counts as wrong.
                        if (!time.equals(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, date))) wrong.incrementAndGet();
                    } catch (RuntimeException e) {
                        wrong.incrementAndGet();
                    }
                }
            });
            threads[t].start();
        }
        // Both threads are joined before the count is read, so every increment is included.
        for (Thread thread : threads) thread.join();
        assertEquals(0, wrong.get());
    }

    /** A lesson on that date, saved as the add-lesson screen does (day first, then the lesson). */
    private static CLesson addLesson(Date date, String title, String start) {
        // Reuses the day row when one exists, so several lessons on one date share a day id.
        CDay day = DBDay.getItemOf(date);
        if (day == null) {
            day = new CDay(DBBase.GenUUID(), date);
            DBDay.update(day);
        }
        // Room is "12", and start and end are both parsed from start, so the lesson has zero
        // length.
        CLesson lesson = new CLesson(DBBase.GenUUID(), day.getKeyId(), title, "12",
                CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, start),
                CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, start));
        DBLesson.update(lesson);
        return lesson;
    }

    /** The one lesson of the one day in the dump, as JSON the way the commit request sends it. */
    private static JsonObject onlyLesson(DBDump dump) {
        // Serialises the dump's model with Gson and reads the days array back as a JSON tree.
        JsonArray days = new Gson().toJsonTree(dump.toModel()).getAsJsonObject().getAsJsonArray("days");
        assertEquals(1, days.size());
        // The single day must be DAY, written in the sync's year-month-day form.
        assertEquals("2024-09-10", days.get(0).getAsJsonObject().get("day").getAsString());
        JsonArray lessons = days.get(0).getAsJsonObject().getAsJsonArray("lessons");
        assertEquals(1, lessons.size());
        return lessons.get(0).getAsJsonObject();
    }

    private static String lessonJson(String id, String title, String start, int deleted) {
        // Values are spliced in without escaping, so ids and titles must contain no double quotes
        // or backslashes; every lesson gets one MARK note with content 5 and the id "mark-" plus
        // the lesson id.
        return "{\"lessonid\":\"" + id + "\",\"title\":\"" + title + "\",\"room\":\"room\",\"starttime\":\""
                + start + "\",\"endtime\":\"" + start + "\",\"deleted\":" + deleted
                + ",\"notes\":[{\"noteId\":\"mark-" + id + "\",\"noteType\":\"MARK\",\"noteTarget\":\"MARK\",\"content\":\"5\"}]}";
    }
}
