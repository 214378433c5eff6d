/*
 * A note attached to a lesson, holding a type, a target, text content and an integer status, which
 * converts itself into a SyncNotes model for sync. NoteType and NoteTarget turn a stored ordinal
 * or a name back into a constant, and return ERROR for anything out of range or unknown. equals
 * with flags compares only the fields the flags select. toModel writes both enums by name, and
 * valueOfWithName can parse those names back.
 */
package com.mibetro.schedule.model.database.data;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import com.mibetro.schedule.rest.model.sync.SyncNotes;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

public class CNote extends CBase implements ModelAdapter<SyncNotes> {

    /**
     * Values for the status field. The constructor and setStatus store any int without checking it
     * against these.
     */
    public static final int STATUS_NONE = 100;
    public static final int STATUS_HW_DONE = 101;

    public enum NoteType {
        NONE,
        TEXT,
        PHOTO,
        MARK,
        AUDIO,
        ERROR;

        /**
         * Maps a stored ordinal back to a constant. With six constants, -1 and 6 both give ERROR,
         * and ordinal 5 is ERROR itself.
         */
        public static final NoteType valueOf(int ordinal) {
            NoteType[] values = NoteType.values();
            if (ordinal < 0 || ordinal >= values.length) {
                return ERROR;
            }
            return values[ordinal];
        }

        /**
         * Matches without regard to case by lowercasing both sides, so "Photo" gives PHOTO. A
         * null, empty or unmatched name gives ERROR.
         */
        public static final NoteType valueOfWithName(String name) {
            NoteType[] values = NoteType.values();
            if (!TextUtils.isEmpty(name) && values != null) {
                for (int index = 0; index < values.length; index++) {
                    if (values[index].name().toLowerCase().equals(name.toLowerCase())) {
                        return values[index];
                    }
                }
            }
            return ERROR;
        }
    }

    public enum NoteTarget {
        NONE,
        HOMEWORK,
        NOTE,
        MARK,
        ERROR;

        /**
         * Same lookup as NoteType, but this enum has five constants: ordinal 4 is ERROR, and 5 or
         * more also gives ERROR.
         */
        public static final NoteTarget valueOf(int ordinal) {
            NoteTarget[] values = NoteTarget.values();
            if (ordinal < 0 || ordinal >= values.length) {
                return ERROR;
            }
            return values[ordinal];
        }

        public static final NoteTarget valueOfWithName(String name) {
            NoteTarget[] values = NoteTarget.values();
            if (!TextUtils.isEmpty(name) && values != null) {
                for (int index = 0; index < values.length; index++) {
                    if (values[index].name().toLowerCase().equals(name.toLowerCase())) {
                        return values[index];
                    }
                }
            }
            return ERROR;
        }
    }

    private NoteType mNoteType;
    private NoteTarget mNoteTarget;
    private String mContent;
    private int status;
    private String mLessonId;
    public CNote(String keyId) {
        super(keyId);
    }

    /**
     * The title argument becomes the note's content, and st becomes its status.
     */
    public CNote(
            String keyId,
            String lessonId,
            NoteType noteType,
            NoteTarget noteTarget,
            String title,
            int st) {
        super(keyId);
        mLessonId = lessonId;
        mNoteType = noteType;
        mNoteTarget = noteTarget;
        mContent = title;
        status = st;
    }

    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }

    public void setNoteType(NoteType noteType) {
        mNoteType = noteType;
    }

    public void setNoteTarget(NoteTarget noteTarget) {
        mNoteTarget = noteTarget;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getLessonId() {
        return mLessonId;
    }

    public NoteType getNoteType() {
        return mNoteType;
    }

    public NoteTarget getNoteTarget() {
        return mNoteTarget;
    }

    public String getContent() {
        return mContent;
    }

    /**
     * A null type is stored as ERROR's ordinal 5, so reading it back through valueOf(int) gives
     * ERROR rather than null.
     */
    public int getNoteTypeOrdinal() {
        NoteType noteType = mNoteType != null ? mNoteType : NoteType.ERROR;
        return noteType.ordinal();
    }

    /**
     * A null target is stored as ordinal 4, which valueOf(int) reads back as ERROR.
     */
    public int getNoteTargetOrdinal() {
        NoteTarget noteTarget = mNoteTarget != null ? mNoteTarget : NoteTarget.ERROR;
        return noteTarget.ordinal();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(final int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object object, int...flags) {
        // Flag 1 compares the type, flag 2 the target, and flag 3 the content without regard to
        // case. With no usable flags, or an object that is not a CNote, the comparison falls back
        // to CBase.
        SparseBooleanArray defineFlags = defineFlags(new int[] {1, 2, 3}, flags);
        if (defineFlags == null || !(object instanceof CNote)){
            return super.equals(object, flags);
        }
        CNote compareTo = (CNote) object;

        boolean result = true;
        if (defineFlags.get(1)) {
            // The first check assigns the result and later checks are and-ed onto it, so every
            // selected field must match.
            result = mNoteType == compareTo.getNoteType();
        }
        if (defineFlags.get(2)) {
            result = result && (mNoteTarget == compareTo.getNoteTarget());
        }

        if (defineFlags.get(3)) {
            result = result && mContent.equalsIgnoreCase(compareTo.getContent());
        }

        return result;
    }

    @Override
    public SyncNotes toModel() {
        // Only the id, content, target, type and deleted flag go into the model. Lesson id and
        // status are not sent.
        SyncNotes model = new SyncNotes();
        model.setNoteid(getKeyId());
        model.setContent(mContent);
        model.setNotetarget(mNoteTarget.name());
        model.setNotetype(mNoteType.name());
        model.setDeleted(isDeleted());
        return model;
    }
}
