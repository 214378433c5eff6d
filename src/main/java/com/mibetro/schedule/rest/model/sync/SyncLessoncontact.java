/*
 * Gson form of a lesson-contact link, where lesson holds the lesson's title and contact holds the
 * contact's key, both as strings. toModel passes the id, lesson and contact to the CLessonContact
 * constructor in that order and then copies the deleted flag. Nothing is parsed or looked up, so
 * the title and key reach the model exactly as received.
 */
package com.mibetro.schedule.rest.model.sync;

import com.google.gson.annotations.SerializedName;
import com.mibetro.schedule.model.database.data.CLessonContact;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

/**
 * Link of a lesson (by its title) to a contact (by its key).
 */
public class SyncLessoncontact implements ModelAdapter<CLessonContact> {

    @SerializedName("lessoncontactid")
    private String lessoncontactid;
    @SerializedName("lesson")
    private String lesson;
    @SerializedName("contact")
    private String contact;
    @SerializedName("deleted")
    private int deleted;

    public void setLessoncontactid(String lessoncontactid) {
        this.lessoncontactid = lessoncontactid;
    }

    public void setLesson(String lesson) {
        this.lesson = lesson;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    @Override
    public CLessonContact toModel() {
        CLessonContact result = new CLessonContact(lessoncontactid, lesson, contact);
        result.setDeleted(deleted);

        return result;
    }
}
