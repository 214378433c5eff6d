package com.mibetro.database.data;

/**
 * A note tied to a lesson by lessonId. Its type and target have an integer form that is the enum
 * ordinal.
 */
public class CNote extends CBase {
    private String mLessonId;
    private NoteType mNoteType;
    private NoteTarget mNoteTarget;
    private String mContent;
    /**
     * Defaults to 0 and changes only through setStatus.
     */
    private int status;

    /**
     * Constructor.
     *
     * @param keyId      - note ID.
     * @param lessonId   - lesson ID.
     * @param noteType   - type of note.
     * @param noteTarget - target of note.
     * @param content    - content of note.
     */
    public CNote(String keyId, String lessonId, NoteType noteType, NoteTarget noteTarget, String content) {
        super(keyId);
        mLessonId = lessonId;
        mNoteType = noteType;
        mNoteTarget = noteTarget;
        mContent = content;
    }

    /**
     * Setup lesson ID.
     *
     * @param lessonId - lesson ID.
     */
    public void setLessonId(String lessonId) {
        mLessonId = lessonId;
    }

    /**
     * Setup type of note.
     *
     * @param noteType - type of note.
     */
    public void setNoteType(NoteType noteType) {
        mNoteType = noteType;
    }

    /**
     * Setup target of note.
     *
     * @param noteTarget - target of note.
     */
    public void setNoteTarget(NoteTarget noteTarget) {
        mNoteTarget = noteTarget;
    }

    /**
     * Setup content of note.
     *
     * @param content - content of note.
     */
    public void setContent(String content) {
        mContent = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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

    public int getNoteTypeOrdinal() {
        // A null type maps to ERROR's ordinal, 4, whereas CHelper maps a null type to NONE.
        return (mNoteType != null ? mNoteType.ordinal() : NoteType.ERROR.ordinal());
    }

    public int getNoteTargetOrdinal() {
        // A null target maps to ERROR's ordinal, 4.
        return (mNoteTarget != null ? mNoteTarget.ordinal() : NoteTarget.ERROR.ordinal());
    }

    /**
     * Type of note.
     */
    public enum NoteType {
        /**
         * Inserting or reordering constants changes what existing ordinals decode to.
         */
        NONE,
        TEXT,
        PHOTO,
        MARK,
        ERROR;

        /**
         * Get value of enum item.
         *
         * @param value - item order.
         * @return value of enum.
         */
        public static final NoteType valueOf(final int value) {
            NoteType[] list = NoteType.values();
            // Out-of-range input decodes to ERROR instead of throwing.
            return (value >= 0 && value < list.length ? list[value] : ERROR);
        }
    }

    /**
     * Target of note.
     */
    public enum NoteTarget {
        NONE,
        HOMEWORK,
        NOTE,
        /**
         * CLesson collects MARK notes without looking at their target.
         */
        MARKS,
        ERROR;  //Invalid type

        /**
         * Get value of enum item.
         *
         * @param value - item order.
         * @return value of enum.
         */
        public static final NoteTarget valueOf(final int value) {
            NoteTarget[] list = NoteTarget.values();
            // Out-of-range input decodes to ERROR instead of throwing.
            return (value >= 0 && value < list.length ? list[value] : ERROR);
        }
    }
}
