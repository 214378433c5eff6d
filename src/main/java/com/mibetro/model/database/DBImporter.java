/*
 * Seeds and migrates schedule data. importDBToV4 copies each legacy table from an open old
 * database through the DB* entity classes and then adds default bell times. initLessons loads
 * lesson titles from a bundled JSON resource into DBHelper, skipping titles already present.
 * initBellsTemplate writes six default lesson slots.
 */
package com.mibetro.model.database;

import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.model.database.data.CBellTemplate;
import com.mibetro.model.database.data.CDay;
import com.mibetro.model.database.data.CHelper;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBBellTemplate;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.model.database.entities.DBHelper;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.model.database.entities.DBNote;
import com.mibetro.model.database.entities.DBProfile;
import com.mibetro.model.database.entities.DBQuarter;
import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBImporter {

    /**
     * The old database must still be open while these run. initBellsTemplate takes no database
     * argument, so the default bells do not come from oldDb.
     */
    public static void importDBToV4(SQLiteDatabase database) {
        DBDay.importTable(database);
        DBHelper.importTable(database);
        DBLesson.importTable(database);
        DBNote.importTable(database);
        DBProfile.importTable(database);
        DBQuarter.importTable(database);
        initBellsTemplate();
    }

    public static void initLessons(Resources res) {
        try {
            JSONObject json = CUtils.getJson(res, R.raw.lessons);
            JSONArray lessons = json.getJSONArray("lessons");
            for (int i = 0; i < lessons.length(); i++) {
                JSONObject item = lessons.getJSONObject(i);
                final String text = item.getString("title");
                // Deduplicates by title, so rerunning the seed does not add a lesson twice. Each
                // new entry gets a fresh UUID, index 0 and the category from the JSON.
                if (!DBHelper.isExistContent(text))
                    DBHelper.insert(new CHelper(DBBase.GenUUID(), item.getString("title"), CHelper.HelperType.LESSON, 0, item.getInt("category")));
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Slots start at 08:00 on today's date, each lasting 45 minutes with a 10-minute gap. For
     * example, the first runs 08:00–08:45, the second 08:55–09:40 and the sixth 12:35–13:20.
     */
    public static void initBellsTemplate() {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        for (int i = 0; i < 6; i++) {
            CBellTemplate item = new CBellTemplate(DBBase.GenUUID());
            item.setStartTime(calendar.getTime());
            // Adds 45 minutes by hand: on overflow the hour is bumped and the minute set to the
            // remainder. For example, 08:55 gives min 100, so the time becomes 09:55 and then
            // 09:40.
            int min = calendar.get(Calendar.MINUTE) + 45;
            if (min >= 60){
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.set(Calendar.MINUTE, min - 60);
            } else {
                calendar.add(Calendar.MINUTE, 45);
            }
            item.setEndTime(calendar.getTime());

            min = calendar.get(Calendar.MINUTE) + 10;
            if (min >= 60){
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                calendar.set(Calendar.MINUTE, min - 10);
            } else {
                calendar.add(Calendar.MINUTE, 10);
            }

            // No existence check is made, so each call inserts another set of six.
            DBBellTemplate.insert(item);
        }
    }

    private void updateTables(SQLiteDatabase m_db) {
        if (m_db != null && m_db.isOpen()) {
            m_db.execSQL("DROP TABLE IF EXISTS DBQuarter");
            m_db.execSQL("CREATE TABLE DBQuarter ( quarterId TEXT PRIMARY KEY, startDate DATE, endDate DATE )");
            List<CDay> allItems = DBDay.getAllItems();
            if (allItems != null && !allItems.isEmpty())
                for (CDay day : allItems) DBDay.update(day);
        }
    }
}
