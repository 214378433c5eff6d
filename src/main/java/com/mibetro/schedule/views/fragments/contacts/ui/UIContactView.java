/*
 * A LinearLayout that finds its name, phone and email fields and a photo ImageView among its
 * inflated children, shows a CContact in them and hands the typed text back through the getters.
 * Tapping the photo passes the photo's view id to an optional OnAddImageClickListener. All child
 * lookups happen in onFinishInflate, so show, setInfo and the getters need inflation to have
 * finished first, because until then the fields are null.
 */
package com.mibetro.schedule.views.fragments.contacts.ui;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.utils.CUtils;

public class UIContactView extends LinearLayout implements View.OnClickListener{
    private TextInputEditText mTxtName;
    private TextInputEditText mTxtPhone;
    private TextInputEditText mTxtEmail;
    private ImageView         mImgPhoto;
    private ImageButton       mImgChangePhoto;

    // Internal data
    private OnAddImageClickListener mImageClickListener = null;

    /**
     * LayoutInflater calls this two-argument constructor when the view is declared in XML. It does
     * no setup because the child views do not exist yet.
     */
    public UIContactView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The children are looked up here because they are attached only once inflation of this
        // layout is complete.
        mTxtName = (TextInputEditText) findViewById(R.id.editName);
        mTxtPhone = (TextInputEditText) findViewById(R.id.editPhone);
        mTxtEmail = (TextInputEditText) findViewById(R.id.editEmail);
        mImgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        // Only the photo gets this object as its click listener, so onClick receives taps from
        // that view alone.
        mImgPhoto.setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();

        switch (viewId) {
            case R.id.imgPhoto:
                // With no listener set, a tap on the photo is ignored. Otherwise the listener gets
                // R.id.imgPhoto as its id.
                if (mImageClickListener != null)
                    mImageClickListener.OnAddPhotoButtonClick(viewId);
                break;
        }
    }

    /**
     * Fills only the parts the contact has data for, and any field without a value keeps its
     * previous text. A null contact changes nothing.
     */
    public void show(CContact contact) {
        if (contact != null) {
            if (!CUtils.isEmpty(contact.getPhoto()))
                try {
                    // The stored photo value is treated as a base name and ".JPG" is appended, so
                    // "abc" loads "abc.JPG". Any exception is printed and the current image stays.
                    mImgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(
                            getContext(),
                            contact.getPhoto() + ".JPG"
                    ));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            if (!CUtils.isEmpty(contact.getName()))
                mTxtName.setText(contact.getName());

            // getInfoBy can return null when the contact has no entry of that type, so the entry
            // and its text are both checked.
            CContactInfo contactInfo = contact.getInfoBy(CContactInfo.EContactInfo.PHONE);
            if (contactInfo != null && contactInfo.getInfo() != null)
                mTxtPhone.setText(contactInfo.getInfo());

            contactInfo = contact.getInfoBy(CContactInfo.EContactInfo.EMAIL);
            if (contactInfo != null && contactInfo.getInfo() != null)
                mTxtEmail.setText(contactInfo.getInfo());
        }
    }

    /**
     * The getters return what is currently typed, which can differ from the contact last passed to
     * show or setInfo.
     */
    public String getContactName() {
        return mTxtName.getText().toString();
    }

    public String getContactPhone() {
        return mTxtPhone.getText().toString();
    }

    public String getContactEmail() {
        return mTxtEmail.getText().toString();
    }

    /**
     * Unlike show, this overwrites all three text fields. A missing phone or email entry becomes
     * "", and a null contact clears everything. The photo is left untouched.
     */
    public void setInfo(CContact contact) {
        if (contact != null) {
            mTxtName.setText(contact.getName());
            CContactInfo contactInfo = contact.getInfoBy(CContactInfo.EContactInfo.PHONE);
            mTxtPhone.setText(contactInfo != null ? contactInfo.getInfo() : "");
            contactInfo = contact.getInfoBy(CContactInfo.EContactInfo.EMAIL);
            mTxtEmail.setText(contactInfo != null ? contactInfo.getInfo() : "");
        }
        else {
            mTxtName.setText("");
            mTxtPhone.setText("");
            mTxtEmail.setText("");
        }
    }

    public void setImageClickListener(OnAddImageClickListener imageClickListener) {
        this.mImageClickListener = imageClickListener;
    }

    public interface OnAddImageClickListener {
        void OnAddPhotoButtonClick(int id);
    }
}
