/*
 * Swipe-reveal row for a CContact. showData closes the panel and then sets the photo and name. The
 * delete button reports to onAdditionalViewClick, and the content area reports to onMainViewClick,
 * each with the stored contact. A click does not close the panel here.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.views.ui.widgets.UICircleImage;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UIContactCell extends SwipeRevealLayout implements View.OnClickListener, IViewAdapter<CContact, OnSwipeActionListener<CContact, CContact>> {
    private TextView mTxtName;
    private UICircleImage mImgPhoto;
    private Button mBtnDelete;
    private OnSwipeActionListener<CContact, CContact> mContactClickListener;
    private CContact mContact;

    public UIContactCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mImgPhoto = (UICircleImage) findViewById(R.id.imgContactPhoto);
        mTxtName = (TextView) findViewById(R.id.txtContactName);
        mBtnDelete = (Button) findViewById(R.id.btnDelete);
        findViewById(R.id.contentLayout).setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        if (mContactClickListener != null) {
            if (v.getId() == R.id.btnDelete) {
                // Until a non-null contact has been shown, mContact is null and is passed to the
                // listener as is.
                mContactClickListener.onAdditionalViewClick(v, mContact);
            } else {
                mContactClickListener.onMainViewClick(v, mContact);
            }
        }
    }

    @Override
    public void showData(CContact data) {
        // Closing first means a reused row starts closed even when the data is null.
        close(true);
        // Null data returns right away, so the previous contact, photo and name stay in place.
        if (data == null)
            return;

        mContact = data;
        // A null photo or a load failure leaves the default image. The stored name gets a ".JPG"
        // suffix.
        mImgPhoto.setImageResource(R.drawable.ic_photo_default);
        if (mContact.getPhoto() != null) {
            try {
                mImgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(), mContact.getPhoto() + ".JPG"));
                // The view is made visible only when the thumbnail loaded without an exception.
                mImgPhoto.setVisibility(VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null name leaves the previous text in place, so a reused row can keep an old name.
        if (mContact.getName() != null) {
            mTxtName.setText(mContact.getName());
        }
    }

    @Override
    public void setActionListener(OnSwipeActionListener<CContact, CContact> listener) {
        mContactClickListener = listener;
    }
}
