/*
 * A fragment for adding homework, notes, photos and marks to one lesson. onCreateView loads the
 * lesson and its day from the lessonId argument and wires the photo callbacks. It then calls
 * setup, which picks the starting tab from the lesson's date, sets the title and day labels, and
 * routes segment taps to OnSwitch. A camera shot is written to a fixed temp file in the cache dir;
 * onActivityResult copies it under a new UUID name, thumbnails it asynchronously, and then shows
 * and stores it as a photo note. mOldNoteTarget tracks the visible tab, so tapping that tab again
 * does nothing.
 */
package com.mibetro.tab.screen.addnote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetro.database.data.CLesson;
import com.mibetro.database.data.CNote;
import com.mibetro.database.data.CNote.NoteTarget;
import com.mibetro.database.entities.DBBase;
import com.mibetro.database.entities.DBDay;
import com.mibetro.database.entities.DBLesson;
import com.mibetro.database.entities.DBNote;
import com.mibetro.schedule.R;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.UISegmentLayout;
import com.mibetro.ui.widgets.UIMarksContent;
import com.mibetro.ui.widgets.UINotesContent;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CFileHelper;
import com.mibetro.utils.CImageParams;
import com.mibetro.utils.CObserver;
import com.mibetro.utils.CResizeImages;
import com.mibetro.utils.CUtils;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class FAddNote extends CBaseFragment 
{
	/**
	 * Fixed name for the camera output, so each capture overwrites it; onActivityResult copies
	 * this file and then deletes it.
	 */
	private static final String TEMP_FILE_NAME = "TMP_DCIM.JPG";
	/**
	 * Request code that onActivityResult matches to recognise the camera result.
	 */
	private static final int START_CAMERA_REQUEST = 1001;
	 
	private UINavigation 	mNavigation;
	private UISegmentLayout mSegments;
	private TextView 		mTxtTitle;
	private TextView 		mTxtDay;
	private UINotesContent 	mNotesContent;
	private UIMarksContent 	mMarksContent;
	
	private CLesson mLesson;
	/**
	 * Tab currently shown; setup sets it, and OnSwitch compares against it to skip re-selecting
	 * the same tab.
	 */
	private NoteTarget mOldNoteTarget;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v	= inflater.inflate(R.layout.fadd_note, container, false);
		
		mNavigation 		= (UINavigation) 		v.findViewById(R.id.navigationBar);
		mSegments 			= (UISegmentLayout) 	v.findViewById(R.id.segments);
		mTxtTitle 			= (TextView) 			v.findViewById(R.id.txtTitle);
		mTxtDay				= (TextView) 			v.findViewById(R.id.txtDay);
		mNotesContent 		= (UINotesContent) 		v.findViewById(R.id.notesContent);
		mMarksContent 		= (UIMarksContent) 		v.findViewById(R.id.marksContent);
		
		try
		{
			mTxtTitle.setTypeface(CUtils.font(3));
			mTxtDay.setTypeface(CUtils.font(2));
		}catch (Exception e){
			e.printStackTrace();
		}
		
		Bundle bundle = getArguments();
		
		if (bundle != null && bundle.containsKey("lessonId"))
		{
			String lessonId	= bundle.getString("lessonId");
			mLesson 		= DBLesson.getItemBy(lessonId);
			// The day is loaded separately and attached because setup reads mLesson.getDay() for
			// the date comparison and the day label.
			mLesson.setDay(DBDay.getItemBy(mLesson.getDayId()));
		} else {
			popFragment();
		}
		mMarksContent.setLesson(mLesson);
		
		mNotesContent.setNotesContentListener(new UINotesContent.INotesContentListener()
		{
			@Override
			public void onAddPhotoClick() {
				// The camera app is asked to write the full image to the temp file through
				// EXTRA_OUTPUT, and onActivityResult reads it back from the same path.
				Uri mImageCaptureUri = Uri.fromFile(new File(CFileHelper.getCacheDir(getActivity()).getAbsoluteFile()+"/"+TEMP_FILE_NAME));
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
				// The result returns to onActivityResult tagged with START_CAMERA_REQUEST.
				startActivityForResult(Intent.createChooser(intent,"Select"), START_CAMERA_REQUEST);
			}

			@Override
			public CLesson getLesson() {
				return mLesson;
			}
			
			@Override
			public void previewImage(Uri uri)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uri, "image/*");
				startActivity(intent);
			}
		});
		
		// setup has to run after mLesson is loaded and every view is found, because it reads the
		// lesson's day and title.
		setup(v);
		
		return v;
	}
	
	protected void setup(View rootView)
	{
		mNavigation.setNavigationListener(new UINavigation.INavigationListener()
		{
			@Override
			public void onItemClick(UINavigation navigation, View v) 
			{
				// Leaving through the logo or back arrow saves any pending note text and notifies
				// CObserver of the data change before the animated pop, so the save happens while
				// the content view still exists.
				if (v.getId() == R.id.imgLogo || v.getId() == R.id.imgBackArrow) 
				{
					hideSoftKeyboard();
					mNotesContent.saveIfNeed();
					CObserver.getInstance().notifyDataSetChanged();
					FAddNote.this.popFragment(POP_FRAGMENT_ANIM);
				}
			}
		});
		
		mSegments.setOnItemClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Each of the three segment ids maps to one NoteTarget; any other id is ignored.
				switch (v.getId()) 
				{
					case R.id.btnHomework:
						OnSwitch(NoteTarget.HOMEWORK);
						break;
					case R.id.btnNote:
						OnSwitch(NoteTarget.NOTE);
						break;
					case R.id.btnMarks:
						OnSwitch(NoteTarget.MARKS);
						break;
				}
			}
		});
		
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c2.setTime(mLesson.getDay().getDay());
		
		// The dates are compared by year, then month, then day, and only the first field that
		// differs decides. For example, with today on the 5th and the lesson on the 9th of the
		// same month and year, dd1 5 < dd2 9 gives homework true, while an equal date gives false.
		int yy1 = c1.get(Calendar.YEAR);
		int yy2 = c2.get(Calendar.YEAR);
		int mm1 = c1.get(Calendar.MONTH);
		int mm2 = c2.get(Calendar.MONTH);
		int dd1 = c1.get(Calendar.DAY_OF_MONTH);
		int dd2 = c2.get(Calendar.DAY_OF_MONTH);
		// a lesson after today opens as homework
		boolean homework = false;
		if (yy1 != yy2)
		{
			homework = yy1 >= yy2 ? false : true;
		} else if (mm1 != mm2) {
			homework = mm1 >= mm2 ? false : true;
		} else {
			homework = dd1 >= dd2 ? false : true;
		}
		
		mNotesContent.initWithHomework(homework);
		
		int stringId;
		
		// The segment index selected here must match the target stored in mOldNoteTarget,
		// otherwise OnSwitch would treat the first tap on the shown tab as a change.
		if (homework)
		{
			mOldNoteTarget = NoteTarget.HOMEWORK;
			stringId = R.string.add_homework_title_format;
			mSegments.setSelectedItem(0);
		} else {
			mOldNoteTarget = NoteTarget.NOTE;
			stringId = R.string.add_note_title_format;
			mSegments.setSelectedItem(2);
		}
		
		mTxtTitle.setText(String.format(getString(stringId), mLesson.getTitle()));
		mTxtDay.setText(CDateUtils.dateToString(CDateUtils.DAY_EEEE_DD_MMMM_FORMATTER, mLesson.getDay().getDay()).toUpperCase());
		
		// The screen always starts on the notes content, because neither starting target is MARKS.
		mNotesContent.setVisibility(View.VISIBLE);
		mMarksContent.setVisibility(View.GONE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data)
	{
		if (resultCode == Activity.RESULT_OK && requestCode == START_CAMERA_REQUEST)
		{
			// One fresh UUID names both the stored file and the note, so the thumbnail lookup and
			// the note use the same uuid + ".JPG" name.
			final String uuid		= DBBase.GenUUID();
			// Any selected segment other than homework, including marks, files the photo as a
			// NOTE.
			final NoteTarget target	= mSegments.getSelectedId() == R.id.btnHomework 
									? NoteTarget.HOMEWORK 
									: NoteTarget.NOTE; 
			
			final String pathCache 	= CFileHelper.getCacheDir(getActivity()).getAbsolutePath() + "/" + TEMP_FILE_NAME;
			final String pathFile	= getActivity().getFilesDir().getAbsolutePath() + "/" + uuid + ".JPG";
			
			try 
			{
				// Copying out of the cache keeps the photo after the temp file is deleted below.
				CFileHelper.copy(pathCache, pathFile);
				
				CBitmapUtils.createThumbnailAsync(uuid + ".JPG", new CResizeImages.CResizeImageListener()
				{
					@Override
					public void onCompleteResizeImage(CImageParams params) {
					}

					@Override
					public void onFailedResizeImage(CImageParams params) {
					}

					@Override
					public void onFinishedResizeImages(CImageParams[] params) 
					{
						// The photo goes into the view and the database only when resizing
						// finishes with non-null params and the content view still exists; the
						// per-image callbacks above do nothing.
						if (mNotesContent != null && params != null)
						{
							Bitmap bm = CBitmapUtils.getThumbnailBitmap(getActivity(), uuid + ".JPG");
							
							final CNote note = new CNote(uuid, mLesson.getKeyId(), CNote.NoteType.PHOTO, target, uuid + ".JPG");
							mNotesContent.insertPhoto(bm, note);
							
							DBNote.insert(note);
						}
					}
				});
			} catch (IOException e) {
				// If the copy fails, the error is logged and shown to the user, and no note is created.
				e.printStackTrace();
				Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_LONG).show();
			}
			
			// Runs after a successful copy and after an IOException alike, so the temp capture is
			// removed either way.
			CFileHelper.deleteFile(pathCache);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/****************************  Actions  ***************************/
	private void OnSwitch(NoteTarget noteTarget)
	{
		// Re-tapping the current tab does nothing; otherwise the keyboard is hidden and the title
		// and visible content follow the new target. MARKS only toggles visibility, so
		// mNotesContent keeps its last HOMEWORK or NOTE state.
		if (mOldNoteTarget != noteTarget)
		{
			hideSoftKeyboard();
			mOldNoteTarget = noteTarget;
			
			if (noteTarget == NoteTarget.HOMEWORK)
			{
				mTxtTitle.setText(String.format(getString(R.string.add_homework_title_format), mLesson.getTitle()));
				mNotesContent.OnSwitch(noteTarget);
				mMarksContent.setVisibility(View.GONE);
				mNotesContent.setVisibility(View.VISIBLE);
			} else if (noteTarget == NoteTarget.NOTE) {
				mTxtTitle.setText(String.format(getString(R.string.add_note_title_format), mLesson.getTitle()));
				mNotesContent.OnSwitch(noteTarget);
				mMarksContent.setVisibility(View.GONE);
				mNotesContent.setVisibility(View.VISIBLE);
			} else if (noteTarget == NoteTarget.MARKS) {
				mTxtTitle.setText(String.format(getString(R.string.add_mark_title_format), mLesson.getTitle()));
				mMarksContent.setVisibility(View.VISIBLE);
				mNotesContent.setVisibility(View.GONE);
			}
		}
	}
	/*-----------------------------------------------------------------*/
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	
	/*************************  Hide SoftKeyboard  ********************/
	@Override
	public void hideSoftKeyboard() 
	{
		// Skips when the fragment has no view or the view is not attached to a window, since there
		// is then no token to hide the input from.
		if (getView() != null && getView().getWindowToken() != null)
		{
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
		}
	}
	/*-----------------------------------------------------------------*/
}
