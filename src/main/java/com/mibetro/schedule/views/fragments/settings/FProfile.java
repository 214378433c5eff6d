/*
 * Profile screen. It shows the first stored profile, creating and inserting one with the device's
 * country if none exists. It opens FChangeProfile to edit fields, sets a photo from camera or
 * gallery, and signs in or out of sync. A Handler is registered with the SyncAdapter singleton on
 * create and unregistered on destroy, and sync progress messages drive the loading animation and
 * refreshes. On creation a sync starts if none is recorded or the last was five or more minutes
 * ago. Photo results come back through onActivityResult under request codes 60001 for the camera
 * and 60003 for the gallery.
 */
package com.mibetro.schedule.views.fragments.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CProfile;
import com.mibetro.schedule.model.database.data.CSheetItem;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBProfile;
import com.mibetro.schedule.sync.SyncAdapter;
import com.mibetro.schedule.utils.CFileHelper;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.activities.registration.ActivitySignIn;
import com.mibetro.schedule.views.activities.temp.ActivityProfile;
import com.mibetro.schedule.views.fragments.media.ImageActivity;
import com.mibetro.schedule.views.fragments.settings.ui.UIProfileView;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.UISyncView;
import com.mibetro.schedule.views.ui.widgets.UIChooseSheet;
import com.support.utils.CSupportUtils;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FProfile extends CBaseFragment
{
    private UINavigation mNavigation = null;
    private UISyncView mSyncView = null;
    private UIProfileView mProfileView;
    private CProfile mProfile;
    /**
     * This code is used to start the sign-in activity. onActivityResult does not test it, but
     * refreshes the sync view for every result.
     */
    private static final int SYNC_REQUEST_CODE = 25843;
    private ImageView mImgIconSync;

    /**
     * This code goes with the camera permission request, which is made through the activity.
     */
    private static final int PERMISSION_REQUEST_CODE = 17212;

    /**
     * Handler(Callback) binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs there. Message 0 starts the loading animation, 1 reloads the profile and
     * sync view and stops it, and -1 only stops it.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Null messages and unknown codes are ignored; returning true marks every message as
            // handled.
            if (msg != null)
                switch (msg.what) {
                    case 0: // Начало
                        mSyncView.animatedLoading(true);
                        break;
                    case 1: // Конец
                        refresh();
                        mSyncView.refresh();
                        mSyncView.animatedLoading(false);
                        break;
                    case -1:
                        mSyncView.animatedLoading(false);
                        break;
                }
            return true;
        }
    });

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        SyncAdapter.getInstance().registerCollbackHandler(handler);
        View view = inflater.inflate(R.layout.fprofile, container, false);
        mNavigation = (UINavigation) view.findViewById(R.id.navigationBar);
        mProfileView = (UIProfileView) view.findViewById(R.id.profileView);
        mSyncView = (UISyncView) view.findViewById(R.id.syncView);
        mImgIconSync = (ImageView) view.findViewById(R.id.imgIconSync);
        // The views are looked up first because syncData's callbacks, setup and refresh all use
        // them.
        syncData();
        setup();
        refresh();
        return view;
    }

    @Override
    public void onDestroy()
    {
        // Unregistering and dropping the handler stops sync callbacks from reaching views of a
        // destroyed fragment.
        SyncAdapter.getInstance().unregsiterCallbackHandler(handler);
        handler = null;
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // When the fragment is shown again, the sync state and profile are reloaded, since they
        // may have changed while it was hidden.
        if (!hidden) {
            mSyncView.refresh();
            refresh();
        }
        super.onHiddenChanged(hidden);
    }

    private void syncData() {
        Date syncDate = CSettings.getInstance().getSyncDate();
        Date nowDate = Calendar.getInstance(Locale.getDefault()).getTime();
        long fiveMinutes = 1000 * 5 * 60; // пять минут
        // If the last sync was 4 minutes ago, the difference is 240000 ms, below the 300000 ms
        // limit, so no sync starts. At 5 minutes it does.
        long diffTicks = syncDate != null ? nowDate.getTime() - syncDate.getTime() : 0;
        // если даты синхронизации нет, значит, sync не был.
        if (syncDate == null || diffTicks >= fiveMinutes) {
            SyncAdapter.getInstance().updateAsync(getContext());
        }
    }

    private void setup() {

        mSyncView.refresh();
        mSyncView.setOnActionListener(new UISyncView.OnActionListener() {
            @Override
            public void onAction(UISyncView.SyncState syncState) {
                // For OUTSIDE, the stored sync email, password, revision and date are cleared and
                // the database is flagged as changed. That makes isIn false, so the icon switches
                // to the off image. Any other state opens the sign-in screen.
                if (syncState == UISyncView.SyncState.OUTSIDE) {
                    CSettings settings = CSettings.getInstance();
                    settings.setSyncPassword("");
                    settings.setSyncEMail("");
                    settings.setSyncRevision(0);
                    settings.setSyncDate(null);
                    settings.setDatabaseChanged(true);
                    mSyncView.refresh();
                    mImgIconSync.setImageDrawable(ContextCompat.getDrawable(getContext(), isIn() ? R.drawable.ic_sync_on : R.drawable.ic_sync_off));
                } else {
                    Intent mIntent = new Intent(getContext(), ActivitySignIn.class);
                    FProfile.this.startActivityForResult(mIntent, FProfile.SYNC_REQUEST_CODE);
                }
            }
        });

        this.mNavigation.setNavigationListener(new UINavigation.INavigationListener(){
            @Override
            public void onItemClick(UINavigation navigation, View item) {
                close();
            }
        });

        this.mProfileView.setOnProfileFieldClickListener(new UIProfileView.OnProfileFieldClickListener() {
            @Override
            public void OnProfileFieldClick(CProfile profile, int field)
            {
                FChangeProfile fChangeProfile = new FChangeProfile();

                Bundle mBundle = new Bundle();
                // The profile key id lets FChangeProfile load this same record. The field id tells
                // it which field to edit.
                mBundle.putString("ARG_INFO_ID", profile.getKeyId());
                mBundle.putInt("ARG_REQUEST_FIELD", field);
                fChangeProfile.setArguments(mBundle);

                // Registering this fragment means edits call notifyDataSetChanged here, which
                // reloads the profile.
                fChangeProfile.setNotifyDataSetChangedListener(FProfile.this);
                pushFragment(fChangeProfile, CBaseFragment.PUSH_FRAGMENT_ANIM);
            }
        });

        this.mProfileView.OnAddButtonClickListener(new UIProfileView.OnAddButtonClickListener() {
            @Override
            public void OnAddPhotoButtonClick(CProfile profile, int field)
            {
                // The chosen sheet item is recognised later only by its text, so the checks below
                // compare against the same string resources.
                CSheetItem[] items = new CSheetItem[2];
                items[0] = new CSheetItem(getResources().getString(R.string.camera));
                items[1] = new CSheetItem(getResources().getString(R.string.gallery));
                ActivityProfile.ChooseSheet("", items, new UIChooseSheet.OnItemSelectedListener() {
                    @Override
                    public void OnItemSelected(CSheetItem item) {
                        if (item != null && !CSupportUtils.isEmpty(item.getText())) {
                            if (item.getText().equals(FProfile.this.getResources().getString(R.string.camera))) {
                                // Without camera permission, the camera choice only asks for it and
                                // returns; the user has to pick again once it is granted. The
                                // request is made through the activity, so the answer goes to the
                                // activity, not this fragment.
                                if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                    ActivityCompat.requestPermissions(getActivity(),
                                            new String[]{Manifest.permission.CAMERA},
                                            PERMISSION_REQUEST_CODE);
                                    return;
                                }
                                // The camera writes to a fixed file name in the cache directory.
                                // If there is no cache directory, nothing is launched.
                                File directory = CFileHelper.getCacheDir(FProfile.this.getActivity());
                                if (directory != null) {
                                    Uri outputFileUri = Uri.fromFile(new File(directory.getAbsoluteFile() + "/TMP_DCIM.JPG"));
                                    Intent camerIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    camerIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
                                    // Code 60001 is matched in onActivityResult, which rebuilds
                                    // the same cache path to find the picture.
                                    FProfile.this.startActivityForResult(Intent.createChooser(camerIntent, "Select"), 60001);
                                }
                            } else if (item.getText().equals(FProfile.this.getResources().getString(R.string.gallery))) {
                                // The gallery activity is expected to return the chosen file path
                                // in the "ARG_IMAGE" extra, read under code 60003.
                                FProfile.this.startActivityForResult(new Intent(FProfile.this.getActivity(), ImageActivity.class), 60003);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // The sync view is refreshed for every result, including the return from the sign-in
        // screen.
        mSyncView.refresh();
        if (resultCode == Activity.RESULT_OK) {

            String fileText = null;

            // The camera result is read from the fixed output file, not from the returned intent.
            if (requestCode == 60001) {
                File directory = CFileHelper.getCacheDir(getContext());
                if (directory != null)
                    fileText = directory.getAbsolutePath() + "/TMP_DCIM.JPG";
            } else if (requestCode == 60003 && data != null && data.getStringExtra("ARG_IMAGE") != null) {
                fileText = data.getStringExtra("ARG_IMAGE");
            }

            // A result that yields a path is handled here and returns without calling super.
            // Failed results, other codes and empty paths fall through to super.
            if (!CSupportUtils.isEmpty(fileText)) {
                try {
                    setProfilePhoto(fileText);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The temporary camera file is deleted even when setProfilePhoto threw, since that
                // exception is caught and only logged above.
                if (requestCode == 60001) {
                    CFileHelper.deleteFile(fileText);
                }
                return;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the file to CUtils.selectedPhoto. The profile photo is stored, persisted and shown
     * only when the listener reports a new photo with a non-empty file name.
     */
    private void setProfilePhoto(String fileText) throws Exception
    {
        CUtils.selectedPhoto(getContext(), fileText, new CUtils.OnPhotoSelectedListener(){
            @Override
            public void OnPhotoSelected(String fileName, Bitmap photo, boolean isNew)
            {
                if (isNew && !CSupportUtils.isEmpty(fileName)) {
                    mProfile.setPhoto(fileName);
                    DBProfile.update(mProfile);
                    mProfileView.show(mProfile);
                }
            }
        });
    }

    public void refresh()
    {
        mImgIconSync.setImageDrawable(ContextCompat.getDrawable(getContext(), isIn() ? R.drawable.ic_sync_on : R.drawable.ic_sync_off));
        // Only the first stored profile is shown; this screen keeps a single profile.
        mProfile = DBProfile.getFirstItem();
        if (mProfile == null) {
            // The new profile is inserted at once so that FChangeProfile can later find it by key
            // id.
            mProfile = new CProfile(DBBase.GenUUID());
            try {
                // If the country lookup fails, the error is only logged and the profile is
                // inserted without a country.
                mProfile.setCountry(CUtils.getCountryName(getContext()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            DBProfile.insert(mProfile);
        } else if (this.mProfile.getCountry() != null && this.mProfile.getCountry().length() <= 2) {
            // код страны заменяем на её название
            Locale loc = new Locale("", this.mProfile.getCountry());
            this.mProfile.setCountry(loc.getDisplayCountry());
        }
        mProfileView.show(this.mProfile);
    }

    @Override
    public void notifyDataSetChanged()
    {
        // The profile is reloaded before the notification is passed on, so listeners see current
        // data.
        refresh();
        super.notifyDataSetChanged();
    }

    public void close() {
        Activity activity = getActivity();
        // The activity ends with the custom result code 72001 rather than RESULT_OK.
        activity.setResult(72001);
        activity.finish();
    }

    private boolean isIn() {
        String syncEMail = CSettings.getInstance().getSyncEmail();
        String syncPassword = CSettings.getInstance().getSyncPassword();
        // The user counts as signed in only when both the sync email and password are non-empty;
        // sign-out clears both.
        return !TextUtils.isEmpty(syncEMail) && !TextUtils.isEmpty(syncPassword);
    }
}
