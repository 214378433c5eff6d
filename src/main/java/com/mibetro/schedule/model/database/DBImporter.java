/*
 * Builds and upgrades the local SQLite schema and seeds default data. The two version methods run
 * each entity class's importTable in a fixed sequence. The version 4 path also creates default
 * bell times, while the version 5 path creates more tables without seeding. initLessons separately
 * loads lesson names from a bundled JSON resource into the helper table, skipping titles already
 * stored.
 */
package com.mibetro.schedule.model.database;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBBellTemplate;
import com.mibetro.schedule.model.database.entities.DBBooks;
import com.mibetro.schedule.model.database.entities.DBContactInfo;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBInput;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBLessonContact;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.model.database.entities.DBNotification;
import com.mibetro.schedule.model.database.entities.DBProfile;
import com.mibetro.schedule.model.database.entities.DBQuarter;
import com.mibetro.schedule.utils.CUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBImporter {

    /**
     * After the six tables are imported, the default bell schedule is inserted, so this must run
     * only once per database.
     */
    public static void importDBToV4(SQLiteDatabase db) {
        DBDay.importTable(db);
        DBHelper.importTable(db);
        DBLesson.importTable(db);
        DBNote.importTable(db);
        DBProfile.importTable(db);
        DBQuarter.importTable(db);
        initBellsTemplate();
    }

    /**
     * Covers the larger table set of version 5 and, unlike the version 4 path, inserts no bell
     * templates.
     */
    public static void importDBToV5(SQLiteDatabase db) {
        DBHelper.importTable(db);
        DBDay.importTable(db);
        DBBellTemplate.importTable(db);
        DBContacts.importTable(db);
        DBContactInfo.importTable(db);
        DBInput.importTable(db);
        DBLesson.importTable(db);
        DBLessonContact.importTable(db);
        DBNote.importTable(db);
        DBNotification.importTable(db);
        DBProfile.importTable(db);
        DBQuarter.importTable(db);
        DBBooks.importTable(db);
    }

    /**
     * Returns at once for a null or closed database; otherwise it rebuilds DBQuarter and rewrites
     * every stored day.
     */
    private void updateTables(SQLiteDatabase db) {
        if (db == null || !db.isOpen()) {
            return;
        }

        // Dropping first discards any existing quarter rows, so the table starts empty with the
        // new columns.
        db.execSQL("DROP TABLE IF EXISTS DBQuarter");
        db.execSQL("CREATE TABLE DBQuarter ( quarterId TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, startDate DATE, endDate DATE )");

        // Each day read back is written again through DBDay.update, which stores it in the current
        // format.
        List<CDay> items = DBDay.getAllItems();
        if (items != null && !items.isEmpty()) {
            for (CDay item : items) {
                DBDay.update(item);
            }
        }
    }

    /**
     * Inserts six bell slots on today's date, starting at 08:00, each 45 minutes long with
     * 10-minute breaks. That gives 08:00-08:45, 08:55-09:40, 09:50-10:35, 10:45-11:30, 11:40-12:25
     * and 12:35-13:20. Seconds and milliseconds keep the values they had when the Calendar was
     * created.
     */
    public static void initBellsTemplate() {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);

        for (int i = 0; i < 6; i++) {
            CBellTemplate template = new CBellTemplate(DBBase.GenUUID());

            template.setStartTime(c.getTime());

            // When the lesson crosses the hour, the hour is advanced and the minute set directly:
            // 08:55 plus 45 gives 100, which becomes 09:40.
            int min = (c.get(Calendar.MINUTE) + 45);
            if (min >= 60) {
                c.add(Calendar.HOUR_OF_DAY, 1);
                min -= 60;
                c.set(Calendar.MINUTE, min);
            } else {
                c.add(Calendar.MINUTE, 45);
            }

            template.setEndTime(c.getTime());

            // Moves the calendar past the 10-minute break, so the next slot starts there; for the
            // six default slots the minutes never reach 60 here.
            min = (c.get(Calendar.MINUTE) + 10);
            if (min >= 60) {
                c.add(Calendar.HOUR_OF_DAY, 1);
                min -= 10;
                c.set(Calendar.MINUTE, min);
            } else {
                c.add(Calendar.MINUTE, 10);
            }
            DBBellTemplate.insert(template);
        }
    }

    /**
     * Reads the lessons array from the bundled raw JSON and inserts one LESSON helper per entry,
     * taking its title and category.
     */
    public static void initLessons(Resources resources) {
        try {
            JSONObject json = CUtils.getJson(resources, R.raw.lessons);
            JSONArray array = json.getJSONArray("lessons");

            for (int i = 0; i < array.length(); i++) {
                json = array.getJSONObject(i);

                CHelper item = null;

                // Titles already stored are skipped, so calling this again adds no duplicates.
                if (DBHelper.isExistContent(json.getString("title"))) {
                    continue;
                }

                item = new CHelper(DBBase.GenUUID(),
                        json.getString("title"),
                        CHelper.HelperType.LESSON,
                        0,
                        json.getInt("category"));

                DBHelper.insert(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
