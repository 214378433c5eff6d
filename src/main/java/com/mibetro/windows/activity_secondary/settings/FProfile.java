/*
 * Shows the single stored profile and lets the user edit its fields or set its photo. refresh
 * loads the first profile, creating and inserting a new one on first use, and hands it to the
 * profile view. Tapping a field pushes FChangeProfile with the profile key and field id and
 * registers this fragment as its listener, so notifyDataSetChanged reloads the view after an edit.
 * The photo comes from the camera or from ImageActivity; onActivityResult turns either result into
 * a file path, and setProfilePhoto saves it once CUtils reports the image read.
 */
package com.mibetro.windows.activity_secondary.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CProfile;
import com.mibetro.model.database.data.CSheetItem;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBProfile;
import com.mibetro.schedule.ActivitySecondary;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.widgets.UIChooseSheet;
import com.mibetro.utils.CFileHelper;
import com.mibetro.utils.CUtils;
import com.mibetro.windows.activity_secondary.media.ImageActivity;
import com.mibetro.windows.activity_secondary.settings.ui.UIProfileView;
import com.support.utils.CSupportUtils;

import java.io.File;
import java.util.Locale;

public class FProfile extends CBaseFragment {

    private UINavigation mNavigation;
    private UIProfileView mProfileView;
    /**
     * Set by refresh and shared with the photo callback, which updates and persists it.
     */
    private CProfile mProfile;

    public FProfile(){
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.fprofile, container, false);
        mNavigation = (UINavigation)v.findViewById(R.id.navigationBar);
        mProfileView = (UIProfileView)v.findViewById(R.id.profileView);
        setup();
        refresh();
        return v;
    }

    private void setup(){
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                close();
            }
        });
        mProfileView.setOnProfileFieldClickListener(new UIProfileView.OnProfileFieldClickListener() {
            @Override
            public void OnProfileFieldClick(CProfile profile, int requestField) {
                FChangeProfile fChangeProfile = new FChangeProfile();
                Bundle _args = new Bundle();
                _args.putString("ARG_INFO_ID", profile.getKeyId());
                _args.putInt("ARG_REQUEST_FIELD", requestField);
                fChangeProfile.setArguments(_args);
                fChangeProfile.setNotifyDataSetChangedListener(FProfile.this);
                pushFragment(fChangeProfile, CBaseFragment.PUSH_FRAGMENT_ANIM);
            }
        });
        mProfileView.OnAddButtonClickListener(new UIProfileView.OnAddButtonClickListener() {
            @Override
            public void OnAddPhotoButtonClick(CProfile profile, int requestField) {
                CSheetItem _items[] = {
                        new CSheetItem(getResources().getString(R.string.camera)),
                        new CSheetItem(getResources().getString(R.string.gallery))
                };
                // The sheet has no title; the choice is recognised by comparing the item text with
                // the same string resources used to build it.
                ActivitySecondary.ChooseSheet("", _items, new UIChooseSheet.OnItemSelectedListener() {
                    @Override
                    public void OnItemSelected(CSheetItem item) {
                        if(item != null && !CSupportUtils.isEmpty(item.getText())){
                            if(item.getText().equals(getResources().getString(R.string.camera))){
                                // The camera writes its shot to a fixed file in the app cache;
                                // onActivityResult rebuilds the same path under request code
                                // 60001.
                                Uri mImageCaptureUri = Uri.fromFile(new File(CFileHelper.getCacheDir(getActivity()).getAbsoluteFile() + "/TMP_DCIM.JPG"));
                                Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                                startActivityForResult(Intent.createChooser(captureIntent, "Select"), 60001);
                            }else if(item.getText().equals(getResources().getString(R.string.gallery))){
                                // The gallery path is read back from the ARG_IMAGE extra of the
                                // result under request code 60003.
                                startActivityForResult(new Intent(getActivity(), ImageActivity.class), 60003);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // filename stays null when the cache directory is missing, the result carries no ARG_IMAGE
        // path or the request code is another one; then the base class handles the result.
        String filename = null;
        if(resultCode == Activity.RESULT_OK ) {
            if (requestCode == 60001) {
                File cache = CFileHelper.getCacheDir(getContext());
                if(cache != null){
                    filename = cache.getAbsolutePath() + "/TMP_DCIM.JPG";
                }
            } else if(requestCode == 60003 && data != null){
                if(data.getStringExtra("ARG_IMAGE") != null)
                    filename = data.getStringExtra("ARG_IMAGE");
            }
            if(!CSupportUtils.isEmpty(filename)){
                // A failure while loading the photo is only logged, so the cache file is still
                // deleted below.
                try {
                    setProfilePhoto(filename);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The camera shot is only a temporary copy in the cache
                if (requestCode == 60001) {
                    CFileHelper.deleteFile(filename);
                }
            }else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void setProfilePhoto(String imgPath)throws Exception{
        CUtils.selectedPhoto(getContext(), imgPath, new CUtils.OnPhotoSelectedListener() {
            @Override
            public void OnPhotoSelected(String filename, Bitmap preview, boolean readed) {
                // The profile is only changed when the image was read and a filename came back;
                // otherwise the old photo stays.
                if(readed && !CSupportUtils.isEmpty(filename)){
                    mProfile.setPhoto(filename);
                    DBProfile.update(mProfile);
                    mProfileView.show(mProfile);
                }
            }
        });
    }

    public void refresh(){
        mProfile = DBProfile.getFirstItem();
        // With no stored profile, a new one with a generated key is created; if looking up the
        // country fails, the exception is logged and the profile is inserted anyway.
        if(mProfile == null){
            mProfile = new CProfile(DBBase.GenUUID());
            try {
                mProfile.setCountry(CUtils.getCountryName(getContext()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            DBProfile.insert(mProfile);
        }else{
            // A short value is a country code; show its display name instead
            if(mProfile.getCountry().length() <= 2){
                // An empty language with the stored code as region gives a locale whose display
                // country is the full name, in the default locale's language, so a two-letter code
                // turns into a readable country name.
                Locale loc = new Locale("", mProfile.getCountry());
                mProfile.setCountry(loc.getDisplayCountry());
            }
        }
        mProfileView.show(mProfile);
    }

    @Override
    public void notifyDataSetChanged() {
        // Reloading from the database picks up changes an editor fragment saved to the profile.
        refresh();
        super.notifyDataSetChanged();
    }

    public void close(){
        onNavigationBarAction();
    }
}
