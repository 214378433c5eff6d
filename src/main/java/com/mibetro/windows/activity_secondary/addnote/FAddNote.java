/*
 * Shows one lesson's homework, notes and marks for editing, and adds photo and audio notes to it.
 * The lesson id comes in as a fragment argument, and onCreateView loads the lesson and its day and
 * wires the notes-content listener. setup then binds the navigation bar, the teacher image and the
 * segment buttons, and OnSwitch keeps the title and the visible panel in step with the selected
 * segment. A photo is taken by a camera activity that writes to a fixed cache file;
 * onActivityResult copies it under a new UUID, then a thumbnail is built and a note is stored.
 * Child fragments call back into notifyDataSetChanged to refresh the checkboxes and the teacher
 * photo.
 */
package com.mibetro.windows.activity_secondary.addnote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.data.CNote;
import com.mibetro.model.database.data.CNote.NoteTarget;
import com.mibetro.model.database.data.CNotification;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBContacts;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.model.database.entities.DBNote;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UISegmentLayout;
import com.mibetro.ui.widgets.UICircleImage;
import com.mibetro.ui.widgets.UIMarksContent;
import com.mibetro.ui.widgets.UINotesContent;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CFileHelper;
import com.mibetro.utils.CImageParams;
import com.mibetro.utils.CResizeImages;
import com.mibetro.utils.CUtils;
import com.mibetro.utils.observers.CObserver;
import com.mibetro.windows.activity_secondary.contacts.FContactInfo;
import com.mibetro.windows.activity_secondary.media.FAudioPlayer;
import com.support.utils.CSupportUtils;

import java.io.File;
import java.io.IOException;

import static com.mibetro.model.database.data.CNote.NoteTarget.HOMEWORK;
import static com.mibetro.model.database.data.CNote.NoteTarget.MARKS;
import static com.mibetro.model.database.data.CNote.NoteTarget.NOTE;
import static com.mibetro.model.database.data.CNote.NoteType.AUDIO;
import static com.mibetro.model.database.data.CNote.NoteType.PHOTO;
import static com.mibetro.utils.CDateUtils.DAY_EEEE_DD_MMMM_FORMATTER;

public class FAddNote extends CBaseFragment
{
    private TextView mTxtTitle;
    private TextView mTxtDay;
    private UIMarksContent mMarksContent;
    private UINotesContent mNotesContent;
    private UINavigation mNavigation;
    private UISegmentLayout mSegments;
    private UICircleImage mImgTeacher;
    /**
     * Last target passed to OnSwitch; it is null until the first call, so the first switch always
     * runs and repeating the current target does nothing.
     */
    private NoteTarget mOldNoteTarget;
    private CLesson mLesson;
    private CContact mTeacher;

    /**
     * Fixed name in the cache directory that the camera writes into; each capture overwrites it,
     * and onActivityResult reads it back from the same path.
     */
    private static final String TEMP_FILE_NAME = "TMP_DCIM.JPG";
    private String imageFileName;
    private String mCurrentPhotoPath;
    private CNotification mNotification;


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fadd_note, container, false);

        mNavigation = (UINavigation)v.findViewById(R.id.navigationBar);
        mSegments = (UISegmentLayout)v.findViewById(R.id.segments);
        mTxtTitle = (TextView)v.findViewById(R.id.txtTitle);
        mTxtDay = (TextView)v.findViewById(R.id.txtDay);
        mImgTeacher = (UICircleImage)v.findViewById(R.id.imgTeacherPhoto);
        mNotesContent = (UINotesContent)v.findViewById(R.id.notesContent);
        mMarksContent = (UIMarksContent)v.findViewById(R.id.marksContent);

        mTxtTitle.setTypeface(CUtils.font(3));
        mTxtDay.setTypeface(CUtils.font(2));

        //Get arguments with lesson data
        final Bundle bundle = getArguments();
        // The lesson id argument is needed by every later step that reads mLesson; the day is
        // attached here because setup formats the day header from it.
        if (bundle != null && bundle.containsKey("ARG_LESSON_ID"))
        {
            mLesson = DBLesson.getItemBy(bundle.getString("ARG_LESSON_ID"));
            mLesson.setDay(DBDay.getItemBy(mLesson.getDayId()));
        } else
            //в случае ошибки нет нужного аргумента возвращаемся назад
            popFragment();

        mMarksContent.setLesson(mLesson);

        mNotesContent.setNotesContentListener(new UINotesContent.INotesContentListener()
        {
            // Opens FDateTime for the checked item's notification by its key; this fragment is the
            // change listener, so the checkboxes and teacher photo refresh when the picker closes.
            @Override public void onCheckBoxChecked(CNotification n)
            {
                Bundle b = new Bundle();
                b.putString("ARG_HW_NOTIF", n.getKeyId());
                FDateTime fragment = new FDateTime();
                fragment.setArguments(b);
                fragment.setNotifyDataSetChangedListener(FAddNote.this);
                pushFragment(fragment, PUSH_FRAGMENT_ANIM);
            }

            @Override public void onAddPhotoClick()
            {
                // The capture URI points at the fixed temp file, so the photo lands in that file
                // rather than in the result intent; onActivityResult matches the same request code
                // and reads the file back.
                Uri mImageCaptureUri = Uri.fromFile(
                        new File(CFileHelper.getCacheDir(FAddNote.this.getActivity()).getAbsoluteFile() + "/" + TEMP_FILE_NAME));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                startActivityForResult(Intent.createChooser(intent, "Select"), 60001);
            }

            @Override public CLesson getLesson() { return mLesson; }

            @Override public void previewImage(Uri uri)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "image/*");
                FAddNote.this.startActivity(intent);
            }

            @Override public void insertAudio(String filename)
            {
                // Only the homework segment maps to HOMEWORK; any other selected segment gives
                // NOTE.
                NoteTarget target = mSegments.getSelectedId() == R.id.btnHomework ? HOMEWORK : NOTE;
                // The audio note gets a fresh UUID key and keeps the file name as given; it is
                // shown in the list before it is written to the database.
                CNote note = new CNote(DBBase.GenUUID(), mLesson.getKeyId(), AUDIO, target, filename, 0);
                mNotesContent.insertAudio(R.drawable.ic_audio_file, note);
                DBNote.insert(note);
            }

            @Override public void previewAudio(CNote note)
            {
                FAudioPlayer player = new FAudioPlayer();
                Bundle args = new Bundle();
                args.putString("ARG_NOTE_ID", note.getKeyId());
                player.setArguments(args);
                FAddNote.this.pushFragment(player, CBaseFragment.PUSH_FRAGMENT_ANIM);
            }
        });
        setup();

        // The teacher is looked up by the lesson title, not by an id; the stored photo name has no
        // extension, so .JPG is appended to find the thumbnail.
        mTeacher = DBContacts.getContactByLesson(mLesson.getTitle());
        if (mTeacher != null && ! CSupportUtils.isEmpty(mTeacher.getPhoto()))
            mImgTeacher.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getActivity(), mTeacher.getPhoto() + ".JPG"));

        // Runs after setup; mOldNoteTarget is still null here, so this first call always sets the
        // homework title and panels.
        OnSwitch(HOMEWORK);

        return v;
    }

    protected void setup()
    {
        mNavigation.setNavigationListener(new UINavigation.INavigationListener()
        {
            @Override public void onItemClick(UINavigation navigation, View v)
            {
                // Both the logo and the back arrow leave the screen: pending note edits are saved
                // and observers are notified before the pop, so other screens see the changes.
                if (v.getId() == R.id.imgLogo || v.getId() == R.id.imgBackArrow)
                {
                    hideSoftKeyboard();
                    mNotesContent.saveIfNeed();
                    CObserver.getInstance().notifyDataSetChanged();
                    popFragment(POP_FRAGMENT_ANIM);
                }
            }
        });

        mImgTeacher.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                // When no teacher matched the lesson title, tapping the image does nothing.
                if (mTeacher != null)
                {
                    FContactInfo fChangeContact = new FContactInfo();
                    fChangeContact.setContact(mTeacher);
                    fChangeContact.setNotifyDataSetChangedListener(FAddNote.this);
                    pushFragment(fChangeContact, PUSH_FRAGMENT_ANIM);
                }
            }
        });

        mSegments.setOnItemClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                switch (v.getId())
                {
                    case R.id.btnHomework:
                        OnSwitch(HOMEWORK);
                        break;

                    case R.id.btnNote:
                        OnSwitch(NOTE);
                        break;

                    case R.id.btnMarks:
                        OnSwitch(NoteTarget.MARKS);
                        break;
                }
            }
        });

        // Depends on the day attached to mLesson in onCreateView; the formatted date is shown
        // upper-cased.
        mTxtDay.setText(CDateUtils.dateToString(DAY_EEEE_DD_MMMM_FORMATTER, mLesson.getDay().getDay()).toUpperCase());

        mNotesContent.setVisibility(View.VISIBLE);
        mNotesContent.initWithHomework(true);
        mMarksContent.setVisibility(View.GONE);

        // Selects the first segment, in step with the homework content initialised just above.
        mSegments.setSelectedItem(0);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (resultCode == Activity.RESULT_OK)
        {
            if (requestCode == 60001)
            {
                // The UUID is both the note key and the base name of the stored photo, so the file
                // in the app's files directory and its note stay linked.
                final String uuid = DBBase.GenUUID();
                // The target is taken from the segment selected when the result arrives, not when
                // the camera was opened.
                final NoteTarget target = mSegments.getSelectedId() == R.id.btnHomework ? HOMEWORK : NOTE;

                File cacheDir = CFileHelper.getCacheDir(getActivity());

                // With no cache directory the result is dropped with no note and no message.
                if (cacheDir != null)
                {
                    final String path = CFileHelper.getCacheDir(getActivity()).getAbsolutePath() + "/" + TEMP_FILE_NAME;

                    try
                    {
                        CFileHelper.copy(path, getActivity().getFilesDir().getAbsolutePath() + "/" + uuid + ".JPG");
                        // The thumbnail is built asynchronously; only onFinishedResizeImages adds
                        // the note, and only while mNotesContent is set and images were produced,
                        // so a failed resize adds nothing.
                        CBitmapUtils.createThumbnailAsync(uuid + ".JPG", new CResizeImages.CResizeImageListener()
                        {
                            @Override public void onFinishedResizeImages(CImageParams[] images)
                            {
                                if (mNotesContent != null && images != null)
                                {
                                    final Bitmap bm = CBitmapUtils.getThumbnailBitmap(getActivity(), uuid + ".JPG");
                                    final CNote note = new CNote(uuid, mLesson.getKeyId(), PHOTO, target, uuid + ".JPG", 0);

                                    mNotesContent.insertPhoto(bm, note);
                                    DBNote.insert(note);
                                }
                            }
                            @Override public void onCompleteResizeImage(CImageParams image) {}
                            @Override public void onFailedResizeImage(CImageParams image) {}
                        });

                        // The thumbnail is built from the copy, so the temp file is removed here.
                        // Removal happens only after the copy succeeded.
                        CFileHelper.deleteFile(path);
                    } catch (IOException e)
                    {
                        // When the copy fails the user is told, and no note is created.
                        e.printStackTrace();
                        Toast.makeText(getActivity(), "Could not save the photo", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        // The base class gets every result, including cancelled ones and other request codes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * HOMEWORK and NOTE share the notes panel and tell it which target to list, while MARKS hides
     * it and shows the marks panel; each branch formats the lesson title into its own title
     * string.
     */
    private void OnSwitch(NoteTarget noteTarget)
    {
        if (mOldNoteTarget != noteTarget)
        {
            hideSoftKeyboard();
            mOldNoteTarget = noteTarget;

            if (noteTarget == HOMEWORK)
            {
                mTxtTitle.setText(String.format(getString(R.string.add_homework_title_format), mLesson.getTitle()));
                mNotesContent.OnSwitch(noteTarget);
                mMarksContent.setVisibility(View.GONE);
                mNotesContent.setVisibility(View.VISIBLE);
            }
            else if (noteTarget == NOTE)
            {
                mTxtTitle.setText(String.format(getString(R.string.add_note_title_format), mLesson.getTitle()));
                mNotesContent.OnSwitch(noteTarget);
                mMarksContent.setVisibility(View.GONE);
                mNotesContent.setVisibility(View.VISIBLE);
            }
            else if (noteTarget == MARKS)
            {
                mTxtTitle.setText(String.format(getString(R.string.add_mark_title_format), mLesson.getTitle()));
                mMarksContent.setVisibility(View.VISIBLE);
                mNotesContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when a child fragment reports changes: the checkboxes are refreshed, then the teacher
     * is reloaded by key so a photo changed in FContactInfo appears; the base class is notified
     * last.
     */
    @Override public void notifyDataSetChanged()
    {
        mNotesContent.refreshCheckBox();
        if (mTeacher != null && ! CSupportUtils.isEmpty(mTeacher.getKeyId()))
        {
            mTeacher = DBContacts.getItemBy(mTeacher.getKeyId());
            if (mTeacher != null && ! CSupportUtils.isEmpty(mTeacher.getPhoto()))
                mImgTeacher.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getActivity(), mTeacher.getPhoto() + ".JPG"));
        }

        super.notifyDataSetChanged();
    }
}
