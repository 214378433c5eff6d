/*
 * Shows a read-only view of a lesson's note or homework: title, day, text, photo and audio
 * thumbnails and, for homework, a done checkbox that writes its status straight to the database.
 * The arguments choose the lesson either directly ("ARG_LESSON_ID" plus a target) or through a
 * note id, which always selects the NOTE target. The post button shares the content on a wall
 * through the Api client. Without a stored token it first starts LoginActivity and continues in
 * onActivityResult. With a token, postPhotoToWall uploads and saves each photo on a background
 * thread, then creates a wall post with text from postText, and reports the outcome as a toast on
 * the UI thread.
 */
package com.mibetro.schedule.views.fragments.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.Account;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBDay;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.model.database.entities.DBNote;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.cells.UIPhotoCell;
import com.perm.kate.api.Api;
import com.perm.kate.api.KException;
import com.perm.kate.api.Photo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
    /**
     * The request code that onActivityResult matches to recognise the login result.
     */
    private final int REQUEST_LOGIN = 1;
    private UINavigation mNavigation = null;
    private TextView mTxtTitle = null;
    private TextView mTxtText = null;
    private TextView mTxtHeader = null;
    private TextView mTxtDay = null;
    private LinearLayout mPhotoLayout = null;

    private CheckBox mCheckHomework = null;
    private ImageButton mImgBtnPost = null;

    private CLesson mLesson = null;
    /**
     * The target decides which text, photos and audio are shown, the title format, whether the
     * checkbox is visible, and which photos get posted.
     */
    private CNote.NoteTarget mNoteTarget;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fpreview_note, container, false);
        mNavigation = (UINavigation) rootView.findViewById(R.id.navigationBar);
        mTxtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        mTxtHeader = (TextView) rootView.findViewById(R.id.txtHeader);
        mTxtText = (TextView) rootView.findViewById(R.id.txtText);
        mTxtDay = (TextView) rootView.findViewById(R.id.txtDay);
        mPhotoLayout = (LinearLayout) rootView.findViewById(R.id.photoLayout);
        mImgBtnPost = (ImageButton) rootView.findViewById(R.id.imgBtnPost);
        mCheckHomework = (CheckBox) rootView.findViewById(R.id.checkHomework);
        mTxtText.setMovementMethod(new ScrollingMovementMethod());

        Bundle arguments = getArguments();
        if(arguments != null) {
            if (arguments.containsKey("ARG_LESSON_ID")) {
                mLesson = DBLesson.getItemBy(arguments.getString("ARG_LESSON_ID"));
                // The day is attached to the lesson so that setup and postText can format its date
                // through getDay().
                mLesson.setDay(DBDay.getItemBy(mLesson.getDayId()));
                // The target is read as an int argument; Bundle.getInt returns 0 when the key is
                // absent.
                mNoteTarget = CNote.NoteTarget.valueOf(arguments.getInt("ARG_NOTE_TARGET"));
            } else if(arguments.containsKey("ARG_NOTE_ID")){
                CNote note = DBNote.getItemBy(arguments.getString("ARG_NOTE_ID"));
                mLesson = DBLesson.getItemBy(note.getLessonId());
                mLesson.setDay(DBDay.getItemBy(mLesson.getDayId()));
                // Reached through a note id, the target is fixed to NOTE whatever the note's own
                // target is.
                mNoteTarget = CNote.NoteTarget.NOTE;
            } else {
                popFragment();
                return rootView;
            }

            // ARG_NOTE_TITLE is treated as a string resource id and resolved by setText(int).
            mTxtHeader.setText(arguments.getInt("ARG_NOTE_TITLE"));
        } else {
            popFragment();
            return rootView;
        }

        // Restores the saved credentials; a non-null token lets the post button skip the login
        // step.
        account.restore(getActivity());

        if(account.access_token != null) {
            api = new Api(account.access_token, "YOUR_VK_APP_ID");
        }

        setup(rootView);

        return rootView;
    }

    /**
     * api stays null until a token is known, and the post button checks exactly that to choose
     * between logging in and posting.
     */
    Api api;
    Account account = new Account();

    protected void setup(View rootView) {
        // This is the default label; the note loop below replaces it with the done text when the
        // stored status marks the homework as done.
        mCheckHomework.setText(getResources().getString(R.string.mark_as_done));

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View button) {
                int btnId = button.getId();

                switch (btnId) {
                    // Both the logo and the back arrow pop the fragment; any other navigation
                    // button is ignored.
                    case R.id.imgLogo:
                    case R.id.imgBackArrow: {
                        popFragment(POP_FRAGMENT_ANIM);
                        break;
                    }
                }
            }
        });

        mImgBtnPost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                if (api==null){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                } else {
                    postPhotoToWall();
                }
            }
        });

        String day = CDateUtils.dateToString(CDateUtils.DAY_EEEE_DD_MMMM_FORMATTER, mLesson.getDay().getDay());

        // For any other target, the title and the checkbox visibility stay as the layout defines
        // them.
        if(mNoteTarget == CNote.NoteTarget.HOMEWORK) {
            mTxtTitle.setText(String.format(getString(R.string.add_homework_title_format), mLesson.getTitle()));
            mCheckHomework.setVisibility(View.VISIBLE);
        } else if (mNoteTarget == CNote.NoteTarget.NOTE) {
            mTxtTitle.setText(String.format(getString(R.string.add_note_title_format), mLesson.getTitle()));
            mCheckHomework.setVisibility(View.GONE);
        }

        // Only the first TEXT note with the matching target supplies the text and the initial
        // checkbox state; the break ignores any later ones.
        if(mLesson.getNotes() != null && mLesson.getNotes().size() > 0){
            for(CNote note : mLesson.getNotes()){
                if(note.getNoteTarget() == mNoteTarget && note.getNoteType() == CNote.NoteType.TEXT){
                    mTxtText.setText(note.getContent());

                    // status 101 marks the homework as done
                    if(note.getStatus() == 101){
                        mCheckHomework.setChecked(true);
                        mCheckHomework.setText(getResources().getString(R.string.done));
                    }
                    break;
                }
            }
        }

        // The listener is attached after the initial setChecked, so restoring the saved state does
        // not write back to the database.
        mCheckHomework.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only homework persists the checkbox. For the NOTE target the checkbox is hidden,
                // and toggling it would change nothing.
                if (mNoteTarget == CNote.NoteTarget.HOMEWORK) {
                    // 101: done, 100: not done
                    int status = isChecked ? 101 : 100;
                    CNote homeworkText = DBNote.getItemOf(mLesson.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK);
                    if(homeworkText != null) {
                        // Keep the note with the new status unless it was unchecked and holds nothing else
                        if(isChecked || homeworkText.getContent() != null || DBNote.getItemOf(mLesson.getKeyId(), CNote.NoteType.AUDIO, CNote.NoteTarget.HOMEWORK) != null || DBNote.getItemOf(mLesson.getKeyId(), CNote.NoteType.PHOTO, CNote.NoteTarget.HOMEWORK) != null) {
                            homeworkText.setStatus(status);
                            DBNote.updateItem(homeworkText);
                        }  else {
                            DBNote.deleteItem(homeworkText);
                        }
                    } else {
                        // When no homework text row exists, checking creates one with null content
                        // and the done status so the flag has a row to live in. Unchecking stores
                        // nothing.
                        if (isChecked){
                            DBNote.update(new CNote(DBBase.GenUUID(), mLesson.getKeyId(), CNote.NoteType.TEXT,
                                    CNote.NoteTarget.HOMEWORK, null, status));
                        }
                    }

                    Resources resources = getResources();
                    mCheckHomework.setText(resources.getString(isChecked ? R.string.done : R.string.mark_as_done));

                    // Observers are told that data changed so other screens can reload the new
                    // homework status.
                    CObserver.getInstance().notifyDataSetChanged();
                }
            }
        });

        mTxtDay.setText(CUtils.firstUpperCase(day));

        // Loads the photo and audio notes of this lesson for the current target.
        loadMedia(DBNote.getItemsOf(mLesson.getKeyId(), CNote.NoteType.PHOTO, mNoteTarget), DBNote.getItemsOf(mLesson.getKeyId(), CNote.NoteType.AUDIO, mNoteTarget));
    }

    private void loadMedia(List<CNote> photos, List<CNote> audios) {
        // Clearing first keeps repeated calls from duplicating cells.
        mPhotoLayout.removeAllViews();
        LayoutInflater inf = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(photos != null) {
            for(CNote note : photos) {
                UIPhotoCell cell = (UIPhotoCell) inf.inflate(R.layout.cell_photo, null);
                mPhotoLayout.addView(cell);
                // A failed thumbnail load is only logged. The cell has already been added, so it
                // stays in the layout without show having run.
                try {
                    cell.show(note, CBitmapUtils.getThumbnailBitmap(getActivity(), note.getContent()), FPreviewNote.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if(audios != null) {
            for(CNote note : audios) {
                UIPhotoCell cell = (UIPhotoCell) inf.inflate(R.layout.cell_photo, null);
                mPhotoLayout.addView(cell);
                // Audio notes use a fixed audio-file icon in place of a thumbnail.
                cell.show(note, R.drawable.ic_audio_file, FPreviewNote.this);
            }
        }
    }

    /**
     * Left empty, so this preview offers no way to delete or remove attachments.
     */
    @Override
    public void OnShowDelete(UIPhotoCell cell, CNote note) {

    }

    @Override
    public void OnRemovePhoto(UIPhotoCell cell, CNote note) {

    }

    @Override
    public void OnPreviewPhoto(UIPhotoCell cell, CNote note) {
        // Photos open through CUtils.openImage with the stored content. Audio pushes FAudioPlayer
        // with the note's key under "ARG_NOTE_ID", the key FAudioPlayer reads.
        if(note != null) {
            if(note.getNoteType() == CNote.NoteType.PHOTO) {
                CUtils.openImage(getContext(), note.getContent());
            } else if(note.getNoteType() == CNote.NoteType.AUDIO) {
                FAudioPlayer fragment = new FAudioPlayer();

                Bundle args = new Bundle();
                args.putString("ARG_NOTE_ID", note.getKeyId());
                fragment.setArguments(args);

                pushFragment(fragment, PUSH_FRAGMENT_ANIM);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful login is handled. On cancel, api stays null and the next tap on the
        // post button opens the login screen again.
        if (requestCode==REQUEST_LOGIN && resultCode==Activity.RESULT_OK){
            account.access_token = data.getStringExtra("token");
            // user_id falls back to 0 when the extra is missing.
            account.user_id =  data.getLongExtra("user_id", 0);
            // Saving means the next restore in onCreateView finds the token and skips login.
            account.save(getActivity());
            api = new Api(account.access_token, "YOUR_VK_APP_ID");
            postPhotoToWall();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void postPhotoToWall(){
        // The photo notes are read on the calling thread and captured as final for the worker
        // thread.
        final List<CNote> notes = DBNote.getItemsOf(mLesson.getKeyId(), CNote.NoteType.PHOTO, mNoteTarget);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    // One upload URL is fetched per post and reused for every photo.
                    String uploadUrl = api.photosGetWallUploadServer(account.user_id, 0L);

                    List<String> photos = new ArrayList<String>();
                    String rootPath = getActivity().getFilesDir().getAbsolutePath();
                    if(notes != null && notes.size() > 0) {
                        for(CNote note : notes) {
                            // Each photo is sent in its own multipart POST, as a "photo" part
                            // holding the file under the app files directory, typed image/jpg.
                            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                            reqEntity.addPart("photo", new FileBody(new File(rootPath + "/" + note.getContent()), "image/jpg"));

                            HttpPost post = new HttpPost(uploadUrl);
                            post.setEntity(reqEntity);
                            HttpParams params = new BasicHttpParams();
                            params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                            // A new client is created for each photo, and the finally block shuts
                            // its connection manager down whether or not execute throws.
                            DefaultHttpClient httpClient = new DefaultHttpClient(params);
                            String id;
                            try {
                            id = httpClient.execute(post, new ResponseHandler<String>() {
                                @Override
                                public String handleResponse(HttpResponse response)
                                        throws ClientProtocolException,
                                        IOException {
                                    // Only a 200 response is parsed. Its server, photo and hash
                                    // fields go to saveWallPhoto, and the first saved photo
                                    // becomes an attachment id: user 42 with pid 7 gives
                                    // "photo42_7". JSON or API errors are logged and give null.
                                    if (isCompleteResponce(response)) {
                                        String result = EntityUtils.toString(response.getEntity());
                                        try {
                                            JSONObject json = new JSONObject(result);
                                            String server = json.getString("server");
                                            String photos_list = json.getString("photo");
                                            String hash = json.getString("hash");
                                            List<Photo> photos = api.saveWallPhoto(server, photos_list, hash, account.user_id, 0L);
                                            if (photos != null && photos.size() > 0)
                                                return "photo"+account.user_id+"_"+photos.get(0).pid;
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
                            // A null id simply drops that photo from the post; the other photos
                            // are still attached.
                            if (id!=null)
                                photos.add(id);
                        }
                    }

                    // The post is created even when no photo succeeded, carrying only the text.
                    // Any exception from the URL fetch, an upload or the post itself ends in
                    // errorRunnable.
                    api.createWallPost(account.user_id, postText(), photos, null, false, false, false, null, null, null, null, null);
                    runOnUi(successRunnable);
                } catch (Exception e) {
                    runOnUi(errorRunnable);
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * When the fragment is no longer attached, getActivity is null and the result is dropped
     * without a toast.
     */
    private void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Returns true only for a non-null response whose status line has code 200.
     */
    private boolean isCompleteResponce(HttpResponse response){
        boolean isComplete = false;
        if(response != null) {
            StatusLine statusLine = response.getStatusLine();
            isComplete = (statusLine != null && statusLine.getStatusCode() == 200);
        }

        return isComplete;
    }

    /**
     * The format receives, in order: the section name (homework or notes), the lesson title, the
     * short date, the note text (an empty string when there is none) and the app name.
     */
    @SuppressLint("StringFormatMatches")
    private String postText(){
        String noteTitle = getString(mNoteTarget == CNote.NoteTarget.HOMEWORK ? R.string.homework : R.string.notes);
        String subjectTitle = mLesson.getTitle();
        String date = CDateUtils.dateToString(CDateUtils.DAY_EEE_DD_MMMM_FORMATTER, mLesson.getDay().getDay());

        CNote note = DBNote.getItemOf(mLesson.getKeyId(), CNote.NoteType.TEXT, mNoteTarget);
        String noteText = note != null && note.getContent() != null ? note.getContent() : "";
        String appTitle = getString(R.string.app_name);

        return String.format(getString(R.string.publish_message_format), noteTitle, subjectTitle, date, noteText, appTitle);
    }

    /**
     * Posted through runOnUi, so the toast is shown on the UI thread.
     */
    Runnable successRunnable = new Runnable() {
        @Override
        public void run() {
            String message = getString(mNoteTarget == CNote.NoteTarget.HOMEWORK ? R.string.vk_post_hw_success : R.string.vk_post_note_success);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    };

    Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            String message = getString(R.string.vk_post_error);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
        }
    };
}
