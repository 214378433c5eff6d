/*
 * Holds one lesson of a day schedule, with its title, room, times and links to its day and notes.
 * The constructor marks the lesson as current when the present clock time falls within its start
 * and end times. setNotes walks the note list once and derives summary fields that the getters
 * read: photo flags, the latest homework and note text, a newline-joined mark string and an
 * overall note state. Plain setters let callers override these derived values afterwards.
 */
package com.mibetro.database.data;

import com.mibetro.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CLesson extends CBase {
    private String mDayId;
    private String mTitle;
    private String mRoom;
    private Date mStartTime;
    private Date mEndTime;
    private List<CNote> mNotes;
    private CDay mDay;
    private LessonNote mLessonNote;
    private String mNoteText;
    private String mHomeworkText;
    private String mMarksShort;
    private boolean mHasHomeworkPhoto;
    private boolean mHasNotePhoto;
    private boolean mCurrentLesson;
    /**
     * Both indexes start at 0 and change only through their setters.
     */
    private int lessonIndex = 0;
    private int colorIndex = 0;

    /**
     * Constructor.
     *
     * @param keyId     - lesson ID.
     * @param dayId     - day ID of lesson.
     * @param title     - title of lesson.
     * @param room      - room number of lesson.
     * @param startTime - lesson begin time.
     * @param endTime   - lesson end time.
     */
    public CLesson(String keyId, String dayId, String title, String room, Date startTime, Date endTime) {
        super(keyId);
        mDayId = dayId;
        mTitle = title;
        mRoom = room;
        mStartTime = startTime;
        mEndTime = endTime;
        mNotes = null;
        mDay = null;
        mLessonNote = LessonNote.NONE;
        mNoteText = null;
        mHomeworkText = null;
        mMarksShort = null;
        mHasHomeworkPhoto = false;
        mHasNotePhoto = false;

        // Without both times the lesson never counts as current.
        if (startTime == null || endTime == null) {
            mCurrentLesson = false;
        } else {
            final Calendar cal = Calendar.getInstance();
            // Present time in minutes past midnight, read before the same Calendar is reused for
            // the lesson times.
            final int nowMin = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));

            cal.setTime(startTime);
            final int startLesson = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));

            cal.setTime(endTime);
            final int endLesson = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE));

            // Only hour and minute are compared, so the dates inside the Date values are ignored,
            // and both ends are inclusive. A 9:00 to 9:45 lesson gives 540 to 585, so 9:45 (585)
            // is still current but 9:46 is not. The flag is computed once here and does not change
            // as time passes unless setCurrentLesson is called.
            mCurrentLesson = (nowMin >= startLesson) && (nowMin <= endLesson);
        }
    }

    /**
     * Setup day ID of lesson.
     *
     * @param id - day ID.
     */
    public void setDayId(String id) {
        mDayId = id;
    }

    /**
     * Setup lesson title.
     *
     * @param title - title text.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    /**
     * Setup room number of lesson.
     *
     * @param room - room number.
     */
    public void setRoom(String room) {
        mRoom = room;
    }

    /**
     * Setup lesson begin time.
     *
     * @param startTime - begin time.
     */
    public void setStartTime(Date startTime) {
        mStartTime = startTime;
    }

    /**
     * Setup lesson end time.
     *
     * @param endTime - end time.
     */
    public void setEndTime(Date endTime) {
        mEndTime = endTime;
    }

    public String getDayId() {
        return mDayId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getRoom() {
        return mRoom;
    }

    public String getMarksShort() {
        return mMarksShort;
    }

    public Date getStartTime() {
        return mStartTime;
    }

    public Date getEndTime() {
        return mEndTime;
    }

    public String getStartTimeString() {
        return CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mStartTime);
    }

    public String getEndTimeString() {
        return CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mEndTime);
    }

    /**
     * Setup links to the lesson notes.
     *
     * @param notes - list of the notes.
     */
    public void setNotes(List<CNote> notes) {
        // Resets the photo flags and note state first so they reflect only the new list.
        mNotes = notes;
        mHasNotePhoto = false;
        mHasHomeworkPhoto = false;
        mLessonNote = LessonNote.NONE;

        if (notes != null) {
            boolean hasHomework = false;
            boolean hasNotes = false;
            final StringBuilder marks = new StringBuilder();
            for (CNote item : notes) {

                // Mark notes are collected whatever their target; photos and texts are sorted by
                // target, and any other type or target is skipped.
                if (item.getNoteType() == CNote.NoteType.PHOTO) {
                    if (item.getNoteTarget() == CNote.NoteTarget.HOMEWORK) {
                        hasHomework = true;
                        mHasHomeworkPhoto = true;
                    } else if (item.getNoteTarget() == CNote.NoteTarget.NOTE) {
                        hasNotes = true;
                        mHasNotePhoto = true;
                    }
                } else if (item.getNoteType() == CNote.NoteType.TEXT) {
                    if (item.getNoteTarget() == CNote.NoteTarget.HOMEWORK) {
                        hasHomework = true;
                        // When several text notes share a target, the last one in the list wins.
                        mHomeworkText = item.getContent();
                    } else if (item.getNoteTarget() == CNote.NoteTarget.NOTE) {
                        hasNotes = true;
                        mNoteText = item.getContent();
                    }
                } else if (item.getNoteType() == CNote.NoteType.MARK) {
                    // The separator goes only between marks: contents A and B give A, a newline,
                    // then B.
                    if (marks.length() > 0) {
                        marks.append("\n");
                    }
                    marks.append(item.getContent());
                }
            }

            // Example: a homework photo plus a note text gives HOMEWORK_AND_NOTE; with neither,
            // the state stays NONE from the reset above.
            if (hasHomework && hasNotes) {
                mLessonNote = LessonNote.HOMEWORK_AND_NOTE;
            } else if (hasHomework) {
                mLessonNote = LessonNote.HOMEWORK;
            } else if (hasNotes) {
                mLessonNote = LessonNote.NOTE;
            }

            // An empty string when the list has no marks; a null list leaves the previous value in
            // place.
            mMarksShort = marks.toString();
        }
    }

    public List<CNote> getNotes() {
        return mNotes;
    }

    /**
     * Creates the list on first use. Only the list changes; the summary fields from setNotes keep
     * their values until setNotes is called again.
     */
    public void addNote(CNote note) {
        if (mNotes == null) {
            mNotes = new ArrayList<CNote>();
        }
        mNotes.add(note);
    }

    /**
     * Does nothing when no list exists yet.
     */
    public void removeNote(CNote note) {
        if (mNotes != null) {
            mNotes.remove(note);
        }
    }

    /**
     * Setup link to the lesson day.
     *
     * @param day - day, which contain lesson.
     */
    public void setDay(CDay day) {
        mDay = day;
    }

    public CDay getDay() {
        return mDay;
    }

    public void setHasNotePhoto(boolean exist) {
        mHasNotePhoto = exist;
    }

    public boolean hasNotePhoto() {
        return mHasNotePhoto;
    }

    public LessonNote getLessonNote() {
        return mLessonNote;
    }

    public void setLessonNote(LessonNote lessonNote) {
        mLessonNote = lessonNote;
    }

    /**
     * Replaces the value worked out in the constructor.
     */
    public void setCurrentLesson(boolean select) {
        mCurrentLesson = select;
    }

    public boolean isCurrentLesson() {
        return mCurrentLesson;
    }

    public String getNoteText() {
        return mNoteText;
    }

    public String getHomeworkText() {
        return mHomeworkText;
    }

    public boolean hasHomeworkPhoto() {
        return mHasHomeworkPhoto;
    }

    public void setHomeworkText(String value) {
        mHomeworkText = value;
    }

    public void setHasHomeworkPhoto(boolean exist) {
        mHasHomeworkPhoto = exist;
    }

    public void setLessonIndex(int index) {
        lessonIndex = index;
    }

    public int getLessonIndex() {
        return lessonIndex;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int index) {
        colorIndex = index;
    }

    /**
     * True only for a non-null title with at least one character.
     */
    public boolean isValid() {
        return (mTitle == null || mTitle.length() <= 0 ? false : true);
    }

    /**
     * State of note for lesson.
     */
    public enum LessonNote {
        NONE,
        HOMEWORK,
        NOTE,
        HOMEWORK_AND_NOTE,
        ERROR;  //Invalid type

        /**
         * Get value of enum item.
         *
         * @param value - item order.
         * @return value of enum.
         */
        public static final LessonNote valueOf(final int value) {
            LessonNote[] all = LessonNote.values();
            // Numbers outside the range fall back to ERROR: with five items, 3 gives
            // HOMEWORK_AND_NOTE, while 5 or -1 gives ERROR.
            return (value >= 0 && value < all.length ? all[value] : ERROR);
        }
    }
}
