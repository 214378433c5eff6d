/*
 * Edits one contact: onCreateView shows the contact given through setContact in a UIContactView,
 * and leaving by the logo or back arrow runs save, which copies the name, phone and email from the
 * view into the contact and then writes it to DBContacts or deletes it. A photo comes from the
 * camera or from ImageActivity, through onActivityResult and setProfilePhoto. The device-contacts
 * button stores the contact and then pushes FDeviceContacts, which loads it by key id. That screen
 * calls back notifyDataSetChanged here, which rereads the contact from the database and refreshes
 * the view.
 */
package com.mibetro.windows.activity_secondary.contacts;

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
import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CContactInfo;
import com.mibetro.model.database.data.CSheetItem;
import com.mibetro.model.database.entities.DBBase;
import com.mibetro.model.database.entities.DBContactInfo;
import com.mibetro.model.database.entities.DBContacts;
import com.mibetro.schedule.ActivitySecondary;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.widgets.UIChooseSheet;
import com.mibetro.utils.CFileHelper;
import com.mibetro.utils.CUtils;
import com.mibetro.windows.activity_secondary.contacts.ui.UIContactView;
import com.mibetro.windows.activity_secondary.media.ImageActivity;

import java.io.File;
import java.util.List;

public class FContactInfo extends CBaseFragment {

    /**
     * Null until setContact is called; while it stays null, save and the device-contacts button do
     * nothing.
     */
    private CContact mContact = null;
    private UIContactView mContactView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fchange_contact, container, false);

        UINavigation mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mNavigation.setNavigationListener(navigationListener);
        mContactView = (UIContactView) v.findViewById(R.id.contactView);

        mContactView.setImageClickListener(addImageClickListener);
        mContactView.show(mContact);

        // The device-contacts button is shown only for a missing contact or one that fails
        // isValid; a valid contact hides it.
        v.findViewById(R.id.imgAddFromDevice).setVisibility(mContact == null || !mContact.isValid() ? View.VISIBLE : View.GONE );

        return v;

    }
    /**
     * Handles clicks on the navigation bar's views.
     */
    private UINavigation.INavigationListener navigationListener = new UINavigation.INavigationListener() {
        @Override
        public void onItemClick(UINavigation navigation, View v) {
            switch (v.getId()) {
                case R.id.imgLogo:
                case R.id.imgBackArrow:
                    // save runs before notifyDataSetChanged so that the reload from the database
                    // picks up the fields just typed.
                    save();
                    notifyDataSetChanged();
                    hideSoftKeyboard();
                    popFragment(POP_FRAGMENT_ANIM);
                    break;
                case R.id.imgAddFromDevice:
                    if (mContact == null)
                        break;
                    // FDeviceContacts looks the contact up by this key id, so it is written first;
                    // this lets it find a contact that was never stored before.
                    DBContacts.updateFullInformation(mContact);
                    Bundle b = new Bundle();
                    b.putString("ARG_CONTACT_ID", mContact.getKeyId());

                    FDeviceContacts fDeviceContacts = new FDeviceContacts();
                    // With this fragment registered, a pick made there comes back as a call to
                    // notifyDataSetChanged below.
                    fDeviceContacts.setNotifyDataSetChangedListener(FContactInfo.this);
                    fDeviceContacts.setArguments(b);
                    pushFragment(fDeviceContacts, PUSH_FRAGMENT_ANIM);
                    break;

            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 60001 is the camera, which writes to a fixed cache file, and 60003 is
        // ImageActivity, which returns a path in the ARG_IMAGE extra. Any other request code, or a
        // result other than RESULT_OK, leaves the photo unchanged.
        if (resultCode == Activity.RESULT_OK) {

            String imgName = null;
            if (requestCode == 60001) {

                // This must be the same path that the camera intent was told to write to in the
                // sheet handler below.
                File chacheDir = CFileHelper.getCacheDir(getContext());
                if (chacheDir != null)
                    imgName = chacheDir.getAbsolutePath() + "/TMP_DCIM.JPG";

            } else if (requestCode == 60003){

                if(data != null && data.getStringExtra("ARG_IMAGE") != null) {
                    imgName = data.getStringExtra("ARG_IMAGE");
                }
            }

            if(!CUtils.isEmpty(imgName)){
                try {
                    setProfilePhoto(imgName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The camera temp file is deleted after it has been passed to setProfilePhoto; a
                // gallery path is left untouched.
                if (requestCode == 60001) {
                    CFileHelper.deleteFile(imgName);
                }
            }


        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private UIContactView.OnAddImageClickListener addImageClickListener  = new UIContactView.OnAddImageClickListener() {
        @Override
        public void OnAddPhotoButtonClick(int requestField) {
            hideSoftKeyboard();
            CSheetItem m[] = new CSheetItem[2];
            m[0] = new CSheetItem(getResources().getString(R.string.camera));
            m[1] = new CSheetItem(getResources().getString(R.string.gallery));
            ActivitySecondary.ChooseSheet("", m, new UIChooseSheet.OnItemSelectedListener() {
                @Override
                public void OnItemSelected(CSheetItem item) {
                    if (item != null) {

                        // The choice is matched by its displayed label against the same string
                        // resources used to build the sheet.
                        if (item.getText().equals(getResources().getString(R.string.camera))) {

                            // Asks the camera app to store the picture as TMP_DCIM.JPG in the
                            // cache directory, which onActivityResult reads back under code 60001.
                            Uri mImageCaptureUri = Uri.fromFile(new File(CFileHelper.getCacheDir(getActivity()).getAbsoluteFile() + "/TMP_DCIM.JPG"));
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
                            startActivityForResult(Intent.createChooser(intent, "Select"), 60001);

                        } else if (item.getText().equals(getResources().getString(R.string.gallery))) {

                            startActivityForResult(new Intent(getActivity(), ImageActivity.class), 60003);

                        }
                    }
                }
            });
        }
    };

    /**
     * Passes the path to CUtils.selectedPhoto. The contact's photo is set and the view redrawn
     * only when the callback reports success with a non-empty file name.
     */
    private void setProfilePhoto(String imgPath) throws Exception {

        CUtils.selectedPhoto(getContext(), imgPath, new CUtils.OnPhotoSelectedListener(){

            @Override
            public void OnPhotoSelected(String filename, Bitmap preview, boolean isSuccessfuly) {
                if(isSuccessfuly && !CUtils.isEmpty(filename)){
                    mContact.setPhoto(filename);
                    mContactView.show(mContact);
                }
            }
        });
    }


    /**
     * Copies the name, phone and email from the view into mContact. A missing PHONE or EMAIL entry
     * is created with a fresh UUID and the contact's key, so afterwards both exist, even if their
     * text is empty.
     */
    private void setInformation() {

        mContact.setName(mContactView.getContactName());
        CContactInfo info = mContact.getInfoBy(CContactInfo.EContactInfo.PHONE);
        if (info == null) {
            info = new CContactInfo(DBBase.GenUUID(), mContact.getKeyId(), CContactInfo.EContactInfo.PHONE, null);
            mContact.addInfo(info);
        }
        info.setInfo(mContactView.getContactPhone());

        info = mContact.getInfoBy(CContactInfo.EContactInfo.EMAIL);

        if (info == null) {
            info = new CContactInfo(DBBase.GenUUID(), mContact.getKeyId(), CContactInfo.EContactInfo.EMAIL, null);
            mContact.addInfo(info);
        }
        info.setInfo(mContactView.getContactEmail());
    }

    /**
     * For a valid contact, save writes the contact and then each info entry. An entry whose text
     * is null or empty is deleted, so a cleared field removes the stored value instead of keeping
     * a blank one. A contact that fails isValid is deleted.
     */
    public void save() {
        if (mContact == null)
            return;
        setInformation();
        if (mContact.isValid()) {
            DBContacts.update(mContact);
            List<CContactInfo> infos = mContact.getContactInfo();
            if (infos != null && !infos.isEmpty()) {
                for (CContactInfo i : infos) {
                    if (i.getInfo() == null || i.getInfo().equals(""))
                        DBContactInfo.deleteItem(i);
                    else DBContactInfo.update(i);
                }
            }
        } else {
            DBContacts.deleteItem(mContact);
        }
    }

    public void setContact(CContact contact) {
        mContact = contact;
    }

    @Override
    public void notifyDataSetChanged() {
        if (mContact != null) {
            mContact = DBContacts.getItemBy(mContact.getKeyId());
            mContactView.setInfo(mContact);
        }
        super.notifyDataSetChanged();
    }
}
