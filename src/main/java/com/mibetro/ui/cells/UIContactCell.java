/*
 * Swipeable contact row with a round thumbnail, the name and the phone number, plus a delete
 * button. showData first calls close(true) and then fills the views from the contact. A click on
 * the delete button goes to the listener's additional callback, and any other click to the main
 * one. Both callbacks carry the last contact shown.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CContactInfo;
import com.mibetro.schedule.R;
import com.mibetro.ui.widgets.UICircleImage;
import com.mibetro.utils.CBitmapUtils;

public class UIContactCell extends UISwipeDrawLayout implements View.OnClickListener, IViewAdapter<CContact, OnSwipeActionListener<CContact, CContact>> {

    private UICircleImage mImgPhoto;
    private TextView mTxtName;
    private TextView mTxttel;

    private Button mBtnDelete;
    private CContact mContact;
    private OnSwipeActionListener<CContact, CContact> mContactClickListener;

    public UIContactCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mImgPhoto = (UICircleImage) findViewById(R.id.imgContactPhoto);
        mTxtName = ((TextView) findViewById(R.id.txtContactName));
        mTxttel = ((TextView) findViewById(R.id.txtContactTel));

        mBtnDelete = (Button) findViewById(R.id.btnDelete);

        findViewById(R.id.contentLayout).setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);

        // This class does not override setIsNeedLine, unlike UIBookCell, so the parent's
        // implementation receives false.
        setIsNeedLine(false);

        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // Unlike UIBookCell, a click here does not call close(true).
        if (mContactClickListener != null) {
            // Only the delete button is matched by id. The content layout falls into the else
            // branch, as would any other view given this listener.
            if (v.getId() == R.id.btnDelete) {
                mContactClickListener.onAdditionalViewClick(v, mContact);
            } else {
                mContactClickListener.onMainViewClick(v, mContact);
            }
        }
    }

    @Override
    public void showData(CContact contact) {

        // This runs before the null check, so it happens even when contact is null.
        close(true);

        // A null contact keeps the earlier mContact and texts, so clicks still report the earlier
        // contact.
        if (contact != null) {

            mContact = contact;

            if (mContact.getPhoto() != null) {
                // The photo value is used as a file-name stem: a photo of "abc" loads its
                // thumbnail from "abc.JPG".
                mImgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(), mContact.getPhoto() + ".JPG"));
                mImgPhoto.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE, unlike GONE, keeps the image's space in the layout.
                mImgPhoto.setVisibility(View.INVISIBLE);
            }

            // A null name leaves whatever text the view already showed.
            if (mContact.getName() != null) {
                mTxtName.setText(mContact.getName());
            }
            // A missing phone entry clears the field, so the previous number does not stay
            // visible.
            if (mContact.getInfoBy(CContactInfo.EContactInfo.PHONE) != null) {
                mTxttel.setText(mContact.getInfoBy(CContactInfo.EContactInfo.PHONE).getInfo());
            } else {
                mTxttel.setText("");
            }
        }
    }

    @Override
    public void setActionListener(OnSwipeActionListener<CContact, CContact> l) {
        mContactClickListener = l;
    }
}
