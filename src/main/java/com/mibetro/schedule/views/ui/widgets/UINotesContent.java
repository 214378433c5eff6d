/*
 * Edits a lesson's homework or note text, shows that target's photo and audio attachments, and
 * manages a homework reminder checkbox. The host supplies the lesson through INotesContentListener
 * and receives add-photo, preview, audio and reminder events. The listener must be set before
 * initWithHomework, which loads nothing without it. mOldNoteTarget records which target the editor
 * shows: OnSwitch saves the editor text into the target being left and loads the other, and
 * saveIfNeed writes the current text back through DBNote. Photo and audio cells share one strip,
 * and UIRecorderButton callbacks drive the recording timer.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CDay;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.data.CNotification;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.model.database.entities.DBNotification;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.views.ui.cells.UIPhotoCell;
import com.mibetro.schedule.views.ui.text_viewes.UITextEdit;
import com.support.utils.CUIUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Locale;

public class UINotesContent extends LinearLayout implements View.OnClickListener, UIPhotoCell.OnPhotoListener {
    /**
     * Cap applied separately to photos and to audio clips of the current target; once a type has 5
     * stored items, its add button is disabled.
     */
    private static final int PHOTO_COUNT = 5;

    private UITextEdit mEditText;

    /**
     * Host callbacks; most methods read the lesson through this, and many call it without a null
     * check, so it must be set before they run.
     */
    private INotesContentListener mINotesContentListener;
    private ImageButton mBtnAddPhoto;
    private UIRecorderButton mBtnRecorder;
    private LinearLayout mPhotoLayout;
    private CheckBox mCheckBox;
    /**
     * Target whose text and media are currently shown: HOMEWORK, NOTE, or whatever OnSwitch last
     * received. Every media query and count filters by it.
     */
    private CNote.NoteTarget mOldNoteTarget;

    /**
     * Cached homework and note text rows for the lesson; null when none is stored or after a blank
     * one has been deleted.
     */
    private CNote mHWText;
    private CNote mNoteText;
    /**
     * Reminder whose parent key is mHWText's key; null while the reminder is off.
     */
    private CNotification mNotification;
    private Chronometer mTimeRecording;

    public interface INotesContentListener {
         void onAddPhotoClick();
         void previewImage(String fileName);
         void previewAudio(CNote note);
         void insertAudio(String record);
         CLesson getLesson();
         void onCheckBoxChecked(CNotification notification);
    }
    public void setNotesContentListener(INotesContentListener notesContentListener) {
        mINotesContentListener = notesContentListener;
    }

    public UINotesContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after the click has toggled the box, so isChecked gives the new state. Checking creates
     * any missing homework note and a reminder, then stores the reminder; unchecking deletes the
     * stored reminder.
     */
    private View.OnClickListener mCheckBoxListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
              if(mCheckBox.isChecked()) {
                  // создание нового HW
                  if (mHWText == null) {
                      // The new homework note takes the current editor text and is stored at once,
                      // so the reminder below has a parent key.
                      mHWText = new CNote(DBBase.GenUUID(), mINotesContentListener.getLesson().getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK, mEditText.getText().toString(),0);
                      DBNote.update(mHWText);
                  }
                  // Создание уведомления о ДЗ
                  if (mNotification == null) {
                      // Alarm is the lesson day's date with the lesson's start hour and minute,
                      // minus the homework reminder setting in minutes, with seconds and
                      // milliseconds zeroed. Example: a start of 09:30 and a setting of 15 give
                      // 09:15 on the lesson day; the subtraction can roll back into the previous
                      // day.
                      Calendar hwCal = Calendar.getInstance(Locale.getDefault());
                      hwCal.setTime(mINotesContentListener.getLesson().getStartTime());
                      Calendar alarmTime = Calendar.getInstance(Locale.getDefault());
                      Date date = mINotesContentListener.getLesson().getDay().getDay();
                      alarmTime.setTime(date);
                      alarmTime.set(Calendar.HOUR_OF_DAY, hwCal.get(Calendar.HOUR_OF_DAY));
                      alarmTime.set(Calendar.MINUTE, hwCal.get(Calendar.MINUTE));
                      alarmTime.add(Calendar.MINUTE, CSettings.getInstance().getHomeworkTimeNotification() * -1);
                      alarmTime.set(Calendar.SECOND,0);
                      alarmTime.set(Calendar.MILLISECOND,0);

                      // The parent key is the homework note's key, which is how initWithHomework
                      // and refreshCheckBox find this reminder again.
                      mNotification = new CNotification(DBBase.GenUUID(), mHWText.getKeyId(),createNotificationMessage(),alarmTime.getTime(),1);
                  }

                  // Stored on every check, including when the reminder already existed.
                  DBNotification.update(mNotification);
                  if(mINotesContentListener != null) {
                    mINotesContentListener.onCheckBoxChecked(mNotification);
                    mCheckBox.setChecked(true);
                  }
              }
              else {
                  if(mNotification != null ) {
                      if(!mCheckBox.isChecked()) {
                          DBNotification.deleteItem(mNotification);
                          mNotification = null;
                      }
                  }
              }
        }
    };

    /**
     * Fills the resource template with the lesson title; if that template holds a conversion that
     * rejects a string, the English literal is used instead.
     */
    private String createNotificationMessage() {
        String huTemplateMessage;
        try {
             huTemplateMessage = String.format(getContext().getString(R.string.home_work_notification),mINotesContentListener.getLesson().getTitle());
        }catch (IllegalFormatConversionException e) {
            huTemplateMessage = String.format("Please don't forget to do your homework %1$s",mINotesContentListener.getLesson().getTitle());
        }
        return huTemplateMessage;
    }

    @Override
    protected void onFinishInflate() {
        mEditText = (UITextEdit) findViewById(R.id.editText);
        mBtnAddPhoto = (ImageButton) findViewById(R.id.btnAddPhoto);
        mBtnRecorder = (UIRecorderButton) findViewById(R.id.btnAddAudio);

        mPhotoLayout = (LinearLayout) findViewById(R.id.photoLayout);
        mTimeRecording = (Chronometer) findViewById(R.id.timeRecording);

        mCheckBox = (CheckBox) findViewById(R.id.checkHomework);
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
                // Shows the time elapsed since the base set on recording start as minutes and
                // seconds. Example: 125000 ms gives 02:05; minutes wrap at 60, so 3725000 ms also
                // shows 02:05.
                long elapsed = SystemClock.elapsedRealtime() - chronometer.getBase();
                chronometer.setText(String.format(Locale.getDefault(), "%02d:%02d", elapsed / 60000 % 60, elapsed / 1000 % 60));
            }
        });
        mBtnRecorder.setAudioRecorderListener(new UIRecorderButton.AudioRecorderListener() {

            @Override
            public boolean supportAddAudio() {
                // UIRecorderButton asks this before each start and stop, so recording only happens
                // while RECORD_AUDIO is granted.
                return (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);
            }

            @Override
            public void OnStartAudioRecording() {
                mTimeRecording.setVisibility(VISIBLE);
                // The base is reset to now so the tick handler counts from zero for each
                // recording.
                mTimeRecording.setBase(SystemClock.elapsedRealtime());
                mTimeRecording.start();
            }


            @Override
            public void OnStopAudioRecording(String record) {
                // The timer stops and hides before the host receives the file name; no cell is
                // added here.
                mTimeRecording.stop();
                mTimeRecording.setVisibility(GONE);
                if (mINotesContentListener != null)
                    mINotesContentListener.insertAudio(record);
            }

            @Override
            public void OnHintAudioRecording(String message) {

            }
        });

        super.onFinishInflate();
    }

    @Override
    public void onClick(View view) {
        // Only stored photos are counted against PHOTO_COUNT, as in loadMedia and insertPhoto.
        if (mINotesContentListener != null) {
            if (DBNote.getItemsCountOf(mINotesContentListener.getLesson().getKeyId(), CNote.NoteType.PHOTO, mOldNoteTarget) < PHOTO_COUNT)
                mINotesContentListener.onAddPhotoClick();
        }
    }

    /**
     * Loads the lesson's stored homework and note texts and the homework reminder. It then shows
     * homework (show true) or the note, together with that target's media.
     */
    public void initWithHomework(boolean show) {
        CLesson lesson = null;
        if (mINotesContentListener != null) {
            lesson = mINotesContentListener.getLesson();
            mHWText = DBNote.getItemOf(lesson.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK);
            mNoteText = DBNote.getItemOf(lesson.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.NOTE);
            if (mHWText != null) {
                mNotification = DBNotification.getItemByParentId(mHWText.getKeyId());
                // A stored reminder checks the box; without one, the box keeps whatever state it
                // had.
                if (mNotification != null) {
                    mCheckBox.setChecked(true);
                }
            }
            if (show) {
                // The homework target also shows the checkbox and refreshes its reminder label.
                mOldNoteTarget = CNote.NoteTarget.HOMEWORK;
                mEditText.setHint(R.string.add_homework_hint);
                mEditText.setText(mHWText != null ? mHWText.getContent() : "");
                mCheckBox.setVisibility(View.VISIBLE);
                refreshCheckBox();
            } else {
                mOldNoteTarget = CNote.NoteTarget.NOTE;
                mEditText.setHint(R.string.add_note_hint);
                mEditText.setText(mNoteText != null ? mNoteText.getContent() : "");
                mCheckBox.setVisibility(View.GONE);
            }
            String key = lesson.getKeyId();
            List<CNote> photos = DBNote.getItemsOf(key, CNote.NoteType.PHOTO, mOldNoteTarget);
            List<CNote> audios = DBNote.getItemsOf(key, CNote.NoteType.AUDIO, mOldNoteTarget);
            loadMedia(photos, audios);
        }
    }


    /**
     * With a notification, its stored alarm time is shown. Without one, the day and the start time
     * less the homework reminder setting are shown instead.
     */
    public void refreshCheckBox() {
        // Re-reads the reminder from the database when a homework note exists, so a reminder
        // stored or deleted elsewhere is reflected; without a homework note, the cached field is
        // used.
        if (mHWText != null) {
            mNotification = DBNotification.getItemByParentId(mHWText.getKeyId());
        }
        if (mNotification != null){
              String day = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, mNotification.getAlarmTime());
              String time = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, mNotification.getAlarmTime());
              String remind = String.format(Locale.getDefault(),getContext().getString(R.string.remind_hw), day, time);
              mCheckBox.setText(remind);
        }else{

        // The day comes from the lesson's day record and is not shifted by the subtraction, so a
        // start of 00:10 with a 30-minute setting shows 23:40 on the lesson day.
        CLesson lesson = mINotesContentListener.getLesson();
        CDay cday = DBDay.getItemBy(lesson.getDayId());
        Date date = cday.getDay();
        Date startTime = lesson.getStartTime();
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(startTime);
        calendar.add(Calendar.MINUTE, -CSettings.getInstance().getHomeworkTimeNotification());

        String day = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, date);
        String time = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, calendar.getTime());
        String remind = String.format(Locale.getDefault(),getContext().getString(R.string.remind_hw), day, time);
        mCheckBox.setText(remind);
        }
    }

    /**
     * Rebuilds the strip from scratch: photos first, then audio clips, each as a cell that calls
     * back into this widget. The add buttons are enabled from the list sizes, and a null list
     * counts as none.
     */
    private void loadMedia(List<CNote> photos, List<CNote> audios) {
        mPhotoLayout.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (photos != null) {
            for (CNote note : photos) {
                UIPhotoCell cell = (UIPhotoCell) inflater.inflate(R.layout.cell_photo, null);
                mPhotoLayout.addView(cell);
                Bitmap bitmap = null;
                // If the thumbnail cannot be loaded, the stack trace is printed and the cell stays
                // in the strip without show being called.
                try {
                    bitmap = CBitmapUtils.getThumbnailBitmap(getContext(), note.getContent());
                    cell.show(note, bitmap, this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (audios != null) {
            for (CNote note : audios) {
                UIPhotoCell cell = (UIPhotoCell) inflater.inflate(R.layout.cell_photo, null);
                mPhotoLayout.addView(cell);
                cell.show(note, R.drawable.ic_audio_file, this);
            }
        }
        mBtnAddPhoto.setEnabled(photos == null || photos.size() < PHOTO_COUNT);
        mBtnRecorder.setEnabled(audios == null || audios.size() < PHOTO_COUNT);
    }

    @Override
    public void OnPreviewPhoto(UIPhotoCell photoCell, CNote photo) {
        // A tap first clears delete mode on every cell. If any cell had its delete button showing,
        // the tap only dismisses it; otherwise the note is previewed as an image or audio by its
        // type.
        boolean changeVisibility = true;
        for (int i = 0; i < mPhotoLayout.getChildCount(); i++) {
            UIPhotoCell cell = (UIPhotoCell) mPhotoLayout.getChildAt(i);
            if (cell.isVisibleDeleteButton()) {
                changeVisibility = false;
            }
            cell.showDeletaButton(false);
        }
        if (changeVisibility) {
            if (mINotesContentListener != null) {
                if (photo.getNoteType() == CNote.NoteType.PHOTO)
                    mINotesContentListener.previewImage(photo.getContent());
                else if (photo.getNoteType() == CNote.NoteType.AUDIO)
                    mINotesContentListener.previewAudio(photo);
            }
        }
    }

    @Override
    public void OnRemovePhoto(UIPhotoCell photoCell, CNote photo) {
        // The cell is removed before the note is deleted. Both buttons are then re-enabled from
        // the stored photo and audio counts.
        mPhotoLayout.removeView(photoCell);
        // The lesson key is read through the listener, so it must be set here.
        DBNote.deleteItem(photo);
        String key = mINotesContentListener.getLesson().getKeyId();
        mBtnAddPhoto.setEnabled(DBNote.getItemsCountOf(key, CNote.NoteType.PHOTO, mOldNoteTarget) < PHOTO_COUNT);
        mBtnRecorder.setEnabled(DBNote.getItemsCountOf(key, CNote.NoteType.AUDIO, mOldNoteTarget) < PHOTO_COUNT);
    }

    @Override
    public void OnShowDelete(UIPhotoCell photoCell, CNote photo) {
        // Shows the delete button on the given cell only and hides it on all the others.
        UIPhotoCell cell;
        for (int i = 0; i < mPhotoLayout.getChildCount(); i++) {
            cell = (UIPhotoCell) mPhotoLayout.getChildAt(i);
            if (photoCell == cell)
                cell.showDeletaButton(true);
            else
                cell.showDeletaButton(false);
        }
    }

    /**
     * Switches the editor between homework and note. The editor still holds the text of the target
     * being left, so that text is saved into its note, or the note is deleted if the text is
     * blank, before the other text is loaded.
     */
    public void OnSwitch(CNote.NoteTarget noteTarget) {
        if (mOldNoteTarget == noteTarget)
            return;
        mOldNoteTarget = noteTarget;
        if (mOldNoteTarget == CNote.NoteTarget.HOMEWORK) {
            mEditText.setHint(R.string.add_homework_hint);
            // Leaving NOTE: the editor text belongs to the note.
            if (isValidText(mEditText.getText().toString())) {
                if (mNoteText != null)
                    mNoteText.setContent(mEditText.getText().toString());
                else
                    mNoteText = new CNote(DBBase.GenUUID(), mINotesContentListener.getLesson().getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.NOTE, mEditText.getText().toString(),0);
                DBNote.update(mNoteText);
            } else {
                if (mNoteText != null) {
                    DBNote.deleteItem(mNoteText);
                    mNoteText = null;
                }
            }
            if (mHWText != null) {
               refreshCheckBox();

            } else {
                // Without a homework note there is no reminder, so the label shows the start time
                // minus the setting converted to milliseconds; a setting of 10 subtracts 600000
                // ms.
                Date homeworkCreateDate = new Date();
                long homeworkTime = mINotesContentListener.getLesson().getStartTime().getTime() - CSettings.getInstance().getHomeworkTimeNotification() * 60 * 1000;
                homeworkCreateDate.setTime(homeworkTime);

                String day = CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, this.mINotesContentListener.getLesson().getDay().getDay());
                String time = CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, homeworkCreateDate);
                String homework = String.format(getContext().getString(R.string.remind_hw), day, time);
                mCheckBox.setText(homework);
            }
            // The editor then shows the homework text, or is emptied so the hint appears.
            mEditText.setText(mHWText != null ? mHWText.getContent() : "");
            mCheckBox.setVisibility(View.VISIBLE);
        } else if (mOldNoteTarget == CNote.NoteTarget.NOTE) {
            mEditText.setHint(R.string.add_note_hint);
            // Leaving HOMEWORK: the editor text goes into the homework note.
            if (isValidText(mEditText.getText().toString())) {
                if (mHWText != null)
                    mHWText.setContent(mEditText.getText().toString());
                else
                    mHWText = new CNote(DBBase.GenUUID(), mINotesContentListener.getLesson().getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK, mEditText.getText().toString(),0);
                DBNote.update(mHWText);
            } else {
                // A blank homework note is kept while the reminder box is checked, because the
                // stored reminder's parent key is this note's key.
                if ((mHWText != null) && (!mCheckBox.isChecked())) {
                    DBNote.deleteItem(mHWText);
                    mHWText = null;
                }
            }
            mEditText.setText(mNoteText != null ? mNoteText.getContent() : "");
            mCheckBox.setVisibility(View.GONE);
        } else if (mOldNoteTarget == CNote.NoteTarget.MARK) {

        }
        // Media is reloaded for the new target in every branch.
        String key = mINotesContentListener.getLesson().getKeyId();
        List<CNote> photos = DBNote.getItemsOf(key, CNote.NoteType.PHOTO, mOldNoteTarget);
        List<CNote> audios = DBNote.getItemsOf(key, CNote.NoteType.AUDIO, mOldNoteTarget);
        loadMedia(photos, audios);
    }

    /**
     * Writes the editor text to the current target's note, creating the note if needed, or deletes
     * that note when the text is blank. The other cached text note is stored again when it has
     * content. Nothing happens when the target is neither HOMEWORK nor NOTE.
     */
    public void saveIfNeed() {
        if (mOldNoteTarget == CNote.NoteTarget.HOMEWORK) {
            if (isValidText(mEditText.getText().toString())) {
                if (mHWText != null)
                    mHWText.setContent(mEditText.getText().toString());
                else
                    mHWText = new CNote(DBBase.GenUUID(), mINotesContentListener.getLesson().getKeyId(), CNote.NoteType.TEXT, mOldNoteTarget, mEditText.getText().toString(),0);
                DBNote.update(mHWText);
            } else {
                if (mHWText != null) {
                    // A blank homework note is kept when its status is 101 or the reminder box is
                    // checked.
                    if (mHWText.getStatus() != 101)
                        if(!mCheckBox.isChecked()) {
                            DBNote.deleteItem(mHWText);
                            mHWText = null;
                        }
                }
            }
            // The note is stored again from its cached content, not from the editor.
            if (mNoteText != null)
                if (mNoteText.getContent() != null)
                    DBNote.update(mNoteText);
        } else if (mOldNoteTarget == CNote.NoteTarget.NOTE) {
            if (isValidText(mEditText.getText().toString())) {
                if (mNoteText != null)
                    mNoteText.setContent(mEditText.getText().toString());
                else
                    mNoteText = new CNote(DBBase.GenUUID(), mINotesContentListener.getLesson().getKeyId(), CNote.NoteType.TEXT, mOldNoteTarget, mEditText.getText().toString(),0);
                DBNote.update(mNoteText);
            } else {
                if (mNoteText != null) {
                    DBNote.deleteItem(mNoteText);
                    mNoteText = null;
                }
            }
            if (mHWText != null)
                if (mHWText.getContent() != null)
                    DBNote.update(mHWText);
        }
    }

    /**
     * Appends a cell for a new photo and sets the add button from the stored photo count, so the
     * cap follows the database rather than the number of cells in the strip.
     */
    public void insertPhoto(Bitmap image, CNote photo) {
        UIPhotoCell cell = (UIPhotoCell) CUIUtils.inflate(getContext(), R.layout.cell_photo);
        mPhotoLayout.addView(cell);
        cell.show(photo, image, this);
        int cnt = DBNote.getItemsCountOf(mINotesContentListener.getLesson().getKeyId(), CNote.NoteType.PHOTO, mOldNoteTarget);
        mBtnAddPhoto.setEnabled(cnt < PHOTO_COUNT);
    }

    /**
     * Same for an audio clip: recResId is the icon shown in the cell, and only the recorder button
     * is updated.
     */
    public void insertAudio(int recResId, CNote audioFile) {
        UIPhotoCell cell = (UIPhotoCell) CUIUtils.inflate(getContext(), R.layout.cell_photo);
        mPhotoLayout.addView(cell);
        cell.show(audioFile, recResId, this);
        int cnt = DBNote.getItemsCountOf(mINotesContentListener.getLesson().getKeyId(), CNote.NoteType.AUDIO, mOldNoteTarget);
        mBtnRecorder.setEnabled(cnt < PHOTO_COUNT);
    }

    /**
     * Text counts only if something remains after trimming and removing line breaks, so a value
     * made only of spaces and newlines is rejected.
     */
    private boolean isValidText(String text) {
        return (text != null && text.trim().replaceAll("[\n\r]", "").length() > 0);
    }
}
