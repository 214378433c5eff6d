/*
 * Merges a downloaded DBDump into the local database, then purges rows flagged as deleted.
 * syncWithDatabase runs one sync method per entity in a fixed order, and days and contacts cascade
 * into their lessons, notes and contact info. Most methods follow one pattern: find the local row
 * by key id, otherwise by a field-wise equals, physically remove the match, then store the
 * incoming record only when its isDeleted value is 0. The order matters: inputs re-point their
 * parent ids at helpers already synced, and lesson contacts are kept only when their contact
 * already exists locally.
 */
package com.mibetro.schedule.sync;

import com.mibetro.schedule.model.database.CSetting;
import com.mibetro.schedule.model.database.SQLUtils;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CInput;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CLessonContact;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.data.CProfile;
import com.mibetro.schedule.model.database.data.CQuarter;
import com.mibetro.schedule.model.database.entities.DBBellTemplate;
import com.mibetro.schedule.model.database.entities.DBContactInfo;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBInput;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBLessonContact;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.model.database.entities.DBProfile;
import com.mibetro.schedule.model.database.entities.DBQuarter;
import com.mibetro.schedule.utils.CSettings;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SynchronizationUtils {

    /**
     * A null dump skips every entity sync. Helpers must be synced before inputs, because
     * syncInputs resolves each input's parent through DBHelper. Contacts must come before lesson
     * contacts, because syncLessonContatcs drops links whose contact key is not found in
     * DBContacts.
     */
    public static void syncWithDatabase(DBDump data) {
        if (data != null) {
            syncSettings(data.getSettings());
            syncProfile(data.getProfile());
            syncBellsTemplate(data.getBellsTemplate());
            syncQuarters(data.getQuarters());
            syncHelpers(data.getHelpers());
            syncDays(data.getDays());
            syncInputs(data.getInputs());
            syncContacts(data.getContacts());
            syncLessonContatcs(data.getLessonContact());
        }
        clearDeletedRows();
    }

    /**
     * Days are matched by their date, not by key id. An incoming deleted day with no local match
     * is ignored.
     */
    private static void syncDays(List<CDay> data) {
        if (!CSupportUtils.isEmpty(data)) {
            for (CDay day : data) {
                CDay dayDB = DBDay.getItemOf(day.getDay());
                if (dayDB == null) {
                    if (day.isDeleted() == 0) {
                        // With no local day, lessons are synced against the incoming date before
                        // the day row itself is written.
                        syncLessons(day.getDay(), day.getKeyId(), day.getLessons());
                        DBDay.setSyncedData(day);
                    }
                } else {
                    if (day.isDeleted() == 0) {
                        // The local day's date and the incoming key id are passed, so the local
                        // lessons of that date get re-parented to the received day id.
                        syncLessons(dayDB.getDay(), day.getKeyId(), day.getLessons());
                        DBDay.setSyncedData(day);
                    } else {
                        // The day is soft-deleted, then the purge removes every row flagged
                        // deleted = 1 in the note, lesson and day tables, not only this day's
                        // rows.
                        DBDay.deleteItem(dayDB);
                        clearDeletedRows("DBNote", "DBLesson", "DBDay");
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the date is null or no lessons arrived. In that case local lessons of that
     * date keep their old day id.
     */
    private static void syncLessons(Date day, String dayId, List<CLesson> data) {
        if (day != null && !CSupportUtils.isEmpty(data)) {
            // This list is read once, before any writes, and later serves as the fallback pool for
            // matching incoming lessons.
            List<CLesson> lessonsDB = DBLesson.getItemsByDay(day);
            if (!CSupportUtils.isEmpty(lessonsDB)) {
                // Every local lesson on this date is rewritten to point at the incoming day key
                // id, whether or not it is matched below.
                for (CLesson lesson : lessonsDB) {
                    lesson.setDayId(dayId);
                    DBLesson.setSyncedData(lesson);
                }
            }
            for (CLesson lesson : data) {
                // Lookup by key id first; only when that fails is the first local lesson of the
                // day accepted that equals the incoming one on fields 1, 2 and 3.
                CLesson lessonDB = DBLesson.getItemBy(lesson.getKeyId());
                if (lessonDB == null && !CSupportUtils.isEmpty(lessonsDB)) {
                    for (CLesson item : lessonsDB) {
                        if (item.equals(lesson, 1, 2, 3)) {
                            lessonDB = item;
                            break;
                        }
                    }
                }
                if (lessonDB == null) {
                    if (lesson.isDeleted() == 0) {
                        syncNotes(lesson, lesson.getNotes());
                        DBLesson.setSyncedData(lesson);
                    }
                } else {
                    if (lesson.isDeleted() == 0) {
                        // Notes are synced against the local lesson before it is removed, so
                        // DBNote lookups use the local lesson's key id while that row still
                        // exists.
                        syncNotes(lessonDB, lesson.getNotes());
                        DBLesson.deleteItemPhysically(lessonDB);
                        DBLesson.setSyncedData(lesson);
                    } else {
                        // Soft delete followed by a purge of the note and lesson tables, mirroring
                        // the day deletion path.
                        DBLesson.deleteItem(lessonDB);
                        clearDeletedRows("DBNote", "DBLesson");
                    }
                }
            }
        }
    }

    /**
     * Note that iterator.remove below takes the marks out of the caller's list, so
     * lesson.getNotes() no longer holds them afterwards. Marks are merged as groups; all remaining
     * notes go through the usual per-note key-id or equals match.
     */
    private static void syncNotes(CLesson lesson, List<CNote> data) {
        if (lesson != null && !CSupportUtils.isEmpty(data)) {

            // Sync Marks note
            List<CNote> marks = new ArrayList<>();
            for (Iterator<CNote> iterator = data.iterator(); iterator.hasNext(); ) {
                CNote note = iterator.next();
                // A note counts as a mark only when both its type and its target are MARK;
                // anything else stays in data for the second pass.
                if (note.getNoteType() == CNote.NoteType.MARK
                        && note.getNoteTarget() == CNote.NoteTarget.MARK) {
                    marks.add(note);
                    iterator.remove();
                }
            }
            if (!CSupportUtils.isEmpty(marks)) {
                List<CNote> marksDB = DBNote.getItemsOf(lesson.getKeyId(),
                        CNote.NoteType.MARK, CNote.NoteTarget.MARK);
                // With no local marks for this lesson, every incoming mark is inserted as is.
                if (CSupportUtils.isEmpty(marksDB)) {
                    for (CNote note : marks) {
                        DBNote.setSyncedData(note);
                    }
                } else {
                    // Both maps are non-null here, since separateMarks only returns null for an
                    // empty input and both lists were checked to be non-empty.
                    HashMap<String, List<CNote>> marksDBList = separateMarks(marksDB);
                    HashMap<String, List<CNote>> marksList = separateMarks(marks);
                    for (String key : marksList.keySet()) {
                        if (!marksDBList.containsKey(key)) {
                            for (CNote note : marksList.get(key)) {
                                DBNote.setSyncedData(note);
                            }
                        } else {
                            // Groups are keyed by mark content. When at least as many marks arrive
                            // as exist locally, the local group is replaced. Example: 2 local
                            // marks with one content and 3 incoming leads to 2 deletions and 3
                            // inserts. Otherwise the incoming marks are added and the local ones
                            // kept, so 3 local and 2 incoming yields 5 rows.
                            if (marksList.get(key).size() >= marksDBList.get(key).size()) {
                                for (CNote note : marksDBList.get(key)) {
                                    DBNote.deleteItemPhysically(note);
                                }
                                for (CNote note : marksList.get(key)) {
                                    DBNote.setSyncedData(note);
                                }
                            } else {
                                for (CNote note : marksList.get(key)) {
                                    DBNote.setSyncedData(note);
                                }
                            }
                        }
                    }
                }
            }

            // Sync other type notes
            if (!CSupportUtils.isEmpty(data)) {
                // This list holds every local note of the lesson, including the marks just
                // written, and is used only as the equals fallback on fields 1 and 2.
                List<CNote> notesDB = DBNote.getAllItemsOf(lesson.getKeyId());
                for (CNote note : data) {
                    CNote noteDB = DBNote.getItemBy(note.getKeyId());
                    if (noteDB == null && !CSupportUtils.isEmpty(notesDB)) {
                        for (CNote item : notesDB) {
                            if (item.equals(note, 1, 2)) {
                                noteDB = item;
                                break;
                            }
                        }
                    }
                    if (noteDB == null) {
                        if (note.isDeleted() == 0) {
                            DBNote.setSyncedData(note);
                        }
                    } else {
                        // A matched local note is always removed physically; the incoming one
                        // replaces it only when not deleted.
                        DBNote.deleteItemPhysically(noteDB);
                        if (note.isDeleted() == 0) {
                            DBNote.setSyncedData(note);
                        }
                    }
                }
            }
        }
    }

    /**
     * Groups marks by content, keeping their original order inside each group. Returns null rather
     * than an empty map when nothing was grouped.
     */
    private static HashMap<String, List<CNote>> separateMarks(List<CNote> marks) {
        HashMap<String, List<CNote>> marksList = new HashMap<>();
        if (!CSupportUtils.isEmpty(marks)) {
            for (CNote mark : marks) {
                if (!marksList.containsKey(mark.getContent())) {
                    marksList.put(mark.getContent(), new ArrayList<CNote>());
                }
                marksList.get(mark.getContent()).add(mark);
            }
        }
        return marksList.isEmpty() ? null : marksList;
    }

    /**
     * The local templates are read once before the loop. Any template the loop writes is therefore
     * not a candidate for the equals fallback later in the same call.
     */
    private static void syncBellsTemplate(List<CBellTemplate> data) {
        if (!CSupportUtils.isEmpty(data)) {
            List<CBellTemplate> templates = DBBellTemplate.getAllItems();
            for (CBellTemplate template : data) {
                CBellTemplate templateDB = DBBellTemplate.getItemBy(template.getKeyId());
                if (templateDB == null && !CSupportUtils.isEmpty(templates)) {
                    for (CBellTemplate item : templates) {
                        if (item.equals(template, 1, 2)) {
                            templateDB = item;
                            break;
                        }
                    }
                }
                if (templateDB == null) {
                    if (template.isDeleted() == 0) {
                        DBBellTemplate.setSyncedData(template);
                    }
                } else {
                    // A matched template is removed physically even when the incoming one is
                    // deleted; that is how a remote deletion takes effect here.
                    DBBellTemplate.deleteItemPhysically(templateDB);
                    if (template.isDeleted() == 0) {
                        DBBellTemplate.setSyncedData(template);
                    }
                }
            }
        }
    }

    /**
     * Quarters are never matched one-to-one on the live path. Each live incoming quarter replaces
     * every local quarter that DBQuarter.getItemsRangeOf returns for it.
     */
    private static void syncQuarters(List<CQuarter> data) {
        if (!CSupportUtils.isEmpty(data)) {
            for (CQuarter quarter : data) {
                // Unlike the other methods, this treats any value other than 1 as live.
                if (quarter.isDeleted() != 1) {
                    List<CQuarter> quarters = DBQuarter.getItemsRangeOf(quarter);
                    if (!CSupportUtils.isEmpty(quarters)) {
                        for (CQuarter item : quarters) {
                            DBQuarter.deleteItemPhysically(item);
                        }
                    }
                    DBQuarter.setSyncedData(quarter);
                } else {
                    // A deleted quarter is looked up by key id, then by DBQuarter.getItemOf, and
                    // the result is removed physically.
                    CQuarter quarterDB = DBQuarter.getItemBy(quarter.getKeyId());
                    if (quarterDB == null) {
                        quarterDB = DBQuarter.getItemOf(quarter);
                    }
                    DBQuarter.deleteItemPhysically(quarterDB);
                }
            }
        }
    }

    /**
     * Same match-then-replace pattern as the bell templates, with the equals fallback on fields 3
     * and 4.
     */
    private static void syncHelpers(List<CHelper> data) {
        if (!CSupportUtils.isEmpty(data)) {
            List<CHelper> helpers = DBHelper.getAllItems();
            for (CHelper helper : data) {
                CHelper helperDB = DBHelper.getItemBy(helper.getKeyId());
                if (helperDB == null && !CSupportUtils.isEmpty(helpers)) {
                    for (CHelper item : helpers) {
                        if (item.equals(helper, 3, 4)) {
                            helperDB = item;
                            break;
                        }
                    }
                }
                if (helperDB == null) {
                    if (helper.isDeleted() == 0) {
                        DBHelper.setSyncedData(helper);
                    }
                } else {
                    DBHelper.deleteItemPhysically(helperDB);
                    if (helper.isDeleted() == 0) {
                        DBHelper.setSyncedData(helper);
                    }
                }
            }
        }
    }

    private static void syncInputs(List<CInput> data) {
        if (!CSupportUtils.isEmpty(data)) {
            List<CInput> inputs = DBInput.getAllItems();
            for (CInput input : data) {
                // An input with empty content is skipped entirely: it is neither inserted nor used
                // to delete a local match.
                if (!CSupportUtils.isEmpty(input.getContent())) {
                    CInput inputDB = DBInput.getItemBy(input.getKeyId());
                    if (inputDB == null && !CSupportUtils.isEmpty(inputs)) {
                        for (CInput item : inputs) {
                            // The fallback match compares fields 2 and 1 of the local and incoming
                            // input.
                            if (item.equals(input, 2, 1)) {
                                inputDB = item;
                                break;
                            }
                        }
                    }
                    if (inputDB == null) {
                        if (input.isDeleted() == 0) {
                            // The parent id is swapped for the key id of the local helper that
                            // DBHelper.getItemOf finds for it. When no helper is found, the
                            // received parent id is stored unchanged.
                            CHelper helperDB = DBHelper.getItemOf(input.getParentId());
                            if (helperDB != null) {
                                input.setParentId(helperDB.getKeyId());
                            }
                            DBInput.setSyncedData(input);
                        }
                    } else {
                        DBInput.deleteItemPhysically(inputDB);
                        if (input.isDeleted() == 0) {
                            CHelper helperDB = DBHelper.getItemOf(input.getParentId());
                            if (helperDB != null) {
                                input.setParentId(helperDB.getKeyId());
                            }
                            DBInput.setSyncedData(input);
                        }
                    }
                }
            }
        }
    }

    /**
     * Contacts follow the same flow as lessons: child contact info is synced first, then the
     * contact row is replaced.
     */
    private static void syncContacts(List<CContact> data) {
        if (!CSupportUtils.isEmpty(data)) {
            List<CContact> contacts = DBContacts.getAllItems();
            for (CContact contact : data) {
                CContact contactDB = DBContacts.getItemBy(contact.getKeyId());
                if (contactDB == null && !CSupportUtils.isEmpty(contacts)) {
                    for (CContact item : contacts) {
                        if (item.equals(contact, 1, 2)) {
                            contactDB = item;
                            break;
                        }
                    }
                }
                if (contactDB == null) {
                    if (contact.isDeleted() == 0) {
                        syncCommunications(contact, contact.getContactInfo());
                        DBContacts.setSyncedData(contact);
                    }
                } else {
                    if (contact.isDeleted() == 0) {
                        // Contact info is synced under the local contact, so
                        // DBContactInfo.getItemsByContact searches with the key id that local rows
                        // already carry.
                        syncCommunications(contactDB, contact.getContactInfo());
                        DBContacts.deleteItemPhysically(contactDB);
                        DBContacts.setSyncedData(contact);
                    } else {
                        // Soft delete, then a purge of the contact info and contact tables.
                        DBContacts.deleteItem(contactDB);
                        clearDeletedRows("DBContactInfo", "DBContactInfo", "DBContacts");
                    }
                }
            }
        }
    }

    /**
     * Incoming entries are matched by key id, otherwise against the local entries of this contact
     * that equal them on field 1. Match or not, a live entry ends up stored and a deleted one ends
     * up absent.
     */
    private static void syncCommunications(CContact contact, List<CContactInfo> data) {
        if (contact != null && !CSupportUtils.isEmpty(data)) {
            List<CContactInfo> infoDB = DBContactInfo.getItemsByContact(contact.getKeyId());
            for (CContactInfo info : data) {
                CContactInfo infoDBObj = DBContactInfo.getItemBy(info.getKeyId());
                if (infoDBObj == null && !CSupportUtils.isEmpty(infoDB)) {
                    // the last matching entry wins
                    for (CContactInfo item : infoDB) {
                        if (item.equals(info, 1)) {
                            infoDBObj = item;
                        }
                    }
                }
                if (infoDBObj == null) {
                    if (info.isDeleted() == 0) {
                        DBContactInfo.setSyncedData(info);
                    }
                } else {
                    DBContactInfo.deleteItemPhysically(infoDBObj);
                    if (info.isDeleted() == 0) {
                        DBContactInfo.setSyncedData(info);
                    }
                }
            }
        }
    }

    /**
     * Links are keyed by lesson, so a lesson holds at most the one link written last. Entries
     * whose contact key is unknown locally are dropped without touching existing links.
     */
    private static void syncLessonContatcs(List<CLessonContact> data) {
        if (!CSupportUtils.isEmpty(data)) {
            for (CLessonContact lessonContact : data) {
                if (DBContacts.getItemBy(lessonContact.getContact()) != null) {
                    CLessonContact lessonDB = DBLessonContact.getItemByLesson(lessonContact.getLesson());
                    if (lessonDB == null) {
                        if (lessonContact.isDeleted() == 0) {
                            DBLessonContact.setSyncedData(lessonContact);
                        }
                    } else {
                        DBLessonContact.deleteItemPhysically(lessonDB);
                        if (lessonContact.isDeleted() == 0) {
                            DBLessonContact.setSyncedData(lessonContact);
                        }
                    }
                }
            }
            // Runs once after the loop and only when links arrived, purging soft-deleted contact
            // info rows.
            clearDeletedRows("DBContactInfo");
        }
    }

    /**
     * The profile is replaced only when the incoming one has a non-empty key id.
     */
    private static void syncProfile(CProfile data) {
        if (data != null && !CSupportUtils.isEmpty(data.getKeyId())) {
            CProfile profileDB = DBProfile.getFirstItem();
            if (profileDB != null) {
                // The local photo is copied onto the incoming profile before the old row goes, so
                // the stored photo survives the sync and any received photo is overwritten.
                data.setPhoto(profileDB.getPhoto());
                DBProfile.deleteItem(profileDB);
                clearDeletedRows("DBProfile");
            }
            DBProfile.setSyncedData(data);
        }
    }

    private static void syncSettings(CSetting data) {
        if (data != null) {
            // Settings are not stored through a DB entity here but handed to the CSettings
            // singleton.
            CSettings.getInstance().setSettings(data);
        }
    }

    /**
     * For each listed table, deletes every row whose deleted column equals 1. A null array is
     * tolerated by the loop condition, and a table listed twice is simply purged twice.
     */
    private static void clearDeletedRows(String... tables) {
        for (int i = 0; tables != null && i < tables.length; i++) {
            SQLUtils.getInstance().delete(tables[i], "deleted = 1", null);
        }
    }
}
