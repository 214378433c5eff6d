/*
 * A screen for attaching homework, notes and marks to one lesson, which it loads from the
 * "ARG_LESSON_ID" argument. onCreateView looks up the lesson and its day and wires the notes panel
 * callbacks, then setup adds the navigation, teacher and tab listeners, and the screen opens on
 * the homework tab. A photo is taken through the camera intent into a fixed temp file in the cache
 * dir. onActivityResult copies it into internal files under a fresh UUID, builds a thumbnail
 * asynchronously, and only then adds the note to the panel and the database. Leaving through the
 * logo, the back arrow or the back button runs save, which flushes the notes panel and notifies
 * observers.
 */
package com.mibetro.schedule.views.fragments.addnote;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.data.CNotification;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CFileHelper;
import com.mibetro.schedule.utils.CImageParams;
import com.mibetro.schedule.utils.CResizeImages;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.fragments.contacts.FContactInfo;
import com.mibetro.schedule.views.fragments.media.FAudioPlayer;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UISegmentLayout;
import com.mibetro.schedule.views.ui.widgets.UICircleImage;
import com.mibetro.schedule.views.ui.widgets.UIMarksContent;
import com.mibetro.schedule.views.ui.widgets.UINotesContent;
import com.support.utils.CSupportUtils;

import java.io.File;
import java.io.IOException;

public class FAddNote extends CBaseFragment
{
	/**
	 * The camera writes here on every capture, overwriting the last one; onActivityResult deletes
	 * it after copying it to a UUID name.
	 */
	private static final String TEMP_FILE_NAME = "TMP_DCIM.JPG";

	/**
	 * Stays null if the argument is missing or the lookup finds nothing, and then the fragment
	 * pops itself without building a view.
	 */
	private CLesson mLesson = null;

	private UINavigation mNavigation;
	private UICircleImage mImgTeacher;

	private TextView mTxtTitle;
	private TextView mTxtDay;
	private TextView mTxtHeader;
	private UISegmentLayout mSegments;

	private UINotesContent mNotesContent;
	private UIMarksContent mMarksContent;

	/**
	 * Starts null, so the first OnSwitch call always applies; after that it blocks re-applying the
	 * tab already shown.
	 */
	private CNote.NoteTarget mOldNoteTarget;
	private CContact mTeacher;
	private CNotification mNotification;

	private static final int PERMISSION_REQUEST_CODE = 1700;

	private String mCurrentPhotoPath;
	private String imageFileName;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Bundle mBundles = getArguments();
		if(mBundles != null && mBundles.containsKey("ARG_LESSON_ID"))
		{
			String lesson_id = mBundles.getString("ARG_LESSON_ID");
			mLesson = DBLesson.getItemBy(lesson_id);
		}

		// Returning null after popFragment leaves no view, so none of the later setup, which
		// relies on mLesson, runs.
		if(mLesson == null)
		{
			popFragment();
			return null;
		}

		// The day has to be attached before setup, which formats mLesson.getDay().getDay() into
		// the day label.
		mLesson.setDay(DBDay.getItemBy(mLesson.getDayId()));

		View view = inflater.inflate(R.layout.fadd_note, container, false);

		mNavigation = (UINavigation)view.findViewById(R.id.navigationBar);
		mSegments = (UISegmentLayout)view.findViewById(R.id.segments);
		mTxtTitle = (TextView)view.findViewById(R.id.txtTitle);
		mTxtDay = (TextView)view.findViewById(R.id.txtDay);
		mTxtHeader = (TextView)view.findViewById(R.id.txtHeader);
		mImgTeacher = (UICircleImage) view.findViewById(R.id.imgTeacherPhoto);
		mNotesContent = (UINotesContent)view.findViewById(R.id.notesContent);
		mMarksContent = (UIMarksContent)view.findViewById(R.id.marksContent);

		//check permission
		if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
			ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, PERMISSION_REQUEST_CODE);

		mMarksContent.setLesson(mLesson);

		mNotesContent.setNotesContentListener(new UINotesContent.INotesContentListener() {
			@Override
			public void onCheckBoxChecked(CNotification notification) {

				// Passes only the notification key; FDateTime loads the notification itself and
				// calls back into notifyDataSetChanged here through the listener.
				Bundle mBundles = new Bundle();
				mBundles.putString("ARG_HW_NOTIF", notification.getKeyId());

				FDateTime mDateTime = new FDateTime();
				mDateTime.setArguments(mBundles);
				mDateTime.setNotifyDataSetChangedListener(FAddNote.this);

				hideSoftKeyboard();
				pushFragment(mDateTime, PUSH_FRAGMENT_ANIM);
			}

			@Override
			public void onAddPhotoClick() {

				// Without camera permission it asks and returns, and the capture does not resume
				// on its own, so the user must tap again after granting.
				if(ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)
				{
					ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
					return;
				}

				File directFolder = CFileHelper.getCacheDir(getActivity()).getAbsoluteFile();
				if(directFolder != null && !CSupportUtils.isEmpty(directFolder.getAbsolutePath()))
				{
					// "output" is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full
					// image to this file; request code 60001 must match the case in
					// onActivityResult.
					Uri mUri = Uri.fromFile(new File(directFolder.getAbsolutePath() + "/" + TEMP_FILE_NAME));
					if(mUri != null)
					{
						Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						mIntent.putExtra("output", mUri);
						mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

						startActivityForResult(Intent.createChooser(mIntent, "Select"), 60001);
					}
				}
			}

			@Override
			public CLesson getLesson() {
				return mLesson;
			}

			@Override
			public void previewImage(String photo) {
				CUtils.openImage(getContext(),photo);
			}

			@Override
			public void insertAudio(String filename) {

				// Audio is filed as HOMEWORK only while the homework segment is selected; any
				// other selection gives NOTE.
				CNote.NoteTarget noteTarget = CNote.NoteTarget.NOTE;
				if(mSegments.getSelectedId() == R.id.btnHomework)
					noteTarget = CNote.NoteTarget.HOMEWORK;

				CNote mNote = new CNote(DBBase.GenUUID(),
								mLesson.getKeyId(), CNote.NoteType.AUDIO, noteTarget, filename, 0);

				// The note goes into the panel before the database, and its key is a new UUID from
				// DBBase.GenUUID.
				mNotesContent.insertAudio(R.drawable.ic_audio_file, mNote);

				DBNote.insert(mNote);
			}

			@Override
			public void previewAudio(CNote note) {
				FAudioPlayer fAudioPlayer = new FAudioPlayer();
				Bundle mBundles = new Bundle();
				mBundles.putString("ARG_NOTE_ID", note.getKeyId());
				fAudioPlayer.setArguments(mBundles);

				pushFragment(fAudioPlayer, PUSH_FRAGMENT_ANIM);
			}
		});

		setup();

		// The teacher is matched by lesson title, and the stored photo name has no extension, so
		// ".JPG" is added; a load error leaves the image view unchanged.
		mTeacher = DBContacts.getContactByLesson(mLesson.getTitle());
		if(mTeacher != null && !CSupportUtils.isEmpty(mTeacher.getPhoto()))
		{
			try
			{
				Bitmap bitmap = CBitmapUtils.getThumbnailBitmap(getActivity(), mTeacher.getPhoto() + ".JPG");
				mImgTeacher.setImageBitmap(bitmap);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// Runs after setup; because mOldNoteTarget is still null it always sets the homework
		// title, header and panel.
		OnSwitch(CNote.NoteTarget.HOMEWORK);
		return view;
	}

	protected void setup()
	{
		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
			@Override
			public void onItemClick(UINavigation navigation, View view) {
				// Only the logo and back arrow save and close; other navigation items are ignored.
				if(view.getId() == R.id.imgLogo || view.getId() == R.id.imgBackArrow)
				{
					save();
					popFragment(POP_FRAGMENT_ANIM);
				}
			}
		});

		mImgTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mTeacher != null)
				{
					FContactInfo mContactInfo = new FContactInfo();
					mContactInfo.setContact(mTeacher);
					mContactInfo.setNotifyDataSetChangedListener(FAddNote.this);

					pushFragment(mContactInfo, PUSH_FRAGMENT_ANIM);
				}
			}
		});

		mSegments.setOnItemClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				switch (v.getId())
				{
					case R.id.btnNote:
					{
						OnSwitch(CNote.NoteTarget.NOTE);
					}
					break;

					case R.id.btnMarks:
					{
						OnSwitch(CNote.NoteTarget.MARK);
					}
					break;

					case R.id.btnHomework:
					{
						OnSwitch(CNote.NoteTarget.HOMEWORK);
					}
					break;
				}
			}
		});

		mTxtDay.setText(CUtils.firstUpperCase(CDateUtils.dateToString(CDateUtils.DAY_EEEE_DD_MMMM_FORMATTER, mLesson.getDay().getDay())));

		mNotesContent.setVisibility(View.VISIBLE);
		mNotesContent.initWithHomework(true);
		mMarksContent.setVisibility(View.GONE);

		mSegments.setSelectedItem(0);
	}

	@Override
	public boolean onBackPressed() {

		save();
		return super.onBackPressed();
	}

	/**
	 * Hides the keyboard before the notes panel saves, then tells the global observer so other
	 * screens can refresh.
	 */
	private void save()
	{
		hideSoftKeyboard();
		mNotesContent.saveIfNeed();
		CObserver.getInstance().notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any result other than RESULT_OK, and any request code other than 60001, goes straight to
		// super.
		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
				case 60001:
				{
					// The UUID is both the note key and the file name, e.g. uuid "abc" gives
					// files/abc.JPG and note content "abc.JPG".
					final String uuid = DBBase.GenUUID();

					// The same rule as for audio: HOMEWORK only while the homework segment is
					// selected, otherwise NOTE.
					CNote.NoteTarget noteTarget = CNote.NoteTarget.NOTE;
					if(mSegments.getSelectedId() == R.id.btnHomework)
						noteTarget = CNote.NoteTarget.HOMEWORK;

					if(CFileHelper.getCacheDir(getActivity()) != null)
					{
						String oldFile = CFileHelper.getCacheDir(getActivity()).getAbsolutePath() + "/" + TEMP_FILE_NAME;
						String newFile = getActivity().getFilesDir().getAbsolutePath() + "/" + uuid + ".JPG";

						try
						{
							CFileHelper.copy(oldFile, newFile);

							final CNote.NoteTarget mNoteTarget = noteTarget;
							// The note is created only in onFinishedResizeImages with non-null
							// results, because getThumbnailBitmap reads the thumbnail this call
							// produces.
							CBitmapUtils.createThumbnailAsync(uuid + ".JPG", new CResizeImages.CResizeImageListener() {
								@Override
								public void onCompleteResizeImage(CImageParams imageParam) {

								}

								@Override
								public void onFailedResizeImage(CImageParams imageParam) {

								}

								@Override
								public void onFinishedResizeImages(CImageParams[] resultImages) {

									if (mNotesContent != null && resultImages != null) {
										try {
											Bitmap bitmap = CBitmapUtils.getThumbnailBitmap(getActivity(), uuid + ".JPG");

											CNote mNote = new CNote(uuid, mLesson.getKeyId(), CNote.NoteType.PHOTO,
													mNoteTarget, uuid + ".JPG", 0);

											mNotesContent.insertPhoto(bitmap, mNote);

											DBNote.insert(mNote);
										} catch (Exception ex) {
											ex.printStackTrace();
										}
									}
								}
							});
						} catch (IOException e)
						{
							e.printStackTrace();
						}

						// Runs whether or not the copy threw, so a failed copy also loses the
						// captured image.
						CFileHelper.deleteFile(oldFile);
					}
				}
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void OnSwitch(CNote.NoteTarget noteTarget)
	{
		if(mOldNoteTarget == noteTarget)
			return;

		hideSoftKeyboard();

		mOldNoteTarget = noteTarget;
		// HOMEWORK and NOTE reuse the notes panel switched to that target, while MARK hides it and
		// shows the marks panel.
		if(noteTarget == CNote.NoteTarget.HOMEWORK)
		{
			mTxtTitle.setText(String.format(getString(R.string.add_homework_title_format), mLesson.getTitle()));

			mNotesContent.OnSwitch(noteTarget);
			mMarksContent.setVisibility(View.GONE);
			mNotesContent.setVisibility(View.VISIBLE);

			mTxtHeader.setText(R.string.homework);
		}
		else if(noteTarget == CNote.NoteTarget.NOTE)
		{
			mTxtTitle.setText(String.format(getString(R.string.add_note_title_format), mLesson.getTitle()));

			mNotesContent.OnSwitch(noteTarget);
			mMarksContent.setVisibility(View.GONE);
			mNotesContent.setVisibility(View.VISIBLE);

			mTxtHeader.setText(R.string.note);
		}
		else if(noteTarget == CNote.NoteTarget.MARK)
		{
			mTxtTitle.setText(String.format(getString(R.string.add_mark_title_format), mLesson.getTitle()));

			mMarksContent.setVisibility(View.VISIBLE);
			mNotesContent.setVisibility(View.GONE);

			mTxtHeader.setText(R.string.marks);
		}
	}

	@Override
	public void notifyDataSetChanged()
	{
		// Child screens (FDateTime, FContactInfo) land here: the checkbox refresh shows an edited
		// alarm, and the teacher is re-read by key so a changed photo appears.
		if(mNotesContent != null)
			mNotesContent.refreshCheckBox();

		if(mTeacher != null && !CSupportUtils.isEmpty(mTeacher.getKeyId()))
		{
			mTeacher = DBContacts.getItemBy(mTeacher.getKeyId());
			if(mTeacher != null && !CSupportUtils.isEmpty(mTeacher.getPhoto()))
			{
				try
				{
					Bitmap bitmap = CBitmapUtils.getThumbnailBitmap(getActivity(), mTeacher.getPhoto() + ".JPG");
					mImgTeacher.setImageBitmap(bitmap);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		}

		super.notifyDataSetChanged();
	}
}
