/*
 * Represents one timetabled lesson with a title, room, start and end times, and the day it belongs
 * to, and derives display state from its notes. setNotes scans the notes once to set the photo and
 * audio flags, the note and homework text, homework completion, the lesson-note kind and a
 * newline-joined marks string. addNote and removeNote only edit the list and leave that derived
 * state alone. Whether the lesson is running now is decided once in the full constructor and can
 * be overridden with setCurrentLesson.
 */
package com.mibetro.model.database.data;

import android.util.Log;

import com.mibetro.utils.CDateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CLesson extends CBase
{

	private String mDayId;
	private String mTitle;
	private String mRoom;
	private String mMarksShort;
	private Date mStartTime;
	private Date mEndTime;
	private List<CNote> mNotes;
	private CDay mDay;
	private LessonNote mLessonNote;
	private boolean mCurrentLesson;

	private String mNoteText;
	private String mHomeworkText;
	private boolean mHasHomeworkPhoto;
	private boolean mHasNotePhoto;
	private boolean mHasHomeworkAudio;
	private boolean mHasNoteAudio;
	private boolean isCompleteHW;

	/**
	 * A key-only instance leaves every field at its Java default, so the notes are null, the
	 * lesson-note kind is null and the lesson is not current.
	 */
	public CLesson(String keyId)
	{
		super(keyId);
	}

	public CLesson(String keyId, String dayId, String title, String room, Date startTime, Date endTime)
	{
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
		mHasHomeworkAudio = false;
		mHasNoteAudio = false;

		// Only the time of day is compared, as minutes since midnight, so the dates on the Date
		// values are ignored. If either time is null, the lesson is never current.
		if ((startTime != null) && (endTime != null))
		{
			// The calendar first holds the current instant and is read for "now" before it is
			// reused for the two lesson times, so this order matters.
			Calendar c = Calendar.getInstance(Locale.getDefault());

			int currentTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

			c.setTime(startTime);

			int startLessonTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

			c.setTime(endTime);

			int endLessonTime = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);

			// Both ends are inclusive. For example, at 10:15 now is 615 and a 10:00–10:45 lesson
			// spans 600–645, so the lesson is current; at 10:46 (646) it is not.
			mCurrentLesson = (currentTime >= startLessonTime) && (currentTime <= endLessonTime);
		}
		else
		{
			mCurrentLesson = false;
		}
	}

	/**
	 * A title that is null, empty or only whitespace makes the lesson invalid.
	 */
	public boolean isValid()
	{
		return (mTitle != null) && !mTitle.trim().isEmpty();
	}

	public void setDayId(String dayId)
	{
		mDayId = dayId;
	}

	public void setTitle(String title)
	{
		mTitle = title;
	}

	public void setRoom(String room)
	{
		mRoom = room;
	}

	public void setStartTime(Date startTime)
	{
		mStartTime = startTime;
	}

	public void setEndTime(Date endTime)
	{
		mEndTime = endTime;
	}

	public String getDayId()
	{
		return mDayId;
	}

	/**
	 * Never returns null; a missing title becomes the empty string.
	 */
	public String getTitle()
	{
		return (mTitle == null) ? "" : mTitle;
	}

	public String getRoom()
	{
		return mRoom;
	}

	public String getMarksShort()
	{
		return mMarksShort;
	}

	public Date getStartTime()
	{
		return mStartTime;
	}

	public Date getEndTime()
	{
		return mEndTime;
	}

	public String getStartTimeString()
	{
		Log.d("iSchool", "getEndTimeString" + CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mStartTime));
		return CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mStartTime);
	}

	public String getEndTimeString()
	{
		Log.d("iSchool", "getEndTimeString" + CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mEndTime));
		return CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mEndTime);
	}

	/**
	 * Resets the two photo flags and the lesson-note kind, then rebuilds them from the given list.
	 * A null list leaves the marks string and the text fields as they were.
	 */
	public void setNotes(List<CNote> notes)
	{
		mNotes = notes;
		mHasNotePhoto = false;
		mHasHomeworkPhoto = false;
		mLessonNote = LessonNote.NONE;

		if (notes != null)
		{
			boolean homework = false;
			boolean note = false;
			StringBuilder builder = new StringBuilder();

			for (CNote n : notes)
			{
				if (n.getNoteType() == CNote.NoteType.PHOTO)
				{
					if (n.getNoteTarget() == CNote.NoteTarget.HOMEWORK)
					{
						homework = true;
						mHasHomeworkPhoto = true;
					}
					else if (n.getNoteTarget() == CNote.NoteTarget.NOTE)
					{
						note = true;
						mHasNotePhoto = true;
					}
				}
				else if (n.getNoteType() == CNote.NoteType.TEXT)
				{
					if (n.getNoteTarget() == CNote.NoteTarget.HOMEWORK)
					{
						homework = true;
						// When several homework text notes exist, the last one in the list
						// supplies both the text and the completion state.
						mHomeworkText = n.getContent();
						// 101 is CNote.STATUS_HW_DONE; any other status marks the homework as not
						// done.
						isCompleteHW = (n.getStatus() == 101) ? true : false;
					}
					else if (n.getNoteTarget() == CNote.NoteTarget.NOTE)
					{
						note = true;
						mNoteText = n.getContent();
					}
				}
				else if (n.getNoteType() == CNote.NoteType.MARK)
				{
					// Adds a newline only between marks, so the marks "5" and "4" become "5\n4"
					// with no trailing newline.
					if (builder.length() > 0)

					{
						builder.append("\n");
					}

					builder.append(n.getContent());
				}
				else if (n.getNoteType() == CNote.NoteType.AUDIO)
				{
					if (n.getNoteTarget() == CNote.NoteTarget.HOMEWORK)
					{
						homework = true;
						mHasHomeworkAudio = true;
					}
					else if (n.getNoteTarget() == CNote.NoteTarget.NOTE)
					{
						note = true;
						mHasNoteAudio = true;
					}
				}
			}

			// The combined kind takes precedence; if neither flag is set, the kind stays NONE from
			// the reset above.
			if (homework && note)
			{
				mLessonNote = LessonNote.HOMEWORK_AND_NOTE;
			}
			else if (homework)
			{
				mLessonNote = LessonNote.HOMEWORK;
			}
			else if (note)
			{
				mLessonNote = LessonNote.NOTE;
			}

			// A non-null list with no MARK notes produces the empty string here, not null.
			mMarksShort = builder.toString();
		}
	}

	public List<CNote> getNotes()
	{
		return mNotes;
	}

	/**
	 * Appends without recomputing flags or marks; call setNotes to refresh them.
	 */
	public void addNote(CNote note)
	{
		if (mNotes == null)
		{
			mNotes = new ArrayList<CNote>();
		}

		mNotes.add(note);
	}

	public void removeNote(CNote note)
	{
		if (mNotes != null)
		{
			mNotes.remove(note);
		}
	}

	public void setDay(CDay day)
	{
		mDay = day;
	}

	public CDay getDay()
	{
		return mDay;
	}

	public boolean hasNotePhoto()
	{
		return mHasNotePhoto;
	}

	public boolean hasNoteAudio()
	{
		return mHasNoteAudio;
	}

	public LessonNote getLessonNote()
	{
		return mLessonNote;
	}

	public void setLessonNote(LessonNote type)
	{
		mLessonNote = type;
	}

	public void setCurrentLesson(boolean select)
	{
		mCurrentLesson = select;
	}

	public boolean isCurrentLesson()
	{
		return mCurrentLesson;
	}

	public String getNoteText()
	{
		return mNoteText;
	}

	public String getHomeworkText()
	{
		return mHomeworkText;
	}

	public boolean isCompleteHomeWork()
	{
		return isCompleteHW;
	}

	public void completeHomeWork(boolean falge)
	{
		isCompleteHW = falge;
	}

	public boolean hasHomeworkPhoto()
	{
		return mHasHomeworkPhoto;
	}

	public boolean hasHomeworkAudio()
	{
		return mHasHomeworkAudio;
	}

	public void setHomeworkText(String homeworkText)
	{
		this.mHomeworkText = homeworkText;
	}

	public void setHasHomeworkPhoto(boolean mHasHomeworkPhoto)
	{
		this.mHasHomeworkPhoto = mHasHomeworkPhoto;
	}

	public enum LessonNote
	{
		NONE, HOMEWORK, NOTE, HOMEWORK_AND_NOTE, ERROR;

		/**
		 * Out-of-range indices give ERROR instead of an exception.
		 */
		public static final LessonNote valueOf(int index)
		{
			LessonNote[] array = LessonNote.values();
			return (index >= 0 && index < array.length) ? array[index] : ERROR;
		}
	}

	/**
	 * Plain display slots that default to 0; nothing in this class reads them.
	 */
	private int colorIndex = 0;

	public int getColorIndex()
	{
		return colorIndex;
	}

	public void setColorIndex(int colorIndex)
	{
		this.colorIndex = colorIndex;
	}

	private int lessonIndex = 0;

	public int getLessonIndex()
	{
		return lessonIndex;
	}

	public void setLessonIndex(int lessonIndex)
	{
		this.lessonIndex = lessonIndex;
	}
}
