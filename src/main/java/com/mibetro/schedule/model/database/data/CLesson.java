/*
 * Models one lesson slot of a day with a title, room, start and end times, its notes and summary
 * flags derived from those notes, and converts it to a sync model. The full constructor marks the
 * lesson as current by comparing the present time of day with the start and end. setNotes scans
 * the notes to derive the photo, audio, text, mark and completion state that the getters expose.
 * Time setters record whether the minute of day changed, equals compares time and title by flag,
 * and toModel sends the times as formatted strings along with the converted notes.
 */
package com.mibetro.schedule.model.database.data;

import android.util.SparseBooleanArray;

import com.mibetro.schedule.rest.model.sync.SyncLessons;
import com.mibetro.schedule.sync.adapter.DataAdapter;
import com.mibetro.schedule.sync.adapter.ModelAdapter;
import com.mibetro.schedule.utils.CDateUtils;
import com.support.utils.CSupportUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CLesson extends CBase implements ModelAdapter<SyncLessons> {

    /**
     * Summarises which notes a lesson carries. valueOf maps an int by position, so 3 gives
     * HOMEWORK_AND_NOTE and anything outside 0 to 4 gives ERROR.
     */
    public static enum LessonNote {

        NONE,
        HOMEWORK,
        NOTE,
        HOMEWORK_AND_NOTE,
        ERROR;

        public final static LessonNote valueOf(int pId) {
            LessonNote result = ERROR;
            LessonNote[] items = LessonNote.values();

            if(pId >= 0 && pId < items.length) {
                result = items[pId];
            }

            return result;
        }
    }

    private String mDayId;

    private String mTitle;
    private String mRoom;

    private Date mStartTime;
    private Date mEndTime;

    private boolean mCurrentLesson;
    private boolean isCompleteHW;

    private int colorIndex = 0;
    private int lessonIndex = 0;

    /**
     * Set by the time setters when an existing start or end time moves to another minute of the
     * day.
     */
    private boolean isNeedToReset = false;

    private List<CNote> mNotes;
    private CDay mDay;
    private LessonNote mLessonNote;

    private String mNoteText;
    private String mHomeworkText;
    private String mMarksShort;
    private boolean mHasNotePhoto;
    private boolean mHasHomeworkPhoto;
    private boolean mHasHomeworkAudio;
    private boolean mHasNoteAudio;

    /**
     * The key-only constructor leaves all fields at Java defaults, so the note summary is null and
     * the lesson is not current until set.
     */
    public CLesson(String pKeyId) {
        super(pKeyId);
    }

    public CLesson(String pKeyId, String pDayId, String pTitle, String pRoom, Date pStartTime, Date pEndTime) {
        super(pKeyId);

        mDayId = pDayId;

        mTitle = pTitle;
        mRoom = pRoom;

        mStartTime = pStartTime;
        mEndTime = pEndTime;
        mNotes = null;
        mDay = null;

        mLessonNote = LessonNote.NONE;
        mNoteText = null;
        mHomeworkText = null;
        mMarksShort = null;

        mHasHomeworkPhoto = false;
        mHasNotePhoto = false;
        mHasHomeworkAudio = false;
        mHasNoteAudio= false;

        // Only hours and minutes are compared; the dates are ignored. With a start of 09:00 (540),
        // an end of 09:45 (585) and the time now at 09:30 (570), the lesson is current. Both ends
        // are inclusive.
        if(mStartTime != null && mEndTime != null) {
            // The calendar first holds the current time and is then reused for the start and end
            // times.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            int nowMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 +
                             calendar.get(Calendar.MINUTE);

            calendar.setTime(mStartTime);
            int startMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 +
                               calendar.get(Calendar.MINUTE);

            calendar.setTime(mEndTime);
            int endMinutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 +
                             calendar.get(Calendar.MINUTE);

            mCurrentLesson = (nowMinutes >= startMinutes) && (nowMinutes  <= endMinutes);
        } else {
            mCurrentLesson = false;
        }

    }

    public boolean isNeedToReset() {
        return isNeedToReset;
    }

    /**
     * A title made only of whitespace counts as missing.
     */
    public boolean isValid() {
        return mTitle != null && !mTitle.trim().isEmpty();
    }

    public void setDayId(String pDayId) {
        mDayId = pDayId;
    }

    public void setTitle(String pTitle) {
        mTitle = pTitle;
    }

    public void setRoom(String pRoom) {
        mRoom = pRoom;
    }

    public void setStartTime(Date pStartTime) {
        // This is true only when a start time already existed and its minute of day differs from
        // the new one. Each call overwrites the flag, so after setStartTime then setEndTime only
        // the end comparison remains.
        isNeedToReset = mStartTime != null && CDateUtils.getMinutesOfDay(mStartTime) != CDateUtils.getMinutesOfDay(pStartTime);
        mStartTime = pStartTime;
    }

    public void setEndTime(Date pEndTime) {
        isNeedToReset = mEndTime != null && CDateUtils.getMinutesOfDay(mEndTime) != CDateUtils.getMinutesOfDay(pEndTime);
        mEndTime = pEndTime;
    }

    public String getDayId() {
        return mDayId;
    }

    public String getTitle() {
        // Never returns null, so equals can compare titles directly.
        return mTitle == null ? "" : mTitle;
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
     * Only the photo flags and the summary are reset here. Other flags, texts and the
     * homework-complete state keep earlier values unless a note in the new list sets them.
     */
    public void setNotes(List<CNote> pNotes) {
        mNotes = pNotes;

        mHasNotePhoto = false;
        mHasHomeworkPhoto = false;
        mLessonNote = LessonNote.NONE;

        if(mNotes != null) {
            boolean hasHomework = false;
            boolean hasNote = false;
            StringBuilder stringBuilder = new StringBuilder();

            for(CNote note: mNotes) {
                // Every note is stamped with this lesson's key as it is scanned.
                note.setLessonId(getKeyId());

                if(note.getNoteType() == CNote.NoteType.PHOTO) {
                    if(note.getNoteTarget() == CNote.NoteTarget.HOMEWORK) {
                        mHasHomeworkPhoto = true;
                        hasHomework = true;
                    } else if(note.getNoteTarget() == CNote.NoteTarget.NOTE) {
                        mHasNotePhoto = true;
                        hasNote = true;
                    }
                } else if(note.getNoteType() == CNote.NoteType.TEXT) {
                    if(note.getNoteTarget() == CNote.NoteTarget.HOMEWORK) {
                        // When several text notes share a target, the last one in the list sets
                        // the text and, for homework, the completion state.
                        mHomeworkText = note.getContent();
                        // status 101 marks a completed homework
                        isCompleteHW = note.getStatus() == 101;
                        hasHomework = true;
                    } else if(note.getNoteTarget() == CNote.NoteTarget.NOTE) {
                        mNoteText = note.getContent();
                        hasNote = true;
                    }
                } else if(note.getNoteType() == CNote.NoteType.MARK) {
                    // Marks are joined one per line in list order; for example, marks 5 and 4
                    // produce 5 and 4 on two lines.
                    if(stringBuilder.length() > 0) {
                        stringBuilder.append("\n");
                    }
                    stringBuilder.append(note.getContent());
                } else if(note.getNoteType() == CNote.NoteType.AUDIO) {
                    if(note.getNoteTarget() == CNote.NoteTarget.HOMEWORK) {
                        mHasHomeworkAudio = true;
                        hasHomework = true;
                    } else if(note.getNoteTarget() == CNote.NoteTarget.NOTE) {
                        mHasNoteAudio = true;
                        hasNote = true;
                    }
                }
            }

            // Any photo, audio or text note on a target counts toward the summary. Marks alone
            // leave the summary at NONE.
            if(hasHomework && hasNote) {
                mLessonNote = LessonNote.HOMEWORK_AND_NOTE;
            } else if(hasHomework) {
                mLessonNote = LessonNote.HOMEWORK;
            } else if(hasNote) {
                mLessonNote = LessonNote.NOTE;
            }

            // With a non-null list this is an empty string when there are no marks. With a null
            // list it keeps its previous value.
            mMarksShort = stringBuilder.toString();
        }
    }

    /**
     * Returns null rather than an empty list when there are no notes or none matches the target.
     */
    public List<CNote> getNotes(CNote.NoteTarget pNoteTarget) {
        List<CNote> result = new ArrayList<CNote>();

        if(!CSupportUtils.isEmpty(mNotes)) {
            for (CNote note : mNotes) {
                if(note.getNoteTarget() == pNoteTarget) {
                    result.add(note);
                }
            }
        }

        return CSupportUtils.isEmpty(result) ? null : result;
    }

    public List<CNote> getNotes() {
        return mNotes;
    }

    /**
     * Only appends the note. The summary, flags and texts are not recomputed until setNotes runs
     * again, and the note's lesson key is not stamped.
     */
    public void addNote(CNote pNote) {
        if(mNotes == null) {
            mNotes = new ArrayList<CNote>();
        }
        mNotes.add(pNote);
    }

    public void removeNote(CNote pNote) {
        if(mNotes != null) {
            mNotes.remove(pNote);
        }
    }

    public void setDay(CDay pDay) {
        mDay = pDay;
    }

    public CDay getDay() {
        return mDay;
    }

    public boolean hasNotePhoto() {
        return mHasNotePhoto;
    }

    public boolean hasNoteAudio() {
        return mHasNoteAudio;
    }

    public LessonNote getLessonNote() {
        return mLessonNote;
    }

    public void setLessonNote(LessonNote pLessonNote) {
        mLessonNote = pLessonNote;
    }

    public void setCurrentLesson(boolean pCurrentLesson) {
        mCurrentLesson = pCurrentLesson;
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

    public boolean isCompleteHomeWork() {
        return isCompleteHW;
    }

    public void completeHomeWork(boolean isCompleteHW) {
        this.isCompleteHW = isCompleteHW;
    }

    public boolean hasHomeworkPhoto() {
        return mHasHomeworkPhoto;
    }

    public boolean hasHomeworkAudio() {
        return mHasHomeworkAudio;
    }

    public void setHomeworkText(String pHomeworkText) {
        mHomeworkText = pHomeworkText;
    }

    public void setHasHomeworkPhoto(boolean pHasHomeworkPhoto) {
        mHasHomeworkPhoto = pHasHomeworkPhoto;
    }


    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int pColorIndex) {
        colorIndex = pColorIndex;
    }

    public int getLessonIndex() {
        return lessonIndex;
    }

    public void setLessonIndex(int pLessonIndex) {
        lessonIndex = pLessonIndex;
    }

    @Override
    public boolean equals(Object pObject, int... pParams) {
        boolean result = false;

        // flag 1: compare time, flag 2: compare title, flag 3: an empty own title also matches
        SparseBooleanArray flags = defineFlags(new int[]{1, 2, 3}, pParams);

        if(flags != null && pObject instanceof CLesson) {
            result = true;
            CLesson lesson = (CLesson)pObject;

            if(flags.get(1)) {
                int startTime = CDateUtils.getMinutesOfDay(mStartTime);
                int endTime = CDateUtils.getMinutesOfDay(mEndTime);
                int pStartTime = CDateUtils.getMinutesOfDay(lesson.getStartTime());
                int pEndTime = CDateUtils.getMinutesOfDay(lesson.getEndTime());

                // This assignment replaces the initial true, so the time result becomes the
                // starting point that the title check narrows.
                result = (startTime == pStartTime && endTime == pEndTime);
            }
            if(flags.get(2)) {
                // With flag 3, an empty title on this lesson matches any title: "" against "Math"
                // is equal, while "Art" against "Math" is not. Titles are otherwise compared
                // ignoring case.
                if(flags.get(3)) {
                    result = result && (getTitle().equalsIgnoreCase(lesson.getTitle()) || CSupportUtils.isEmpty(getTitle()));
                } else {
                    result = result && getTitle().equalsIgnoreCase(lesson.getTitle());
                }
            }
        } else {
            result = super.equals(pObject, pParams);
        }

        return result;
    }

    @Override
    public SyncLessons toModel() {
        SyncLessons targetLessons = new SyncLessons();
        targetLessons.setLessonid(getKeyId());
        targetLessons.setStarttime(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mStartTime));
        targetLessons.setEndtime(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mEndTime));
        // The raw title is sent, so a missing title goes out as null rather than the empty string
        // that getTitle would give.
        targetLessons.setTitle(mTitle);
        targetLessons.setRoom(mRoom);

        // Notes are converted by the generic data adapter, as CDay does for its lessons.
        targetLessons.setNotes(new DataAdapter<>().toDataModel(mNotes));

        targetLessons.setDeleted(isDeleted());

        return targetLessons;
    }
}
