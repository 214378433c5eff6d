/*
 * Edits one contact's name, phone and email in a form inflated from a layout, with a photo and a
 * change-photo button. Child views are looked up once inflation finishes, so every other method
 * relies on onFinishInflate having run first. show and setInfo fill the fields from a CContact,
 * and the getters read back whatever text has been typed. A click on the change-photo button is
 * forwarded to an optional OnAddImageClickListener.
 */
package com.mibetro.windows.activity_secondary.contacts.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CContactInfo;
import com.mibetro.schedule.R;
import com.mibetro.ui.text_viewes.UIAutoCompleteTextEdit;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CUtils;

public class UIContactView extends LinearLayout implements View.OnClickListener
{
    private UIAutoCompleteTextEdit mTxtName   = null;
    private EditText               mTxtPhone  = null;
    private EditText               mTxtEmail  = null;
    private ImageView              mImgPhoto  = null;
    private ImageButton            mImgChangePhoto = null;

    /**
     * Receives change-photo clicks; while it is null those clicks are ignored.
     */
    private OnAddImageClickListener mImageClickListener = null;


    public UIContactView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        // Children exist only after inflation, so these lookups cannot happen in the constructor;
        // the casts assume the layout declares these ids with these view types.
        mTxtName = (UIAutoCompleteTextEdit)findViewById(R.id.editName);
        mTxtPhone = (EditText)findViewById(R.id.editPhone);
        mTxtEmail = (EditText)findViewById(R.id.editEmail);
        mImgPhoto = (ImageView)findViewById(R.id.imgPhoto);
        mImgChangePhoto = (ImageButton)findViewById(R.id.imgChangePhoto);
        mImgChangePhoto.setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v)
    {
        int resID = v.getId();
        switch(resID)
        {
            // Only the change-photo button registers this view as its listener, so this is the one
            // case; the button's id is passed on so a receiver can tell where the click came from.
            case R.id.imgChangePhoto:
            {
                if(mImageClickListener != null)
                {
                    mImageClickListener.OnAddPhotoButtonClick(resID);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Fills only the parts the contact actually has: a missing photo, name, phone or email leaves
     * that view's current content untouched, and a null contact changes nothing. Unlike setInfo,
     * it never clears a field.
     */
    public void show(CContact aContact)
    {
        if(aContact != null)
        {
            if(!CUtils.isEmpty(aContact.getPhoto()))
            {
                // The stored photo value is a base name; the thumbnail is loaded from that name
                // plus ".JPG", e.g. "a12" becomes "a12.JPG".
                mImgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(), aContact.getPhoto() + ".JPG"));
            }
            if(!CUtils.isEmpty(aContact.getName()))
            {
                mTxtName.setText(aContact.getName());
            }
            CContactInfo phoneInfo = aContact.getInfoBy(CContactInfo.EContactInfo.PHONE);
            if(phoneInfo != null && phoneInfo.getInfo() != null)
            {
                mTxtPhone.setText(phoneInfo.getInfo());
            }
            phoneInfo = aContact.getInfoBy(CContactInfo.EContactInfo.EMAIL);
            if(phoneInfo != null && phoneInfo.getInfo() != null)
            {
                mTxtEmail.setText(phoneInfo.getInfo());
            }
        }
    }

    public void setNameListener(UIAutoCompleteTextEdit.IAutoCompleteTextEditListener aListener)
    {
        mTxtName.setAutoCompleteTextEditListener(aListener);
    }

    /**
     * Returns the live text as typed, possibly empty and untrimmed.
     */
    public String getContactName()
    {
        return mTxtName.getText().toString();
    }

    public String getContactPhone()
    {
        return mTxtPhone.getText().toString();
    }

    public String getContactEmail()
    {
        return mTxtEmail.getText().toString();
    }



    /**
     * Overwrites all three text fields: a missing phone or email becomes an empty string, and a
     * null contact clears them all. The photo is left as it is.
     */
    public void setInfo(CContact contact)
    {
        if(contact != null)
        {

            mTxtName.setText(contact.getName());
            CContactInfo phone = contact.getInfoBy(CContactInfo.EContactInfo.PHONE);
            mTxtPhone.setText(phone != null ? phone.getInfo() : "");
            CContactInfo email = contact.getInfoBy(CContactInfo.EContactInfo.EMAIL);
            mTxtEmail.setText(email != null ? email.getInfo(): "");
        }
        else
        {
            mTxtName.setText("");
            mTxtPhone.setText("");
            mTxtEmail.setText("");
        }
    }

    public void setImageClickListener(OnAddImageClickListener aListener)
    {
        mImageClickListener = aListener;
    }

    //***** interfaces *****//
    public interface OnAddImageClickListener
    {
        /**
         * Receives the id of the clicked button; onClick only calls it with R.id.imgChangePhoto.
         */
        void OnAddPhotoButtonClick(int aButtonID);
    }
}
