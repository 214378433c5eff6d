package com.mibetro.model.database.data;

/**
 * Links a lesson and a contact, each held by its key string.
 */
public class CLessonContact extends CBase
{

	private String lesson;
	private String contact;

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

}
