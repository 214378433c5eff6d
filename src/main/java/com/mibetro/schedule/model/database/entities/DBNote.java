/*
 * Maps CNote objects to the DBNote SQLite table through the shared SQLUtils instance, and reads
 * them back filtered by lesson, type, target or lesson title. Type and target are stored as enum
 * ordinals. Each single quote in note content is doubled on write and collapsed on read. insert
 * and update mark a note unsynced and then re-save its lesson through DBLesson, while
 * setSyncedData and updateItem write without resetting synced. deleteItem removes photo and audio
 * notes together with their files and only flags other notes; getNotSyncedData and getFullListOf
 * return rows still marked synced = 0.
 */
package com.mibetro.schedule.model.database.entities;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CFileHelper;
import com.support.CApp;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * CNote item mapper
 */
public final class DBNote extends DBBase {

    public final static String TABLE_NAME = "DBNote";

    public final static String NOTE_ID = "noteId";
    public final static String LESSON_ID = "lessonId";
    public final static String TYPE = "type";
    public final static String TARGET = "target";
    public final static String CONTENT = "content";
    public final static String STATUS = "status";

    /**
     * noteId is the primary key, so the GROUP BY noteId in the queries below leaves one row per
     * note. type and target hold enum ordinals, and content holds text with doubled quotes.
     */
    public final static String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ( " + NOTE_ID
            + " TEXT PRIMARY KEY, deleted INTEGER DEFAULT 0, synced INTEGER DEFAULT 0, " + LESSON_ID +
            " TEXT, " + TYPE + " INTEGER, " + TARGET + " INTEGER, " +
            STATUS + " INTEGER, " + CONTENT + " TEXT )";

    public final static String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String SQL_ALL_ITEMS = "SELECT * FROM " + TABLE_NAME;

    public static final String SQL_ALL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";

    public static final String SQL_ITEMS_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE ";

    public static final String SQL_ALL_NOT_DELETED_ITEMS = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 ";

    public static final String SQL_ITEMS_NOT_DELETED_WHERE = "SELECT * FROM " + TABLE_NAME + " WHERE deleted <> 1 AND ";

    protected DBNote() {
    }

    /**
     * Returns the replace result, or -1 for a null item. synced is reset to 0 first. After a
     * successful write, the lesson named by getLessonId is loaded with DBLesson.getItemBy and
     * written again with DBLesson.insert; if no lesson is found, that step is skipped.
     */
    public static final synchronized long insert(CNote item) {
        long result = -1;

        if (item != null) {
            item.setSynced(0);
            result = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
            //Re-save the owning lesson
            if (result != -1) {
                CLesson lesson = DBLesson.getItemBy(item.getLessonId());
                if (lesson != null) {
                    DBLesson.insert(lesson);
                }
            }
        }
        return result;
    }

    /**
     * Writes the full note with synced = 1 and leaves the lesson untouched; returns -1 for a null
     * item.
     */
    public static long setSyncedData(CNote item) {
        long result = -1;

        if (item != null) {
            item.setSynced(1);
            result = SQLUtils.getInstance().replace(TABLE_NAME, null, contentValues(item));
        }
        return result;
    }

    /**
     * Goes through insert, so an update also resets synced and re-saves the lesson.
     */
    public static final long update(CNote item) {
        return insert(item);
    }

    /**
     * Returns the live notes of one lesson ordered by type ordinal, or null when none match. A
     * null lessonId becomes the literal text "null" through String.valueOf.
     */
    public static final List<CNote> getAllItemsOf(String lessonId) {
        List<CNote> listResult = null;

        StringBuilder sb = new StringBuilder();
        sb.append(SQL_ITEMS_NOT_DELETED_WHERE).append(LESSON_ID).append(" = ")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(lessonId)))
                .append(" GROUP BY ").append(NOTE_ID).append(" ORDER BY ").append(TYPE);
        String sql = sb.toString();

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                listResult = getMappingData(cursor);
            }
            cursor.close();
        }

        return listResult;
    }

    /**
     * Returns the live note with this noteId, or null.
     */
    public static final CNote getItemBy(String keyId) {
        CNote result = null;

        StringBuilder sb = new StringBuilder();
        sb.append(SQL_ITEMS_NOT_DELETED_WHERE).append(NOTE_ID).append(" = ")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(keyId)))
                .append(" GROUP BY ").append(NOTE_ID);
        String sql = sb.toString();

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                List<CNote> listResult = getMappingData(cursor);
                if (listResult != null && listResult.size() > 0) {
                    result = listResult.get(0);
                }
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Returns the live notes of a lesson whose target and type both match by ordinal, or null when
     * none do. target and type must be non-null, since ordinal() is called on them.
     */
    public static final List<CNote> getItemsOf(String lessonId, CNote.NoteType type,
                                               CNote.NoteTarget target) {
        List<CNote> listResult = null;

        StringBuilder sb = new StringBuilder();
        sb.append(SQL_ITEMS_NOT_DELETED_WHERE).append(LESSON_ID).append(" = ")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(lessonId)))
                .append(" AND ").append(TARGET).append(" = ").append(target.ordinal()).append(" AND ")
                .append(TYPE).append(" = ").append(type.ordinal()).append(" GROUP BY ").append(NOTE_ID);
        String sql = sb.toString();

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                listResult = getMappingData(cursor);
            }
            cursor.close();
        }

        return listResult;
    }

    /**
     * Runs the same query as getItemsOf(lessonId, type, target) but only counts the rows. Because
     * of GROUP BY noteId, this is the number of distinct notes; it is 0 when the cursor is null.
     */
    public static final int getItemsCountOf(String lessonId, CNote.NoteType type,
                                               CNote.NoteTarget target) {
        int count = 0;

        StringBuilder sb = new StringBuilder();
        sb.append(SQL_ITEMS_NOT_DELETED_WHERE).append(LESSON_ID).append(" = ")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(lessonId)))
                .append(" AND ").append(TARGET).append(" = ").append(target.ordinal()).append(" AND ")
                .append(TYPE).append(" = ").append(type.ordinal()).append(" GROUP BY ").append(NOTE_ID);
        String sql = sb.toString();

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Same as the three-argument getItemsOf, except that any type matches.
     */
    public static final List<CNote> getItemsOf(String lessonId, CNote.NoteTarget target) {
        List<CNote> listResult = null;

        StringBuilder sb = new StringBuilder();
        sb.append(SQL_ITEMS_NOT_DELETED_WHERE).append(LESSON_ID).append(" = ")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(lessonId)))
                .append(" AND ").append(TARGET).append(" = ").append(target.ordinal())
                .append(" GROUP BY ").append(NOTE_ID);
        String sql = sb.toString();

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                listResult = getMappingData(cursor);
            }
            cursor.close();
        }

        return listResult;
    }

    /**
     * Collects the content of every live MARK note whose lesson has the given title and belongs to
     * a DBDay between from and to, both ends included. The result array holds one int per note, or
     * null when nothing matches.
     */
    public static final int[] getMarksOf(Date from, Date to, String title) {
        int[] marks = null;

        // Both dates are formatted with DAY_IGNORE_TIME_FORMATTER and compared to d.day as
        // strings. GROUP BY n.noteId keeps one row per note even if the joins match it more than
        // once. content is a TEXT column written as a String, so ORDER BY sorts as text and "10"
        // comes before "9".
        final String sql = "SELECT n.* FROM " + TABLE_NAME + " n " +
                "  JOIN DBDay d ON (" +
                " d.day >= '" + CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, from) + "' AND" +
                " d.day <= '" + CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER, to) + "' " +
                ") " +
                " JOIN DBLesson l ON ( d.dayId = l.dayId" +
                " AND l.title = " + DatabaseUtils.sqlEscapeString(title) + ")" +
                " WHERE n.deleted <> 1 AND l.lessonId = n." + LESSON_ID + " AND n." + TARGET + " = " + CNote.NoteTarget.MARK.ordinal() + " GROUP BY n." + NOTE_ID + " ORDER BY n." + CONTENT;

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                marks = new int[count];
                // The array is sized from getCount and the loop advances one row per slot, so
                // index stays within bounds. Each content value is read through getInt.
                int position_content = cursor.getColumnIndex(CONTENT);

                int index = 0;
                while (cursor.moveToNext()) {
                    marks[index] = cursor.getInt(position_content);
                    index++;
                }
            }
            cursor.close();
        }

        return marks;
    }

    /**
     * Returns live notes with the given target in any lesson whose title matches, ordered by
     * content text, or null when none. title must be non-null. Its quotes are doubled before
     * escaping, so for it's the SQL literal becomes 'it''''s', which matches a stored title it''s.
     */
    public static final List<CNote> getAllItemsOf(String title, CNote.NoteTarget target) {
        List<CNote> listResult = null;

        final String sql = "SELECT n.* FROM " + TABLE_NAME + " n " +
                "  JOIN DBLesson l ON ( l.title = " + DatabaseUtils.sqlEscapeString(title.replaceAll("'", "''")) + ")" +
                " WHERE n.deleted <> 1 AND l.lessonId = n." + LESSON_ID + " AND n." + TARGET + " = " + target.ordinal() + " GROUP BY n." + NOTE_ID + " ORDER BY n." + CONTENT;

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                listResult = getMappingData(cursor);
            }
            cursor.close();
        }

        return listResult;
    }

    /**
     * Same as the two-argument form, with an added filter on the type ordinal.
     */
    public static final List<CNote> getAllItemsOf(String title, CNote.NoteType type, CNote.NoteTarget target) {
        List<CNote> listResult = null;

        final String sql = "SELECT n.* FROM " + TABLE_NAME + " n " +
                "  JOIN DBLesson l ON ( l.title = " + DatabaseUtils.sqlEscapeString(title.replaceAll("'", "''")) + ")" +
                " WHERE n.deleted <> 1 AND l.lessonId = n." + LESSON_ID + " AND n." + TARGET + " = " + target.ordinal() + " AND " + TYPE + " = " + type.ordinal() + " GROUP BY n." + NOTE_ID + " ORDER BY n." + CONTENT;

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                listResult = getMappingData(cursor);
            }
            cursor.close();
        }

        return listResult;
    }

    /**
     * Returns the first live note of a lesson whose type and target match, or null.
     */
    public static final CNote getItemOf(String lessonId, CNote.NoteType type, CNote.NoteTarget target) {
        CNote item = null;

        StringBuilder sb = new StringBuilder();
        sb.append(SQL_ITEMS_NOT_DELETED_WHERE).append(LESSON_ID).append(" = ")
                .append(DatabaseUtils.sqlEscapeString(String.valueOf(lessonId)))
                .append(" AND ").append(TARGET).append(" = ").append(target.ordinal()).append(" AND ")
                .append(TYPE).append(" = ").append(type.ordinal()).append(" GROUP BY ").append(NOTE_ID);
        String sql = sb.toString();

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                List<CNote> listResult = getMappingData(cursor);
                if (listResult != null && listResult.size() > 0) {
                    item = listResult.get(0);
                }
            }
            cursor.close();
        }
        return item;
    }

    /**
     * Reads every remaining cursor row into a CNote. Type and target are turned back into enums
     * with valueOf on the stored int, and doubled quotes in content are collapsed, so it''s
     * becomes it's. deleted and synced are copied as stored.
     */
    private static final List<CNote> getMappingData(Cursor cursor) {
        List<CNote> listResult = new ArrayList<>();

        int position_id = cursor.getColumnIndex(NOTE_ID);
        int position_lessonId = cursor.getColumnIndex(LESSON_ID);
        int position_type = cursor.getColumnIndex(TYPE);
        int position_target = cursor.getColumnIndex(TARGET);
        int position_content = cursor.getColumnIndex(CONTENT);
        int position_status = cursor.getColumnIndex(STATUS);
        int position_deleted = cursor.getColumnIndex("deleted");
        int position_synced = cursor.getColumnIndex("synced");

        while (cursor.moveToNext()) {
            String keyId = cursor.getString(position_id);
            String lessonId = cursor.getString(position_lessonId);
            CNote.NoteType type = CNote.NoteType.valueOf(cursor.getInt(position_type));
            CNote.NoteTarget target = CNote.NoteTarget.valueOf(cursor.getInt(position_target));
            String content = cursor.getString(position_content) != null ?
                    cursor.getString(position_content).replaceAll("''", "'") : null;
            int status = cursor.getInt(position_status);

            CNote item = new CNote(keyId, lessonId, type, target, content, status);
            item.setDeleted(cursor.getInt(position_deleted));
            item.setSynced(cursor.getInt(position_synced));

            listResult.add(item);
        }

        return listResult;
    }

    /**
     * Builds the values used by replace and updateItem. Each single quote in content is doubled,
     * the inverse of getMappingData: it's is stored as it''s.
     */
    private static final ContentValues contentValues(CNote item) {
        ContentValues cv = new ContentValues();

        cv.put(DBNote.NOTE_ID, item.getKeyId());
        cv.put(DBNote.LESSON_ID, item.getLessonId());
        // Type and target are written as ordinals, the same numbers the queries build with
        // ordinal(), so adding or reordering enum constants changes which existing rows a query
        // matches.
        cv.put(DBNote.TYPE, item.getNoteTypeOrdinal());
        cv.put(DBNote.TARGET, item.getNoteTargetOrdinal());
        cv.put(DBNote.CONTENT, item.getContent() != null ? item.getContent().replaceAll("'", "''") : null);
        cv.put(DBNote.STATUS, item.getStatus());
        cv.put("deleted", item.isDeleted());
        cv.put("synced", item.isSynced());

        return cv;
    }

    /**
     * Photo and audio notes are removed outright: first the file named by content under the app's
     * files directory, then, for photos, the thumbnail at CBitmapUtils.getThumbnailPath, then the
     * row itself. A failure while deleting the thumbnail is printed and does not stop the row
     * deletion. Such rows never reach getNotSyncedData. Other note types are only flagged through
     * update, which marks them unsynced and re-saves their lesson.
     */
    public static final synchronized void deleteItem(CNote item) {
        if (item != null) {
            if (item.getNoteType() == CNote.NoteType.PHOTO || item.getNoteType() == CNote.NoteType.AUDIO){
                //Remove file
                String filePath = CApp.getInstance().getFilesDir().getAbsolutePath() + "/" + item.getContent();
                CFileHelper.deleteFile(filePath);
                //Remove thumbnail
                if (item.getNoteType() == CNote.NoteType.PHOTO) {
                    try {
                        CFileHelper.deleteFile(CBitmapUtils.getThumbnailPath(CApp.getInstance(), item.getContent()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append(NOTE_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(item.getKeyId())));
                String whereClause = sb.toString();

                SQLUtils.getInstance().delete(TABLE_NAME, whereClause, null);
            } else {
                //Set as deleted state
                item.setDeleted(1);
                update(item);
            }
        }
    }

    /**
     * Removes the row by noteId without touching any file or the lesson.
     */
    public static final synchronized void deleteItemPhysically(CNote item) {
        if (item != null) {
            StringBuilder sb = new StringBuilder();
            sb.append(NOTE_ID).append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(item.getKeyId())));
            String whereClause = sb.toString();

            SQLUtils.getInstance().delete(TABLE_NAME, whereClause, null);
        }
    }

    /**
     * The row is matched by noteId, so other notes of the same lesson, type and target keep their
     * values. synced is written as the item holds it and is not reset. item must be non-null.
     */
    public static final synchronized int updateItem(CNote item) {
        return SQLUtils.getInstance().update(TABLE_NAME, contentValues(item),
                NOTE_ID + " = ?", new String[]{item.getKeyId()});
    }

    /**
     * Copies notes from an older database, keeping the deleted flag; synced is not read. Each note
     * goes through insert, so it is marked unsynced and its lesson is re-saved once per note.
     */
    public static final synchronized void importTable(SQLiteDatabase oldDB)
    {
        if(oldDB == null || !oldDB.isOpen())
            return;

        Cursor cursor = oldDB.rawQuery(DBNote.SQL_ALL_ITEMS, null);

        List<CNote> listResult = new ArrayList<CNote>();
        int position_id = cursor.getColumnIndex(NOTE_ID);
        int position_lessonId = cursor.getColumnIndex(LESSON_ID);
        int position_type = cursor.getColumnIndex(TYPE);
        int position_target = cursor.getColumnIndex(TARGET);
        int position_content = cursor.getColumnIndex(CONTENT);
        int position_status = cursor.getColumnIndex(STATUS);
        int position_deleted = cursor.getColumnIndex("deleted");

        while (cursor.moveToNext()) {
            String keyId = cursor.getString(position_id);
            String lessonId = cursor.getString(position_lessonId);
            CNote.NoteType type = CNote.NoteType.valueOf(cursor.getInt(position_type));
            CNote.NoteTarget target = CNote.NoteTarget.valueOf(cursor.getInt(position_target));
            String content = cursor.getString(position_content) != null ?
                    cursor.getString(position_content).replaceAll("''", "'") : null;
            int status = cursor.getInt(position_status);

            CNote item = new CNote(keyId, lessonId, type, target, content, status);
            // -1 means the source table has no deleted column; the note then keeps the deleted
            // value from its constructor.
            if (position_deleted != -1) {
                item.setDeleted(cursor.getInt(position_deleted));
            }

            listResult.add(item);
        }

        cursor.close();

        if(listResult != null && !listResult.isEmpty())
        {
            for(CNote item2 : listResult)
            {
                insert(item2);
            }
        }
    }

    /**
     * Builds notes from a cursor without reading status, deleted or synced; status is fixed at 100
     * for every note.
     */
    private static final List<CNote> getMappingOldData(Cursor cursor) {
        List<CNote> listResult = new ArrayList<>();
        CNote item;

        int position_id = cursor.getColumnIndex(NOTE_ID);
        int position_lessonId = cursor.getColumnIndex(LESSON_ID);
        int position_type = cursor.getColumnIndex(TYPE);
        int position_target = cursor.getColumnIndex(TARGET);
        int position_content = cursor.getColumnIndex(CONTENT);

        while (cursor.moveToNext()) {
            String keyId = cursor.getString(position_id);
            String lessonId = cursor.getString(position_lessonId);
            CNote.NoteType type = CNote.NoteType.valueOf(cursor.getInt(position_type));
            CNote.NoteTarget target = CNote.NoteTarget.valueOf(cursor.getInt(position_target));
            String content = cursor.getString(position_content) != null ?
                    cursor.getString(position_content).replaceAll("''", "'") : null;

            item = new CNote(keyId, lessonId, type, target, content, 100);

            listResult.add(item);
        }
        return listResult;
    }

    /**
     * Returns the unsynced notes of one lesson, soft-deleted ones included, ordered by type
     * ordinal, then narrowed in memory to TEXT and MARK notes. The result is null when the query
     * finds nothing. It can be an empty list when every row found is of another type, for example
     * only photos.
     */
    public static final List<CNote> getFullListOf(String lessonId){
        List<CNote> listResult = null;

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM ").append(TABLE_NAME).append(" WHERE synced = 0 AND ").append(LESSON_ID)
                .append(" = ").append(DatabaseUtils.sqlEscapeString(String.valueOf(lessonId)))
                .append(" GROUP BY ").append(NOTE_ID)
                .append(" ORDER BY ").append(TYPE);
        String sql = sb.toString();

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                listResult = getMappingData(cursor);
            }
            cursor.close();
        }

        if (!CSupportUtils.isEmpty(listResult)){
            // Removal goes through the iterator, so the list can shrink while it is being walked.
            Iterator<CNote> it = listResult.iterator();
            while (it.hasNext()){
                CNote note = it.next();
                if (note.getNoteType() != CNote.NoteType.TEXT && note.getNoteType() != CNote.NoteType.MARK)
                    it.remove();
            }
        }

        return  listResult;
    }

    /**
     * Returns all notes with synced = 0, soft-deleted ones included so that flagged deletions are
     * reported. It returns null instead of an empty list when there are none.
     */
    public static List<CNote> getNotSyncedData() {
        final String sql = "SELECT * FROM " + TABLE_NAME + " WHERE synced = 0;";

        Cursor cursor = SQLUtils.getInstance().getCursor(sql);
        List<CNote> listResult = null;
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                listResult = getMappingData(cursor);
            }
            cursor.close();
        }

        return listResult;
    }
}
