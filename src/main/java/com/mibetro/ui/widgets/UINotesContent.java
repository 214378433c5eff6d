/*
 * Edits the text, photos and audio clips attached to one lesson and stores them in the note
 * database. It works in one of two modes, homework or note. The host supplies the lesson through
 * INotesContentListener and must be set before initWithHomework. That call loads both text notes,
 * any reminder tied to the homework note, and the media of the chosen mode. OnSwitch and
 * saveIfNeed write the edit field back into the note of the current mode (mOldNoteTarget),
 * creating it when the text is non-empty and deleting it when empty. The homework checkbox creates
 * a reminder a configured number of minutes before the lesson, and the photo cells call back here
 * to preview or delete.
 */
package com.mibetro.ui.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.data.CNote;
import com.mibetro.model.database.data.CNotification;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBNote;
import com.mibetro.model.database.entities.DBNotification;
import com.mibetro.schedule.R;
import com.mibetro.ui.cells.UIPhotoCell;
import com.mibetro.ui.text_viewes.UITextEdit;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CFileProvider;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.CUtils;
import com.support.utils.CUIUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UINotesContent extends LinearLayout implements View.OnClickListener, UIPhotoCell.OnPhotoListener {

    /**
     * Upper limit, applied separately to photos and to audio clips of the current mode when
     * enabling the add buttons; onClick compares it with the total number of cells in the strip
     * instead.
     */
    private static final int PHOTO_COUNT = 5;

    /**
     * Runs on a user tap, not on setChecked calls, so restoring the box state in initWithHomework
     * creates nothing. On check it first makes sure a homework text note exists, because the
     * reminder is stored with that note's key as its parent; unchecking only removes the reminder
     * row.
     */
    private View.OnClickListener mCheckBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCheckBox.isChecked()) {
                if (mHWText == null) {
                    // The homework note is built from whatever the field holds at this moment,
                    // even if empty, and is saved at once so the reminder has a stored parent.
                    mHWText = new CNote(DBBase.GenUUID(), mINotesContentListener.getLesson().getKeyId(),
                            CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK, mEditText.getText().toString(), 0);
                    DBNote.update(mHWText);
                }
                if (mNotification == null) {
                    Calendar calendarTime = Calendar.getInstance(Locale.getDefault());
                    calendarTime.setTime(mINotesContentListener.getLesson().getStartTime());

                    // The reminder takes its date from the lesson day and its hour and minute from
                    // the lesson start, then moves back by the configured minutes. For example, a
                    // 09:30 start with a setting of 45 gives 08:45 that day, and Calendar.add
                    // carries a larger setting into the previous day.
                    Calendar calendarDate = Calendar.getInstance(Locale.getDefault());
                    calendarDate.setTime(mINotesContentListener.getLesson().getDay().getDay());
                    calendarDate.set(Calendar.HOUR_OF_DAY, calendarTime.get(Calendar.HOUR_OF_DAY));
                    calendarDate.set(Calendar.MINUTE, calendarTime.get(Calendar.MINUTE));
                    calendarDate.add(Calendar.MINUTE, -1 * CSettings.getInstance().getHomeworkTimeNotification());
                    // Seconds and milliseconds are zeroed so the alarm falls exactly on the
                    // minute.
                    calendarDate.set(Calendar.MILLISECOND, 0);
                    calendarDate.set(Calendar.SECOND, 0);
                    mNotification = new CNotification(DBBase.GenUUID(),
                            mHWText.getKeyId(), createNotificationMessage(), calendarDate.getTime(),
                            1);
                }
                // Saved on every check, so a reminder removed by an earlier uncheck but still held
                // in mNotification is written back with the same key.
                DBNotification.update(mNotification);
                if (mINotesContentListener != null) {
                    mINotesContentListener.onCheckBoxChecked(mNotification);
                    mCheckBox.setChecked(true);
                }
            } else {
                if (mNotification != null && !mCheckBox.isChecked()) {
                    // Only the database row is removed; mNotification keeps the object, which is
                    // reused if the box is checked again.
                    DBNotification.deleteItem(mNotification);
                }
            }

        }
    };
    private UITextEdit mEditText;
    private ImageButton mBtnAddPhoto;
    private UIRecorderButton mBtnRecorder;
    private Chronometer mTimeRecording;

    private LinearLayout mPhotoLayout;

    /**
     * Homework-target text note for this lesson, or null when none is stored.
     */
    private CNote mHWText;
    /**
     * Note-target text note for this lesson, or null when none is stored.
     */
    private CNote mNoteText;
    /**
     * Target whose text and media are currently shown; OnSwitch and saveIfNeed use it to know
     * which note the field's text belongs to.
     */
    private CNote.NoteTarget mOldNoteTarget;

    private CheckBox mCheckBox;
    /**
     * Reminder whose parent is mHWText; after an uncheck this can be non-null while its row is
     * gone.
     */
    private CNotification mNotification;

    private UINotesContent.INotesContentListener mINotesContentListener;

    /**
     * Host callbacks; getLesson is called by the load, save, reminder and insert paths, so it must
     * return the lesson whenever the view is in use.
     */
    public interface INotesContentListener {
        void onAddPhotoClick();

        void insertAudio(String uri);

        CLesson getLesson();

        void previewImage(Uri uri);

        void previewAudio(CNote cNote);

        void onCheckBoxChecked(CNotification notification);
    }

    public UINotesContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNotesContentListener(INotesContentListener listener) {
        mINotesContentListener = listener;
    }

    @SuppressLint("StringFormatMatches")
    private String createNotificationMessage() {
        String plurals;
        final String localizedStrings = getResources().getString(R.string.locale);
        if (localizedStrings.equals("ru") || localizedStrings.equals("de") || localizedStrings.equals("cs")) {
            plurals = String.format(getContext().getString(R.string.home_work_notification),
                    mINotesContentListener.getLesson().getTitle());
        } else {
            plurals = String.format(getContext().getString(R.string.home_work_notification),
                    mINotesContentListener.getLesson().getTitle(),
                    CDateUtils.dateToString(CDateUtils.DAY_IGNORE_TIME_FORMATTER,
                            mINotesContentListener.getLesson().getDay().getDay()));
        }
        return plurals;
    }

    @Override
    protected void onFinishInflate() {

        // Child views exist only once inflation finishes, so lookups and listener wiring happen
        // here; each id must be present in the layout, as the views are used without null checks.
        mEditText = (UITextEdit) findViewById(R.id.editText);
        mBtnAddPhoto = (ImageButton) findViewById(R.id.btnAddPhoto);
        mBtnRecorder = (UIRecorderButton) findViewById(R.id.btnAddAudio);
        mPhotoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        mTimeRecording = (Chronometer) findViewById(R.id.timeRecording);
        mCheckBox = (CheckBox) findViewById(R.id.checkHomework);
        mCheckBox.setTypeface(CUtils.font(2));
        mEditText.setTypeface(CUtils.font(2));
        mBtnAddPhoto.setOnClickListener(this);
        mCheckBox.setOnClickListener(mCheckBoxListener);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        mTimeRecording.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Shows time since setBase as minutes and seconds: 75000 ms gives 75000/60000 = 1
                // and 75 % 60 = 15, shown as 01:15. The minutes are not wrapped, so past 99 they
                // show three digits.
                long elapsedMillis = (SystemClock.elapsedRealtime() - chronometer.getBase());
                chronometer.setText(String.format(Locale.getDefault(), "%02d:%02d",
                        elapsedMillis / 60000, (elapsedMillis / 1000) % 60));
            }
        });
        mBtnRecorder.setAudioRecorderListener(new UIRecorderButton.AudioRecorderListener() {
            @Override
            public void OnHintAudioRecording(String message) {

            }

            @Override
            public boolean supportAddAudio() {
                return true;
            }

            @Override
            public void OnStopAudioRecording(String filename) {
                // The host receives the bare file name the recorder wrote into the app files
                // directory, not a full path.
                mTimeRecording.stop();
                mTimeRecording.setVisibility(GONE);
                if (mINotesContentListener != null) {
                    mINotesContentListener.insertAudio(filename);
                }
            }

            @Override
            public void OnStartAudioRecording() {
                mTimeRecording.setVisibility(VISIBLE);
                // Base is reset to now so the display starts from 00:00.
                mTimeRecording.setBase(SystemClock.elapsedRealtime());
                mTimeRecording.start();
            }
        });
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // Counts every cell in the strip, photos and clips together, so with 3 photos and 2 clips
        // a tap does nothing even while the button is enabled.
        if (mPhotoLayout.getChildCount() < PHOTO_COUNT) {
            if (mINotesContentListener != null) {
                mINotesContentListener.onAddPhotoClick();
            }
        }
    }

    /**
     * Does nothing until a listener is set. Reads both text notes regardless of mode so either can
     * be saved later. The box is ticked only when a reminder exists for the homework note.
     */
    public void initWithHomework(boolean isShowHomework) {
        if (mINotesContentListener != null) {
            CLesson cLesson = mINotesContentListener.getLesson();
            mHWText = DBNote.getItemOf(cLesson.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK);
            mNoteText = DBNote.getItemOf(cLesson.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.NOTE);
            if (mHWText != null) {
                mNotification = DBNotification.getItemByParentId(mHWText.getKeyId());
                if (mNotification != null) {
                    mCheckBox.setChecked(true);
                }
            }

            if (isShowHomework) {
                mOldNoteTarget = CNote.NoteTarget.HOMEWORK;
                mEditText.setHint(R.string.add_homework_hint);
                mEditText.setText(mHWText != null ? mHWText.getContent() : "");
            } else {
                mOldNoteTarget = CNote.NoteTarget.NOTE;
                mEditText.setHint(R.string.add_note_hint);
                mEditText.setText(mNoteText != null ? mNoteText.getContent() : "");
                // Note mode hides the checkbox, since reminders attach only to the homework note.
                mCheckBox.setVisibility(GONE);
            }

            String lessonId = cLesson.getKeyId();
            // Media are read for the chosen target only, so each mode shows its own photos and
            // clips.
            List<CNote> photoList = DBNote.getItemsOf(lessonId, CNote.NoteType.PHOTO, mOldNoteTarget);
            List<CNote> audioList = DBNote.getItemsOf(lessonId, CNote.NoteType.AUDIO, mOldNoteTarget);
            loadMedia(photoList, audioList);
        }
    }

    /**
     * Re-reads the reminder so the label reflects rows saved elsewhere. With no homework note, the
     * reminder already held, if any, is used. With no reminder, the label is left unchanged.
     */
    public void refreshCheckBox() {
        if (mHWText != null) {
            mNotification = DBNotification.getItemByParentId(mHWText.getKeyId());
        }
        if (mNotification != null) {
            String date = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, mNotification.getAlarmTime());
            String time = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mNotification.getAlarmTime());
            String remindText = String.format(Locale.getDefault(), getContext().getString(R.string.remind_hw), date, time);
            mCheckBox.setText(remindText);
        }
    }

    private void loadMedia(List<CNote> photoList, List<CNote> audioList) {

        // The strip is rebuilt from scratch so no cells of the other mode remain.
        mPhotoLayout.removeAllViews();

        LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (photoList != null) {
            // Photo cells come first and audio cells after them; photos show a thumbnail built
            // from the stored path, clips a fixed icon.
            for (CNote item : photoList) {
                UIPhotoCell uiPhotoCell = (UIPhotoCell) vi.inflate(R.layout.cell_photo, null);
                mPhotoLayout.addView(uiPhotoCell);
                uiPhotoCell.show(item, CBitmapUtils.getThumbnailBitmap(getContext(), item.getContent()), this);
            }
        }

        if (audioList != null) {
            for (CNote item : audioList) {
                UIPhotoCell uiPhotoCell = (UIPhotoCell) vi.inflate(R.layout.cell_photo, null);
                mPhotoLayout.addView(uiPhotoCell);
                uiPhotoCell.show(item, R.drawable.ic_audio_file, this);
            }
        }
        // Each add button is judged by its own list: with 5 photos and 2 clips the photo button is
        // disabled while the recorder stays enabled. A null list counts as empty.
        mBtnAddPhoto.setEnabled((photoList == null) || (photoList.size() < PHOTO_COUNT));
        mBtnRecorder.setEnabled((audioList == null) || (audioList.size() < PHOTO_COUNT));
    }

    @Override
    public void OnPreviewPhoto(UIPhotoCell uiPhotoCell, CNote item) {
        boolean isFirst = true;
        for (int i = 0; i < mPhotoLayout.getChildCount(); i++) {
            UIPhotoCell uiPhotoCell1 = (UIPhotoCell) mPhotoLayout.getChildAt(i);
            if (uiPhotoCell1.isVisibleDeleteButton()) {
                isFirst = false;
            }
            uiPhotoCell1.showDeletaButton(false);
        }

        if (isFirst) {
            if (mINotesContentListener != null) {
                if (item.getNoteType() == CNote.NoteType.PHOTO) {
                    Uri pictureUri = Uri.parse(CFileProvider.CONTENT_URI + item.getContent());
                    mINotesContentListener.previewImage(pictureUri);
                } else if (item.getNoteType() == CNote.NoteType.AUDIO) {
                    mINotesContentListener.previewAudio(item);
                }
            }
        }
    }

    @Override
    public void OnRemovePhoto(UIPhotoCell uiPhotoCell, CNote item) {
        mPhotoLayout.removeView(uiPhotoCell);
        DBNote.deleteItem(item);
        mBtnAddPhoto.setEnabled(mPhotoLayout.getChildCount() < PHOTO_COUNT);
    }

    @Override
    public void OnShowDelete(UIPhotoCell cCell, CNote item) {
        // Shows the delete button on the given cell and hides it on every other, so at most one is
        // visible.
        for (int i = 0; i < mPhotoLayout.getChildCount(); i++) {
            UIPhotoCell uiPhotoCell1 = (UIPhotoCell) mPhotoLayout.getChildAt(i);
            uiPhotoCell1.showDeletaButton(cCell == uiPhotoCell1);
        }
    }

    /**
     * Does nothing when the target is unchanged. The field still holds the text of the target
     * being left, so each branch first saves or deletes that target's note and only then loads the
     * new target's text.
     */
    public void OnSwitch(CNote.NoteTarget noteTarget) {
        if (mOldNoteTarget != noteTarget) {
            mOldNoteTarget = noteTarget;
            if (noteTarget == CNote.NoteTarget.HOMEWORK) {
                mEditText.setHint(R.string.add_homework_hint);
                // Leaving note mode: non-empty text is stored in the note-target note, and empty
                // text deletes it.
                if (mEditText.getText() != null && mEditText.getText().length() > 0) {
                    if (mNoteText != null) {
                        mNoteText.setContent(mEditText.getText().toString());
                    } else {
                        mNoteText = new CNote(DBBase.GenUUID(), mINotesContentListener.getLesson().getKeyId(),
                                CNote.NoteType.TEXT, CNote.NoteTarget.NOTE, mEditText.getText().toString(), 0);
                    }
                    DBNote.update(mNoteText);
                } else {
                    if (mNoteText != null) {
                        DBNote.deleteItem(mNoteText);
                        mNoteText = null;
                    }
                }

                // Without a homework note there is no reminder, so the label previews one: the
                // lesson day's date plus the start time moved back by the setting. For example, 30
                // minutes is 1,800,000 ms, turning 10:00 into 09:30.
                if (mHWText != null) {
                    refreshCheckBox();
                } else {
                    long remindDateLong = mINotesContentListener.getLesson().getStartTime().getTime() - CSettings.getInstance()
                            .getHomeworkTimeNotification() * 60 * 1000;

                    String date = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, mINotesContentListener
                            .getLesson().getDay().getDay());
                    String time = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, new Date(remindDateLong));
                    time = String.format(getContext().getString(R.string.remind_hw), date, time);
                    mCheckBox.setText(time);
                }

                mEditText.setText(mHWText != null ? mHWText.getContent() : "");
                mCheckBox.setVisibility(VISIBLE);
            } else if (noteTarget == CNote.NoteTarget.NOTE) {
                mEditText.setHint(R.string.add_note_hint);
                // Leaving homework mode: empty text deletes the homework note only while the box
                // is unchecked, as a reminder may still point at it.
                if (mEditText.getText() != null && mEditText.getText().length() > 0) {
                    if (mHWText != null) {
                        mHWText.setContent(mEditText.getText().toString());
                    } else {
                        mHWText = new CNote(DBBase.GenUUID(), mINotesContentListener.getLesson().getKeyId(),
                                CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK, mEditText.getText().toString(), 0);
                    }
                    DBNote.update(mHWText);
                } else {
                    if (mHWText != null && !mCheckBox.isChecked()) {
                        DBNote.deleteItem(mHWText);
                        mHWText = null;
                    }
                }
                mEditText.setText(mNoteText != null ? mNoteText.getContent() : "");
                mCheckBox.setVisibility(GONE);
            }

            // Media are reloaded for the new target after the text has been switched.
            String lessonId = mINotesContentListener.getLesson().getKeyId();
            List<CNote> photoList = DBNote.getItemsOf(lessonId, CNote.NoteType.PHOTO, noteTarget);
            List<CNote> audioList = DBNote.getItemsOf(lessonId, CNote.NoteType.AUDIO, noteTarget);
            loadMedia(photoList, audioList);
        }
    }

    /**
     * Writes the field into the note of the current target, creating it when missing and deleting
     * it when the field is empty. It then re-saves the other text note if that note has content.
     * An empty homework field keeps its note when the note's status is 101 or the box is checked.
     */
    public void saveIfNeed() {
        if (mOldNoteTarget == CNote.NoteTarget.HOMEWORK) {
            if (mEditText.getText() != null && mEditText.getText().length() > 0) {
                if (mHWText != null) {
                    mHWText.setContent(mEditText.getText().toString());
                } else {
                    mHWText = new CNote(DBBase.GenUUID(), mINotesContentListener.getLesson().getKeyId(),
                            CNote.NoteType.TEXT, mOldNoteTarget, mEditText.getText().toString(), 0);
                }
                DBNote.update(mHWText);
            } else {
                if (mHWText != null && mHWText.getStatus() != 101) {
                    if (!mCheckBox.isChecked()) {
                        DBNote.deleteItem(mHWText);
                        mHWText = null;
                    }
                }
            }
            if (mNoteText != null) {
                // The other note is not in the field, so it is saved with the content it already
                // holds.
                if (mNoteText.getContent() != null) {
                    DBNote.update(mNoteText);
                }
            }
        } else if (mOldNoteTarget == CNote.NoteTarget.NOTE) {
            if (mEditText.getText() != null && mEditText.getText().length() > 0) {
                if (mNoteText != null) {
                    mNoteText.setContent(mEditText.getText().toString());
                } else {
                    mNoteText = new CNote(DBBase.GenUUID(), mINotesContentListener.getLesson().getKeyId(),
                            CNote.NoteType.TEXT, mOldNoteTarget, mEditText.getText().toString(), 0);
                }
                DBNote.update(mNoteText);
            } else {
                if (mNoteText != null) {
                    DBNote.deleteItem(mNoteText);
                    mNoteText = null;
                }
            }
            if (mHWText != null) {
                if (mHWText.getContent() != null) {
                    DBNote.update(mHWText);
                }
            }
        }
    }

    /**
     * Appends a cell for a photo note. The limit counts stored notes of the current target, so the
     * new note is included only if it was saved before this call.
     */
    public void insertPhoto(Bitmap bmp, CNote cNote) {
        UIPhotoCell uiPhotoCell = (UIPhotoCell) CUIUtils.inflate(getContext(), R.layout.cell_photo);
        mPhotoLayout.addView(uiPhotoCell);
        uiPhotoCell.show(cNote, bmp, this);
        String lessonId = mINotesContentListener.getLesson().getKeyId();
        int cnt = DBNote.getItemsCountOf(lessonId, CNote.NoteType.PHOTO, mOldNoteTarget);
        mBtnAddPhoto.setEnabled(cnt < PHOTO_COUNT);
    }

    /**
     * Appends a cell for a clip with the given drawable and applies the same stored-count limit to
     * the recorder button.
     */
    public void insertAudio(int resId, CNote cNote) {
        UIPhotoCell uiPhotoCell = (UIPhotoCell) CUIUtils.inflate(getContext(), R.layout.cell_photo);
        mPhotoLayout.addView(uiPhotoCell);
        uiPhotoCell.show(cNote, resId, this);
        String lessonId = mINotesContentListener.getLesson().getKeyId();
        int cnt = DBNote.getItemsCountOf(lessonId, CNote.NoteType.AUDIO, mOldNoteTarget);
        mBtnRecorder.setEnabled(cnt < PHOTO_COUNT);
    }
}
