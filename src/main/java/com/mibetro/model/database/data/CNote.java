/*
 * One item attached to a lesson through lessonId: text, photo, mark or audio content aimed at
 * homework, a note or marks, with an integer status. The enums decode stored ordinals, and the
 * ordinal getters encode a null type or target as ERROR.
 */
package com.mibetro.model.database.data;

public class CNote extends CBase {
	
	/**
	 * CLesson.setNotes compares a homework text note's status with 101 to decide completion. 100
	 * is the neutral value.
	 */
	public final static int STATUS_NONE = 100, STATUS_HW_DONE = 101;
			
    private String mLessonId;
    private NoteType mNoteType;
    private NoteTarget mNoteTarget;
    private String mContent;
    private int status;

    public enum NoteTarget {
        NONE, HOMEWORK, NOTE, MARKS, ERROR;

        /**
         * Out-of-range ordinals give ERROR. Because ERROR is last, a null target encoded through
         * getNoteTargetOrdinal as 4 decodes back to ERROR.
         */
        public static final NoteTarget valueOf(int index) {
            NoteTarget[] array = NoteTarget.values();
            return (index >= 0 && index < array.length) ? array[index] : ERROR;
        }
    }

    public enum NoteType {
        NONE, TEXT, PHOTO, MARK, AUDIO, ERROR;

        /**
         * Same fallback as NoteTarget. An out-of-range value such as 6 decodes to ERROR, which
         * CLesson.setNotes skips because it matches none of its branches.
         */
        public static final NoteType valueOf(int index) {
            NoteType[] array = NoteType.values();
            return (index >= 0 && index < array.length) ? array[index] : ERROR;
        }
    }

    public CNote(String keyId, String lessonId, NoteType noteType, NoteTarget noteTarget, String content , int status) {
        super(keyId);

        mLessonId = lessonId;
        mNoteType = noteType;
        mNoteTarget = noteTarget;
        mContent = content;
        this.status = status;
    }

    public void setLessonId(String lessonId) {
       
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
     * Encodes a null type as ERROR's ordinal, which is 5.
     */
    public int getNoteTypeOrdinal() {
        return (mNoteType != null) ? mNoteType.ordinal() : NoteType.ERROR.ordinal();
    }

    public int getNoteTargetOrdinal() {
        return (mNoteTarget != null) ? mNoteTarget.ordinal() : NoteTarget.ERROR.ordinal();
    }
    
    public int getStatus () {
    	return status;
    }
    
    public void setStatus ( int status ) {
    	this.status = status;
    }
}
