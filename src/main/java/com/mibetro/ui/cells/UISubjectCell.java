/*
 * Swipe-reveal row for a subject held in a CHelper: its name tinted by the helper's index, its
 * teacher's name and photo, and its room. showData clears every field first, then looks up the
 * teacher and room as CInput records whose parent is the helper's key. The teacher record's
 * content is then the key passed to DBContacts. Delete-button clicks go to the listener's
 * additional-view action and content-layout clicks to its main-view action, both with the last
 * non-null helper.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CHelper;
import com.mibetro.model.database.data.CInput;
import com.mibetro.model.database.entities.DBContacts;
import com.mibetro.model.database.entities.DBInput;
import com.mibetro.schedule.R;
import com.mibetro.ui.widgets.UICircleImage;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CUtils;

public class UISubjectCell extends UISwipeDrawLayout implements View.OnClickListener, IViewAdapter<CHelper, OnSwipeActionListener<CHelper, CHelper>> {

    private OnSwipeActionListener<CHelper, CHelper> mContactClickListener;
    private UICircleImage mImgPhoto;
    private TextView mTxtName;
    private TextView mTxtContact;
    private TextView mTxtPlace;
    private Button mBtnDelete;
    private CHelper mHelper;

    public UISubjectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mImgPhoto = (UICircleImage) findViewById(R.id.imgContactPhoto);
        mTxtName = (TextView) findViewById(R.id.txtSubjectName);
        mTxtContact = (TextView) findViewById(R.id.txtContact);
        mTxtPlace = (TextView) findViewById(R.id.txtPlace);
        mBtnDelete = (Button) findViewById(R.id.btnDelete);
        findViewById(R.id.contentLayout).setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        if (null != mContactClickListener) {
            if (v.getId() == R.id.btnDelete) {
                mContactClickListener.onAdditionalViewClick(v, mHelper);
            } else {
                mContactClickListener.onMainViewClick(v, mHelper);
            }
        }
    }

    @Override
    public void showData(CHelper helper) {
        mTxtPlace.setText(null);
        mTxtContact.setText(null);
        mTxtName.setText(null);
        // Resetting to the default picture and hiding it keeps a recycled row from showing the
        // previous teacher's photo. INVISIBLE rather than GONE keeps the image's space in the
        // layout.
        mImgPhoto.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.profile_default));
        mImgPhoto.setVisibility(View.INVISIBLE);
        if (null != helper) {
            // A null helper leaves mHelper unchanged, so clicks after an empty bind still report
            // the earlier subject.
            mHelper = helper;
            if (null != mHelper.getContent()) {
                mTxtName.setText(mHelper.getContent());
                mTxtName.setTextColor(getResources().getColor(CUtils.getColorRes(mHelper.getIndex())));
            }
            // The teacher record's content holds the contact key, not a display name.
            CInput contactInput = DBInput.getItemByParentAndType(mHelper.getKeyId(), CInput.EInput.TEACHER);
            if (null != contactInput) {
                CContact contact = DBContacts.getItemBy(contactInput.getContent());
                if (null != contact) {
                    if (null != contact.getName()) {
                        mTxtContact.setText(contact.getName());
                    }
                    if (null != contact.getPhoto()) {
                        // The thumbnail file name is the contact's photo value with ".JPG"
                        // appended, so "abc" becomes "abc.JPG".
                        mImgPhoto
                                .setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(), contact.getPhoto() + ".JPG"));
                        mImgPhoto.setVisibility(View.VISIBLE);
                    }
                }
            }
            CInput placeInput = DBInput.getItemByParentAndType(mHelper.getKeyId(), CInput.EInput.ROOM);
            if (null != placeInput) {
                mTxtPlace.setText(placeInput.getContent());
            }
        }
        // Every bind ends with the reveal shut, whether or not any data was found.
        close(true);
    }

    @Override
    public void setActionListener(OnSwipeActionListener<CHelper, CHelper> onContactClick) {
        this.mContactClickListener = onContactClick;
    }
}
