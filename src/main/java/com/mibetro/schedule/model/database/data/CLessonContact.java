/*
 * Holds one lesson-contact link record and turns it into a SyncLessoncontact, copying its key,
 * both key strings and its deleted state.
 */
package com.mibetro.schedule.model.database.data;

import com.mibetro.schedule.rest.model.sync.SyncLessoncontact;
import com.mibetro.schedule.sync.adapter.ModelAdapter;

/**
 * Links a lesson and a contact, each held by its key string.
 */
public class CLessonContact extends CBase implements ModelAdapter<SyncLessoncontact>
{

	private String lesson;
	private String contact;

	/**
	 * Leaves lesson and contact null until the setters fill them.
	 */
	public CLessonContact(String keyId)
	{
		super(keyId);
	}

	public CLessonContact(String keyId, String lesson, String contact)
	{
		super(keyId);
		this.lesson = lesson;
		this.contact = contact;
	}

	public String getLesson()
	{
		return lesson;
	}

	public void setLesson(String lesson)
	{
		this.lesson = lesson;
	}

	public String getContact()
	{
		return contact;
	}

	public void setContact(String contact)
	{
		this.contact = contact;
	}

	@Override
	public SyncLessoncontact toModel()
	{
		SyncLessoncontact model = new SyncLessoncontact();
		// The inherited key fills the model's lessoncontact id field.
		model.setLessoncontactid(getKeyId());
		model.setLesson(lesson);
		model.setContact(contact);
		// Copies the inherited deleted state too, not only the link fields.
		model.setDeleted(isDeleted());
		return model;
	}

}
