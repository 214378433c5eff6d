/*
 * Previews one lesson's note or homework (title, day, text and photo thumbnails) and can publish
 * it as a wall post through the Api client. onCreateView reads the lessonId and noteTarget
 * arguments, loads the lesson with its day, and restores the saved account, building api when a
 * token exists; setup then fills the views. The post button either starts LoginActivity, whose
 * result saves the token and then posts, or posts directly. postPhotoToWall works on a background
 * thread: it uploads each photo file, registers it and collects an attachment id, then creates one
 * wall post and shows a toast on the UI thread.
 */
package com.mibetro.tab.screen.preview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetro.database.data.CLesson;
import com.mibetro.database.data.CNote;
import com.mibetro.database.entities.DBDay;
import com.mibetro.database.entities.DBLesson;
import com.mibetro.database.entities.DBNote;
import com.mibetro.schedule.CFileProvider;
import com.mibetro.schedule.Consts;
import com.mibetro.schedule.R;
import com.mibetro.ui.CBaseFragment;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.cells.UIPhotoCell;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CUtils;
import com.perm.kate.api.Api;
import com.perm.kate.api.KException;
import com.perm.kate.api.Photo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FPreviewNote extends CBaseFragment implements UIPhotoCell.OnPhotoListener {
	private UINavigation mNavigation;
	
	private TextView mTxtTitle;
	private TextView mTxtDay;
	private TextView mTxtText;
	private LinearLayout mPhotoLayout;
	private ImageButton mImgBtnPost;
	
	private CNote.NoteTarget mNoteTarget;
	private CLesson mLesson;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fpreview_note, container, false);
		
		mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
		mTxtTitle = (TextView) v.findViewById(R.id.txtTitle);
		mTxtText = (TextView) v.findViewById(R.id.txtText);
		mTxtDay = (TextView) v.findViewById(R.id.txtDay);
		mPhotoLayout = (LinearLayout)v.findViewById(R.id.photoLayout);
		mImgBtnPost = (ImageButton)v.findViewById(R.id.imgBtnPost);
		
		// Font loading failures are only logged, and the views keep their default typeface.
		try {
			mTxtTitle.setTypeface(CUtils.font(3));
			mTxtDay.setTypeface(CUtils.font(2));
			mTxtText.setTypeface(CUtils.font(2));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Lets long note text scroll inside its TextView.
		mTxtText.setMovementMethod(new ScrollingMovementMethod());
		
		Bundle bundle = getArguments();
		// Without a lessonId the fragment pops itself and returns before setup, so setup runs only
		// after mLesson and mNoteTarget are set.
		if (bundle != null && bundle.containsKey("lessonId")) {
			mLesson = DBLesson.getItemBy(bundle.getString("lessonId"));
			mLesson.setDay(DBDay.getItemBy(mLesson.getDayId()));
			
			// noteTarget holds the enum ordinal (FNotes passes NoteTarget.NOTE.ordinal()), and
			// valueOf turns it back into the enum.
			mNoteTarget = CNote.NoteTarget.valueOf(bundle.getInt("noteTarget"));
		} else {
			popFragment();
			return v;
		}
		
		// Reloads credentials saved by an earlier login. Without a token api stays null, which
		// makes the post button open the login screen.
		account.restore(getActivity());
		
		if (account.access_token != null) {
            api = new Api(account.access_token, Consts.API_ID);
        }
		
		setup(v);
		return v;
	}
	
	protected void setup(View rootView) {
		mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
			
			@Override
			public void onItemClick(UINavigation navigation, View v) {
				switch (v.getId()) {
				// The logo and the back arrow both close this screen.
				case R.id.imgLogo:
				case R.id.imgBackArrow:
					popFragment(POP_FRAGMENT_ANIM);
					break;
				}
				
			}
		});
		
		mImgBtnPost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// log in first if there is no saved token, otherwise post right away
				if (api == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                } else {
                	postPhotoToWall();
                }
			}
		});
		
		String onDay = CDateUtils.dateToString(CDateUtils.DAY_EEEE_DD_MMMM_FORMATTER, mLesson.getDay().getDay());
		
		// The title format depends on the target; any other target leaves the title unchanged.
		if (mNoteTarget == CNote.NoteTarget.HOMEWORK) {
			mTxtTitle.setText(String.format(getString(R.string.add_homework_title_format), mLesson.getTitle()));
		} else if (mNoteTarget == CNote.NoteTarget.NOTE) {
			mTxtTitle.setText(String.format(getString(R.string.add_note_title_format), mLesson.getTitle()));
		}
		
		// Shows only the first TEXT note that matches the current target.
		if (mLesson.getNotes() != null && mLesson.getNotes().size() > 0) {
			for (CNote n: mLesson.getNotes()) {
				if (n.getNoteTarget() == mNoteTarget && n.getNoteType() == CNote.NoteType.TEXT) {
					mTxtText.setText(n.getContent());
					break;
				}
			}
		}				
		
		mTxtDay.setText(onDay.toUpperCase());
		
		// Photos are read again from the database, filtered by PHOTO type and the current target,
		// rather than taken from mLesson's notes.
		loadPhotos(DBNote.getItemsOf(mLesson.getKeyId(), CNote.NoteType.PHOTO, mNoteTarget));		
	}
	
	private void loadPhotos(List<CNote> photos) {
		// Clears old cells so that repeated calls don't duplicate thumbnails.
		mPhotoLayout.removeAllViews();
		
		if (photos != null) {
			LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			for (CNote n: photos) {
				UIPhotoCell cell = (UIPhotoCell) vi.inflate(R.layout.cell_photo, null);
				
				mPhotoLayout.addView(cell);
				
				// Passing this as the listener routes taps on the cell to the OnPhotoListener
				// callbacks below.
				cell.show(n, CBitmapUtils.getThumbnailBitmap(getActivity(), n.getContent()), this);
			}
		}
	}
	
	@Override
	public void OnPreviewPhoto(UIPhotoCell cell, CNote note) {
		if (note != null) {
			// Opens the full image in an external viewer, using CFileProvider's content URI
			// followed by the file name stored in the note.
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW); 												
			intent.setDataAndType(Uri.parse(CFileProvider.CONTENT_URI + note.getContent()), "image/*");
			startActivity(intent);
		} 
	}

	@Override
	public void OnRemovePhoto(UIPhotoCell cell, CNote note) {
		
	}

	@Override
	public void OnShowDelete(UIPhotoCell cell, CNote note) {
		
	}
	
	/**
	 * Request code that onActivityResult matches to recognise the login result.
	 */
	private final int REQUEST_LOGIN = 1;
	Api api;
	Account account = new Account();
	
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful login the token and user id are stored, api is rebuilt and the post
        // goes ahead at once; any other result skips all of this. user_id falls back to 0 when the
        // extra is missing.
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            account.access_token = data.getStringExtra("token");
            account.user_id = data.getLongExtra("user_id", 0);
            account.save(getActivity());
            api = new Api(account.access_token, Consts.API_ID);
            postPhotoToWall();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	
	private void postPhotoToWall() {		
		// The photo list is read on the calling thread and captured as final for the worker
		// thread.
		final List<CNote> notes = DBNote.getItemsOf(mLesson.getKeyId(), CNote.NoteType.PHOTO, mNoteTarget);		
		
		// Network calls run off the UI thread. Results come back by posting successRunnable or
		// errorRunnable to the activity, which is skipped when the fragment is detached.
		new Thread() {
            @Override
			public void run() {
                try {
                    // One upload URL is fetched and reused for every photo.
                    String url = api.photosGetWallUploadServer(account.user_id, 0L);
                    
                    List<String> photosIds = new ArrayList<String>();
                    
                    String path = getActivity().getFilesDir().getAbsolutePath();
                    
                    if (notes != null && notes.size() > 0) {
                    	for (CNote n: notes) {
                    		MultipartEntity multipartEntity = new MultipartEntity (HttpMultipartMode.BROWSER_COMPATIBLE);
                    		
                    		// Each photo note's content is taken as a file name inside the app's
                    		// internal files directory.
                    		multipartEntity.addPart("photo", new FileBody(new File(path + "/" + n.getContent()), "image/jpg"));
                    		
                            HttpPost httppost = new HttpPost(url); 
                            httppost.setEntity(multipartEntity);
                            HttpParams httpParameters = new BasicHttpParams(); 
                            httpParameters.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1); 
                            // A new client is made for each photo and shut down in the finally
                            // block, so its connections are released even if execute throws.
                            DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
                            
                            // upload the file, then register it as a wall photo and build its attachment id
                            String photoId;
                            try {
                            photoId = (String) httpClient.execute(httppost, new ResponseHandler<Object>() {
								@Override
								public Object handleResponse(HttpResponse response) throws ClientProtocolException, IOException {										
									// Only an HTTP 200 reply is parsed. Its JSON server, photo and
									// hash fields go to saveWallPhoto, and the first photo
									// returned becomes an id like photo<user_id>_<pid>, for
									// example photo42_1007 for user 42 and pid 1007.
									if (isCompleteResponce(response)) {
										HttpEntity respEntity = response.getEntity();
										String responseString = EntityUtils.toString(respEntity);
										
										try {											
											JSONObject json = new JSONObject(responseString);
											String server= json.getString("server");
											String photo = json.getString("photo");
											String hash = json.getString("hash");
																					
											List<Photo> photos = api.saveWallPhoto(server, photo, hash, account.user_id, 0L);
											
											if (photos != null && photos.size() > 0) {
												return "photo" + account.user_id + "_" + photos.get(0).pid;
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} catch (KException e) {
											e.printStackTrace();
										}
									}
									
									return null;
								}
							});
                            } finally {
                            	httpClient.getConnectionManager().shutdown();
                            }
                            
                            // Photos that failed to upload are left out of the attachment list.
                            if (photoId != null)
                            	photosIds.add(photoId);
                    	}
                    }
                    
                    // The post is created even when no photo was uploaded, and then carries only
                    // the text from postText.
                    api.createWallPost(account.user_id, postText(), photosIds, null, false, false, false, null, null, null, null, null);
                    Activity activity = getActivity();
                    if (activity != null)
                    	activity.runOnUiThread(successRunnable);
                } catch (Exception e) {
                	Activity activity = getActivity();
                	if (activity != null)
                		activity.runOnUiThread(errorRunnable);
                    e.printStackTrace();
                }
            }
		}.start(); 
	}
	
	/**
	 * True only for a non-null response whose status line reports 200.
	 */
	private boolean isCompleteResponce(HttpResponse response) {
		boolean result = false;
		
		if (response != null) {
			StatusLine statusLine = response.getStatusLine();
			if (statusLine != null) {
				result = statusLine.getStatusCode() == 200;
			}
		}
		
		return result;
	}
	
	/**
	 * Builds the post body by filling publish_message_format with, in this order: the target
	 * label, the lesson title, the short day, the TEXT note's content (an empty string if there is
	 * none) and the app name.
	 */
	private String postText() {
		String target = getString(mNoteTarget == CNote.NoteTarget.HOMEWORK 
				? R.string.homework 
						: R.string.notes);
		String lesson = mLesson.getTitle();
		String date = CDateUtils.dateToString(CDateUtils.DAY_EEE_DD_MMMM_FORMATTER, mLesson.getDay().getDay());
		CNote note = DBNote.getItemOf(mLesson.getKeyId(), CNote.NoteType.TEXT, mNoteTarget);
		String s = note != null 
				? note.getContent()
						: "";
		String app = getString(R.string.app_name);
		
		return String.format(getString(R.string.publish_message_format), 
				target,
				lesson,
				date,
				s,
				app);
	}
	
	Runnable successRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs later on the UI thread, when the fragment may already be detached; returning
			// early avoids calling getString without an activity.
			if (getActivity() == null)
				return;
			// The message depends on whether the post was homework or a note.
			String message = getString(mNoteTarget == CNote.NoteTarget.HOMEWORK 
				? R.string.vk_post_hw_success
						: R.string.vk_post_note_success);
			
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	};
	
	Runnable errorRunnable = new Runnable() {
		@Override
		public void run() {
			if (getActivity() == null)
				return;
			String message = getString(R.string.vk_post_error);
			Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
		}
	};
}
