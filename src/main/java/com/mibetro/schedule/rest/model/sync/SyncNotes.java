/*
 * A note from the sync JSON, tied to a lesson by lessonId, with content, a type and a target given
 * as names, a notify date string and a deleted flag. toModel builds a CNote from the id, content,
 * lesson id, type, target and deleted flag.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

public class SyncNotes implements ModelAdapter<CNote> {

    @SerializedName("noteId")
    private String noteid;
    @SerializedName("lessonId")
    private String lessonId;
    @SerializedName("content")
    private String content;
    @SerializedName("noteType")
    private String notetype;
    @SerializedName("noteTarget")
    private String notetarget;
    @SerializedName("notifyDate")
    private String notifydate;
    @SerializedName("deleted")
    private int deleted;


    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getNoteid() {
        return noteid;
    }

    public void setNoteid(String noteid) {
        this.noteid = noteid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNotetype() {
        return notetype;
    }

    public void setNotetype(String notetype) {
        this.notetype = notetype;
    }

    public String getNotetarget() {
        return notetarget;
    }

    public void setNotetarget(String notetarget) {
        this.notetarget = notetarget;
    }

    public String getNotifydate() {
        return notifydate;
    }

    public void setNotifydate(String notifydate) {
        this.notifydate = notifydate;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CNote toModel() {
        // The note id is given to the constructor, and the remaining fields are set afterwards.
        CNote result = new CNote(noteid);
        result.setContent(content);
        result.setLessonId(lessonId);

        // Type and target arrive as name strings and are resolved through valueOfWithName on the
        // CNote enums; what an unknown or null name gives depends on those methods.
        result.setNoteType(CNote.NoteType.valueOfWithName(notetype));
        result.setNoteTarget(CNote.NoteTarget.valueOfWithName(notetarget));
        // deleted is copied as the raw int.
        result.setDeleted(deleted);

        return result;
    }
}
