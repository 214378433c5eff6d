/*
 * Edits a single contact handed in through setContact, showing it in a UIContactView and writing
 * the edited name, phone, email and photo back to the database. Leaving by the back arrow or the
 * back key runs save, then notifyDataSetChanged, which reloads the contact by its key and
 * refreshes the view. The photo comes from a camera capture or from ImageActivity, picked through
 * a chooser sheet owned by the host activity. A device contact can also be picked to fill in the
 * name, phone and email. Each outside screen reports back through onActivityResult, and the
 * request codes held here tell those results apart.
 */
package com.mibetro.schedule.views.fragments.contacts;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.mibetro.schedule.model.database.data.CSheetItem;
import com.mibetro.schedule.model.database.entities.DBBase;
import com.mibetro.schedule.model.database.entities.DBContactInfo;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.utils.CFileHelper;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.activities.temp.ActivityContacts;
import com.mibetro.schedule.views.activities.temp.ActivityDisciplines;
import com.mibetro.schedule.views.activities.temp.ActivitySchedule;
import com.mibetro.schedule.views.fragments.contacts.ui.UIContactView;
import com.mibetro.schedule.views.fragments.media.ImageActivity;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.widgets.UIChooseSheet;

import java.io.File;
import java.util.List;

public class FContactInfo extends CBaseFragment {

    /**
     * These request codes tell onActivityResult which launched screen is returning, so each must
     * differ from the others.
     */
    private final static int REQUEST_CODE_DEVICE_CONTACT = 1623;
    private final static int REQUEST_CODE_TAKE_IMAGE = 60001;
    private final static int REQUEST_CODE_PHOTO = 60003;
    /**
     * Fixed name of the capture file in the cache directory. onActivityResult rebuilds the same
     * path from it, because the camera branch there does not read the returned intent.
     */
    private final static String TMP_CAMERA_IMAGE_FILE = "TMP_DCIM.JPG";
    /**
     * Extra key under which the chosen image path is read from ImageActivity's result.
     */
    private final static String ARG_IMAGE = "ARG_IMAGE";
    private final static String ARG_CONTACT_ID = "ARG_CONTACT_ID";

    private UIContactView mContactView;
    private UIChooseSheet mChooseSheet;

    /**
     * The contact being edited. It stays null unless setContact is called before the view is
     * created, and several methods check for null before using it.
     */
    private CContact mContact = null;
    private static final int PERMISSION_REQUEST_CODE = 17213;

    public FContactInfo() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fchange_contact, container, false);
        UINavigation navigationBar = (UINavigation) root.findViewById(R.id.navigationBar);
        navigationBar.setNavigationListener(navigationListener);
        mContactView = (UIContactView) root.findViewById(R.id.contactView);
        mContactView.setImageClickListener(addImageClickListener);
        mContactView.show(mContact);

        // The device-contact button shows only for a missing or invalid contact, such as a new
        // blank one. Once the contact is valid, picking from the device is hidden.
        root.findViewById(R.id.imgAddFromDevice).setVisibility(mContact == null || !mContact.isValid() ? View.VISIBLE : View.GONE);

        return root;
    }

    private UINavigation.INavigationListener navigationListener = new UINavigation.INavigationListener() {
        @Override
        public void onItemClick(UINavigation navigation, View v) {
            // Back arrow: save must run before notifyDataSetChanged, which replaces mContact with
            // the stored copy and pushes it into the view. In the other order, the edits still in
            // the view would be overwritten.
            if (v.getId() == R.id.imgBackArrow) {
                save();
                notifyDataSetChanged();
                hideSoftKeyboard();
                popFragment(POP_FRAGMENT_ANIM);
            } else if (v.getId() == R.id.imgAddFromDevice && mContact != null) {
                DBContacts.updateFullInformation(mContact);

                Bundle args = new Bundle();
                args.putString(ARG_CONTACT_ID, mContact.getKeyId());

                // If no app handles the pick intent, the start fails and the exception is
                // swallowed, so the tap does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, REQUEST_CODE_DEVICE_CONTACT);
                } catch (Exception e) {
                }
            }
        }
    };

    private UIContactView.OnAddImageClickListener addImageClickListener = new UIContactView.OnAddImageClickListener() {
        @Override
        public void OnAddPhotoButtonClick(int idx) {
            hideSoftKeyboard();

            // The chosen entry is matched later by its text against these same two strings, so the
            // labels act as identifiers.
            CSheetItem[] items =
                    {
                            new CSheetItem(getResources().getString(R.string.camera)),
                            new CSheetItem(getResources().getString(R.string.gallery))
                    };

            // Only these three host activities own a chooser sheet. With any other host, no sheet
            // opens and the tap has no effect.
            if (getActivity() != null) {
                if (getActivity() instanceof ActivityDisciplines) {
                    ActivityDisciplines mainActivity = (ActivityDisciplines) getActivity();
                    mainActivity.ChooseSheet("", items, new UIChooseSheet.OnItemSelectedListener() {
                        @Override
                        public void OnItemSelected(CSheetItem item) {
                            FContactInfo.this.onChooseSheetItemClick(item);
                        }
                    });
                } else if (getActivity() instanceof ActivityContacts) {
                    ActivityContacts mainActivity = (ActivityContacts) getActivity();
                    mainActivity.ChooseSheet("", items, new UIChooseSheet.OnItemSelectedListener() {
                        @Override
                        public void OnItemSelected(CSheetItem item) {
                            FContactInfo.this.onChooseSheetItemClick(item);
                        }
                    });
                } else if (getActivity() instanceof ActivitySchedule) {
                    ActivitySchedule mainActivity = (ActivitySchedule) getActivity();
                    mainActivity.ChooseSheet("", items, new UIChooseSheet.OnItemSelectedListener() {
                        @Override
                        public void OnItemSelected(CSheetItem item) {
                            FContactInfo.this.onChooseSheetItemClick(item);
                        }
                    });
                }
            }
        }
    };

    private void onChooseSheetItemClick(CSheetItem sheetItem) {
        if (sheetItem != null) {

            // Only the camera choice passes through this check. If CAMERA is not granted, only the
            // request is made and the choice is dropped, so the user has to pick again.
            if (sheetItem.getText().equals(getResources().getString(R.string.camera))
                    && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
                return;
            }

            if (sheetItem.getText().equals(getResources().getString(R.string.camera))) {
                // If no cache directory is returned, the camera is not started.
                File fileDir = CFileHelper.getCacheDir(getActivity());
                if (fileDir != null) {
                    File imageFile = new File(fileDir.getAbsoluteFile() + "/" + TMP_CAMERA_IMAGE_FILE);
                    Uri photoURI = Uri.fromFile(imageFile);
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // EXTRA_OUTPUT asks the camera app to write the full image to this file
                    // instead of returning a thumbnail.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    startActivityForResult(Intent.createChooser(takePictureIntent, "Select"),
                            REQUEST_CODE_TAKE_IMAGE);
                }
            } else if (sheetItem.getText().equals(getResources().getString(R.string.gallery))) {
                Intent intent = new Intent(getActivity(), ImageActivity.class);
                startActivityForResult(intent, REQUEST_CODE_PHOTO);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            String path = null;

            // The camera path is rebuilt from the cache directory and the fixed file name, which
            // is the same path passed as EXTRA_OUTPUT.
            if (requestCode == REQUEST_CODE_TAKE_IMAGE) {
                File fileDir = CFileHelper.getCacheDir(getContext());
                if (fileDir != null) {
                    path = fileDir.getAbsolutePath() + "/" + TMP_CAMERA_IMAGE_FILE;
                }
            } else if (requestCode == REQUEST_CODE_PHOTO && data != null) {
                if (data.getStringExtra(ARG_IMAGE) != null) {
                    path = data.getStringExtra(ARG_IMAGE);
                }
            }

            // For the device-contact request, path stays null, so this block runs only for camera
            // and gallery results.
            if (!CUtils.isEmpty(path)) {

                try {
                    setProfilePhoto(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // the camera image is only a temporary copy
                if(requestCode == REQUEST_CODE_TAKE_IMAGE){
                    // The capture file is removed after setProfilePhoto has been called, so each
                    // capture starts with no leftover file.
                    CFileHelper.deleteFile(path);
                }
            }

            // Reads the picked contact row, then looks up its phone and email rows by contact ID.
            if (requestCode == REQUEST_CODE_DEVICE_CONTACT) {
                Cursor cursor = null;
                Cursor phones = null;
                Cursor email = null;
                try {

                    cursor = getContext().getContentResolver().query(data.getData(),
                            null, null, null, null);

                    if (cursor.moveToFirst()) {
                        String contactId = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        // HAS_PHONE_NUMBER is read as a string, and only "1" leads to a phone
                        // query, so a contact without a number gets no phone entry.
                        String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                        String name = "";
                        int nameIdx = cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                        if (nameIdx > -1) {
                            name = cursor.getString(nameIdx);
                        }
                        mContact.setName(name);

                        // Existing info entries are dropped so that only the device contact's
                        // phone and email remain. A field the device contact lacks ends up absent
                        // rather than keeping its old value.
                        mContact.setContactInfo(null);

                        if (hasPhone.equalsIgnoreCase("1")) {
                            phones = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[]{contactId},
                                    null);
                        }

                        // Only the first phone row is used, so a contact with several numbers
                        // keeps just one. Each new entry gets a fresh UUID and the contact's key.
                        if (phones != null && phones.moveToFirst()) {
                            CContactInfo phoneInfo = new CContactInfo(DBBase.GenUUID(), mContact.getKeyId(), CContactInfo.EContactInfo.PHONE, phones.getString(phones.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.NUMBER)));
                            mContact.addInfo(phoneInfo);
                        }

                        email = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{contactId}, null);

                        // As with the phone, only the first email row is taken. Its DATA1 column
                        // holds the address.
                        if (email != null && email.moveToFirst()) {
                            CContactInfo emailInfo = new CContactInfo(DBBase.GenUUID(), mContact.getKeyId(), CContactInfo.EContactInfo.EMAIL, email.getString(email.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA1)));
                            mContact.addInfo(emailInfo);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on both success and failure, so the view shows whatever fields were
                    // set. Each of the three cursors is closed if it was opened.
                    mContactView.show(mContact);
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (phones != null) {
                        phones.close();
                    }
                    if (email != null) {
                        email.close();
                    }
                }
            }
        }

        // Every result is passed on to the superclass, whether handled here or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Hands the path to CUtils.selectedPhoto. The listener stores the returned path on the contact
     * and redraws it only when is_photo is true and that path is non-empty. The photo reaches the
     * database only on the next save.
     */
    private void setProfilePhoto(String path) throws Exception {

        CUtils.selectedPhoto(getContext(), path, new CUtils.OnPhotoSelectedListener() {
            @Override
            public void OnPhotoSelected(String path, Bitmap bitmap, boolean is_photo) {
                if (is_photo) {
                    if (!CUtils.isEmpty(path)) {
                        mContact.setPhoto(path);
                        mContactView.show(mContact);
                    }
                }
            }
        });
    }

    /**
     * Copies the name, phone and email from the view into a non-null mContact. When the contact
     * has no PHONE or EMAIL entry, one is created with a fresh UUID, so save has one entry of each
     * kind to write or delete.
     */
    private void setInformation() {
        if (mContact != null) {
            mContact.setName(mContactView.getContactName());

            CContactInfo phone = mContact.getInfoBy(CContactInfo.EContactInfo.PHONE);
            if (phone == null) {
                phone = new CContactInfo(DBBase.GenUUID(), mContact.getKeyId(), CContactInfo.EContactInfo.PHONE, null);
                mContact.addInfo(phone);
            }
            phone.setInfo(mContactView.getContactPhone());

            CContactInfo email = mContact.getInfoBy(CContactInfo.EContactInfo.EMAIL);
            if (email == null) {
                email = new CContactInfo(DBBase.GenUUID(), mContact.getKeyId(), CContactInfo.EContactInfo.EMAIL, null);
                mContact.addInfo(email);
            }
            email.setInfo(mContactView.getContactEmail());
        }
    }

    /**
     * A valid contact is updated together with its entries: an entry with text is updated, and one
     * with null or empty text is deleted. For example, clearing the email field deletes the email
     * entry. An invalid or null contact goes to deleteItem instead, so a new blank contact is
     * deleted rather than stored.
     */
    public void save() {
        setInformation();

        if (mContact != null && mContact.isValid()) {
            DBContacts.update(mContact);
            List<CContactInfo> infos = mContact.getContactInfo();
            if (infos != null && !infos.isEmpty()) {
                for (CContactInfo info : infos) {
                    if (info.getInfo() != null && !info.getInfo().equals("")) {
                        DBContactInfo.update(info);
                    } else {
                        DBContactInfo.deleteItem(info);
                    }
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
    public boolean onBackPressed() {
        // While the host's sheet is open, back only closes it and returns false. Nothing is saved
        // until a later back press.
        if (checkSheetAction()) {
            closeSheet();
            return false;
        } else {
            save();
            notifyDataSetChanged();
            hideSoftKeyboard();
            return super.onBackPressed();
        }
    }

    /**
     * Replaces mContact with the copy stored under its key, so the view shows what save wrote, and
     * then runs the base class notification.
     */
    @Override
    public void notifyDataSetChanged() {
        if (mContact != null) {
            mContact = DBContacts.getItemBy(mContact.getKeyId());
            mContactView.setInfo(mContact);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Asks whichever of the three hosts is attached whether its sheet is open. Any other host
     * counts as having no open sheet.
     */
    private boolean checkSheetAction() {
        if (getActivity() instanceof ActivityDisciplines) {
            ActivityDisciplines mainActivity = (ActivityDisciplines) getActivity();
            return mainActivity.onStateSheetAction();
        } else if (getActivity() instanceof ActivityContacts) {
            ActivityContacts mainActivity = (ActivityContacts) getActivity();
            return mainActivity.onStateSheetAction();
        } else if (getActivity() instanceof ActivitySchedule) {
            ActivitySchedule mainActivity = (ActivitySchedule) getActivity();
            return mainActivity.onStateSheetAction();
        }

        return false;
    }

    /**
     * Closes the sheet of whichever of the three hosts is attached, and does nothing for any other
     * host.
     */
    private void closeSheet() {
        if (getActivity() instanceof ActivityDisciplines) {
            ActivityDisciplines mainActivity = (ActivityDisciplines) getActivity();
            mainActivity.closeSheetAction();
        } else if (getActivity() instanceof ActivityContacts) {
            ActivityContacts mainActivity = (ActivityContacts) getActivity();
            mainActivity.closeSheetAction();
        } else if (getActivity() instanceof ActivitySchedule) {
            ActivitySchedule mainActivity = (ActivitySchedule) getActivity();
            mainActivity.closeSheetAction();
        }
    }
}
