/*
 * Shows a read-only preview of one lesson's homework or note, with its title, day, text and photo
 * and audio thumbnails, and lets the user mark homework done or post the text and photos to a
 * social wall. onCreateView resolves mLesson and mNoteTarget from the arguments, restores the
 * saved account, builds api when a token exists and then calls setup, which fills the views, wires
 * the listeners and calls loadMedia. Every later method reads mLesson and mNoteTarget, so both
 * must be set before setup runs. The post button goes to postPhotoToWall directly when api exists,
 * otherwise through the login screen and onActivityResult. postPhotoToWall works on a background
 * thread: it gets an upload server, uploads and saves each photo, then creates a wall post from
 * postText and reports the outcome on the UI thread.
 */
package com.mibetro.windows.activity_secondary.media;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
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

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.Account;
import com.mibetro.model.database.data.CLesson;
import com.mibetro.model.database.data.CNote;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBDay;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.model.database.entities.DBNote;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.cells.UIPhotoCell;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CFileProvider;
import com.mibetro.utils.CUtils;
import com.mibetro.utils.observers.CObserver;
import com.perm.kate.api.Api;
import com.perm.kate.api.KException;
import com.perm.kate.api.Photo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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

/**
 * Acts as the OnPhotoListener of every cell built in loadMedia, so thumbnail taps arrive in
 * OnPreviewPhoto.
 */
public class FPreviewNote extends CBaseFragment implements UIPhotoCell.OnPhotoListener {

    private TextView                mTxtTitle;
    private TextView                mTxtText;
    private TextView                mTxtDay;
    private UINavigation            mNavigation;
    private LinearLayout            mPhotoLayout;
    private ImageButton             mImgBtnPost;
    private CheckBox                mCheckHomework;
    /**
     * Loaded in onCreateView with its day attached; setup, postPhotoToWall and postText all
     * dereference it.
     */
    private CLesson                 mLesson;
    /**
     * Decides which notes are shown, toggled and posted; only HOMEWORK shows the done checkbox.
     */
    private CNote.NoteTarget        mNoteTarget;

    /**
     * Request code matched in onActivityResult to recognise the login screen's answer.
     */
    private final int REQUEST_LOGIN = 1;


    /**
     * Stays null until a saved or freshly returned access token exists; the post button treats
     * null as "log in first".
     */
    Api api;
    /**
     * Restored from storage in onCreateView and saved again after a successful login; supplies the
     * token and the user id used in every wall call.
     */
    Account account = new Account();

    /**
     * Posted to the UI thread from the upload thread, because a Toast must be shown from the main
     * thread; the message depends on the target.
     */
    Runnable successRunnable = new Runnable() {
        public void run() {
            String message = getString(mNoteTarget == CNote.NoteTarget.HOMEWORK ? R.string.vk_post_hw_success : R.string.vk_post_note_success);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG ).show();
        }
    };

    Runnable errorRunnable = new Runnable() {
        public void run() {
            String message = getString(R.string.vk_post_error);
            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG ).show();
        }
    };

    /**
     * Returns the inflated view even when arguments are missing, after popping itself, so setup
     * and the account restore are skipped in that case.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fpreview_note, container, false);

        mNavigation         = (UINavigation) v.findViewById(R.id.navigationBar);
        mTxtTitle           = (TextView) v.findViewById(R.id.txtTitle);
        mTxtText            = (TextView) v.findViewById(R.id.txtText);
        mTxtDay             = (TextView) v.findViewById(R.id.txtDay);
        mPhotoLayout        = (LinearLayout) v.findViewById(R.id.photoLayout);
        mImgBtnPost         = (ImageButton) v.findViewById(R.id.imgBtnPost);
        mCheckHomework      = (CheckBox) v.findViewById(R.id.checkHomework);

        mTxtTitle.setTypeface(CUtils.font(3));
        mTxtDay.setTypeface(CUtils.font(2));
        mTxtText.setTypeface(CUtils.font(2));
        mTxtText.setMovementMethod(new ScrollingMovementMethod());

        // There are two ways in. A lesson id comes with an explicit target; a note id always
        // previews as NOTE. With neither key, or no arguments at all, the fragment calls
        // popFragment and skips setup.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("ARG_LESSON_ID")) {
                mLesson = DBLesson.getItemBy(bundle.getString("ARG_LESSON_ID"));
                // The day must be attached here because setup and postText both read
                // mLesson.getDay() for the date text.
                mLesson.setDay(DBDay.getItemBy(mLesson.getDayId()));
                // The target arrives as an int and is mapped through CNote.NoteTarget.valueOf.
                mNoteTarget = CNote.NoteTarget.valueOf(bundle.getInt("ARG_NOTE_TARGET"));
            } else if (bundle.containsKey("ARG_NOTE_ID")) {
                CNote noteItem = DBNote.getItemBy(bundle.getString("ARG_NOTE_ID"));
                // The note only supplies its lesson id; the preview is still built from the whole
                // lesson.
                mLesson = DBLesson.getItemBy(noteItem.getLessonId());
                mLesson.setDay(DBDay.getItemBy(mLesson.getDayId()));
                mNoteTarget = CNote.NoteTarget.NOTE;
            } else {
                popFragment();
                return v;
            }
        } else {
            popFragment();
            return v;
        }

        account.restore(getActivity());

        // Without a saved token api stays null, and the first tap on post opens the login screen.
        if(account.access_token != null) {
            api = new Api(account.access_token, "YOUR_VK_APP_ID");
        }

        setup(v);


        return v;
    }

    /**
     * Must run after mLesson and mNoteTarget are set, since every part below reads them.
     */
    protected void setup(View rootView) {
        mCheckHomework.setTypeface(CUtils.font(2));
        mCheckHomework.setText(getResources().getString(R.string.mark_as_done));

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigator, View item) {
                // Logo and back arrow both close the screen with the pop animation; other items
                // are ignored.
                switch (item.getId()) {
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
                // The login result comes back to onActivityResult, which then posts without a
                // second tap.
                if (api == null) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, REQUEST_LOGIN);
                } else {
                    postPhotoToWall();
                }

            }
        });

        String strDate = CDateUtils.dateToString(CDateUtils.DAY_EEEE_DD_MMMM_FORMATTER, mLesson.getDay().getDay());
        // A target other than HOMEWORK or NOTE leaves the title and checkbox as the layout defines
        // them.
        if (mNoteTarget == CNote.NoteTarget.HOMEWORK) {
            mTxtTitle.setText(String.format(getString(R.string.add_homework_title_format), mLesson.getTitle()));
            mCheckHomework.setVisibility(View.VISIBLE);
        } else if (mNoteTarget == CNote.NoteTarget.NOTE) {
            mTxtTitle.setText(String.format(getString(R.string.add_note_title_format), mLesson.getTitle()));
            mCheckHomework.setVisibility(View.GONE);
        }

        // The first text note with the matching target supplies the text; the break keeps later
        // ones from overwriting it. The checkbox is set here before its listener is attached
        // below, so the initial state causes no database writes.
        if (mLesson.getNotes() != null && mLesson.getNotes().size() > 0) {
            for (CNote n : mLesson.getNotes()) {
                if (n.getNoteTarget() == mNoteTarget && n.getNoteType() == CNote.NoteType.TEXT) {
                    mTxtText.setText(n.getContent());
                    // 101 marks a finished homework
                    if (n.getStatus() == 101) {
                        mCheckHomework.setChecked(true);
                        mCheckHomework.setText(getResources().getString(R.string.done));
                    }
                    break;
                }
            }
        }

        // Only a HOMEWORK preview writes anything; for NOTE the checkbox is hidden and the
        // listener does nothing.
        mCheckHomework.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mNoteTarget == CNote.NoteTarget.HOMEWORK) {
                    // Checked gives status 101, unchecked gives 100; the same value is written to
                    // whichever note is kept or created.
                    int status = isChecked ? 101 : 100;
                    CNote item = DBNote.getItemOf(mLesson.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK);
                    if(item != null) {
                        // Unchecking a text note with null content deletes it only when no audio
                        // or photo homework exists for the lesson; otherwise it is kept with
                        // status 100.
                        if (!isChecked && item.getContent() == null) {
                            CNote audioNote = DBNote.getItemOf(mLesson.getKeyId(), CNote.NoteType.AUDIO, CNote.NoteTarget.HOMEWORK);
                            CNote photoNote = DBNote.getItemOf(mLesson.getKeyId(), CNote.NoteType.PHOTO, CNote.NoteTarget.HOMEWORK);
                            if (audioNote == null && photoNote == null) {
                                DBNote.deleteItem(item);
                            } else {
                                item.setStatus(status);
                                DBNote.updateItem(item);
                            }
                        } else {
                            item.setStatus(status);
                            DBNote.updateItem(item);
                        }
                    } else {
                        // With no text note stored, checking creates one with null content;
                        // unchecking writes nothing.
                        if (isChecked) {
                            item = new CNote(DBBase.GenUUID(), mLesson.getKeyId(), CNote.NoteType.TEXT, CNote.NoteTarget.HOMEWORK, null, status);
                            DBNote.update(item);
                        }
                    }

                    Resources res = getResources();
                    mCheckHomework.setText(isChecked ? res.getString(R.string.done) : res.getString(R.string.mark_as_done));

                    // Observers are told the data changed so other screens can refresh the
                    // homework state.
                    CObserver.getInstance().notifyDataSetChanged();
                }
            }
        });

        mTxtDay.setText(strDate.toUpperCase());

        // Passes only the photo and audio notes of this lesson and target.
        loadMedia(DBNote.getItemsOf(mLesson.getKeyId(), CNote.NoteType.PHOTO, mNoteTarget),
                  DBNote.getItemsOf(mLesson.getKeyId(), CNote.NoteType.AUDIO, mNoteTarget));

    }

    /**
     * Clears the layout first so repeated calls do not stack cells, then adds photos before audio,
     * each in list order. Photo cells get a thumbnail built from the file name stored as note
     * content; audio cells get a fixed icon.
     */
    private void loadMedia(List<CNote> photos, List<CNote> audios) {
        mPhotoLayout.removeAllViews();
        LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (photos != null) {
            for(CNote n : photos) {
                // Inflated without a parent and attached by addView on the next line.
                UIPhotoCell cell = (UIPhotoCell) vi.inflate(R.layout.cell_photo, null);
                mPhotoLayout.addView(cell);
                cell.show(n, CBitmapUtils.getThumbnailBitmap(getActivity(), n.getContent()), this);
            }
        }

        if (audios != null) {
            for(CNote n : audios) {
                UIPhotoCell cell = (UIPhotoCell) vi.inflate(R.layout.cell_photo, null);
                mPhotoLayout.addView(cell);
                cell.show(n, R.drawable.ic_audio_file, this);
            }
        }
    }

    @Override
    public void OnShowDelete(UIPhotoCell photoCell, CNote note) {

    }

    @Override
    public void OnPreviewPhoto(UIPhotoCell photoCell, CNote note) {
        // Null notes and types other than PHOTO or AUDIO are ignored.
        if (note != null) {
            if (note.getNoteType() == CNote.NoteType.PHOTO) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(CFileProvider.CONTENT_URI + note.getContent()), "image/*");
                startActivity(intent);
            } else if (note.getNoteType() == CNote.NoteType.AUDIO) {
                // Audio opens the in-app player, which finds the note by the key id passed as
                // ARG_NOTE_ID.
                FAudioPlayer audioPlayer = new FAudioPlayer();
                Bundle b = new Bundle();
                b.putString("ARG_NOTE_ID", note.getKeyId());
                audioPlayer.setArguments(b);
                pushFragment(audioPlayer, PUSH_FRAGMENT_ANIM);
            }
        }
    }

    @Override
    public void OnRemovePhoto(UIPhotoCell photoCell, CNote note) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_LOGIN: {
                // A cancelled login leaves api null, so the next tap on post opens the login
                // screen again.
                if (resultCode == Activity.RESULT_OK) {
                    account.access_token = data.getStringExtra("token");
                    // The user id falls back to 0 when the extra is missing.
                    account.user_id = data.getLongExtra("user_id", 0);
                    account.save(getActivity());
                    api = new Api(account.access_token, "YOUR_VK_APP_ID");
                    // Posts at once so the tap that started the login still ends in a post.
                    postPhotoToWall();
                }
                break;
            }
        }

        // The base class receives every result, including login results handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The photo list is read on the calling thread before the thread starts; all network calls
     * then run off the UI thread.
     */
    private void postPhotoToWall() {
        final List<CNote> notes = DBNote.getItemsOf(mLesson.getKeyId(), CNote.NoteType.PHOTO, mNoteTarget);
        new Thread() {
            @Override
            public void run() {
                try {
                    // Запрашиваем адрес сервера
                    String server = api.photosGetWallUploadServer(account.user_id, 0L);


                    List<String> photosIds = new ArrayList<String>();
                    // Photo notes store a file name relative to the app's files directory, joined
                    // with "/" below.
                    String path = getActivity().getFilesDir().getAbsolutePath();

                    // With no photos the loop is skipped and the post goes out with an empty
                    // attachment list, carrying only text.
                    if (notes != null && notes.size() > 0) {
                        for (CNote n : notes) {

                            // Загружаем фотографии
                            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                            // Sent as a multipart part named "photo" with MIME type image/jpg.
                            entity.addPart("photo", new FileBody(new File( path + "/" + n.getContent()), "image/jpg"));

                            HttpPost httppost = new HttpPost(server);
                            httppost.setEntity(entity);

                            // A fresh HTTP/1.1 client is built for each photo.
                            HttpParams params = new BasicHttpParams();
                            params.setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
                            DefaultHttpClient httpClient = new DefaultHttpClient(params);

                            // Сохраняем фотографию для стены
                            String strPhoto = httpClient.execute(httppost, new ResponseHandler<String>() {
                                @Override
                                public String handleResponse(HttpResponse r)	throws ClientProtocolException, IOException {
                                    String strPhoto = null;
                                    if (isCompleteResponce(r)) {
                                        HttpEntity httpEntity = r.getEntity();
                                        String response = EntityUtils.toString(httpEntity);
                                        try {
                                            JSONObject jObject = new JSONObject(response);
                                            String _server = jObject.getString("server");
                                            String photo = jObject.getString("photo");
                                            String hash = jObject.getString("hash");
                                            List<Photo> photos = api.saveWallPhoto(_server, photo, hash, account.user_id, 0L);

                                            if (photos != null && photos.size() > 0) {
                                                // Builds the attachment id from the user id and the
                                                // first saved photo's pid, e.g. user 42 with pid 7
                                                // gives "photo42_7".
                                                strPhoto = "photo" + account.user_id + "_" + photos.get(0).pid;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (KException e) {
                                            e.printStackTrace();
                                        }

                                    }

                                    return strPhoto;
                                }

                            });

                            if (strPhoto != null) {
                                photosIds.add(strPhoto);
                            }
                        }
                    }


                    // Публикуем пост
                    api.createWallPost(account.user_id, postText(), photosIds, null, false, false, false, null, null, null, null, null);

                    getActivity().runOnUiThread(successRunnable);




                } catch (Exception e) {
                    // The screen may have been left while the post ran.
                    Activity activity = getActivity();
                    if (activity != null) {
                        activity.runOnUiThread(errorRunnable);
                    }
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * True only for a non-null response whose status line has code 200; any other code, e.g. 201
     * or 500, counts as incomplete.
     */
    private boolean isCompleteResponce(HttpResponse r) {
        boolean isComplete = false;

        if (r != null) {
            StatusLine statusLine = r.getStatusLine();
            if (statusLine != null) {
                isComplete = statusLine.getStatusCode() == HttpStatus.SC_OK;
            }
        }

        return isComplete;
    }

    /**
     * Arguments fill publish_message_format in this order: target label, lesson title, short date,
     * the text note content ("" when there is none or it has no text), app name.
     */
    @SuppressLint("StringFormatMatches")
    private String postText() {
        String target = getString(mNoteTarget == CNote.NoteTarget.HOMEWORK ? R.string.homework : R.string.notes);
        String lesson = mLesson.getTitle();
        // Uses DAY_EEE_DD_MMMM_FORMATTER, a different formatter from the
        // DAY_EEEE_DD_MMMM_FORMATTER used for the header line.
        String date = CDateUtils.dateToString(CDateUtils.DAY_EEE_DD_MMMM_FORMATTER, mLesson.getDay().getDay());
        // Looks up the same text note that setup displays: this lesson, TEXT type, current target.
        CNote item = DBNote.getItemOf(mLesson.getKeyId(), CNote.NoteType.TEXT, mNoteTarget);
        String s =  item != null && item.getContent() != null ? item.getContent() : "";
        String app = getString(R.string.app_name);

        return String.format(getString(R.string.publish_message_format), target, lesson, date, s, app);
    }

}
