/*
 * A swipeable list cell for one contact, showing a photo, a name, a tick icon the caller toggles,
 * and an edit button. The container and the edit button share onClick, which passes the current
 * contact to the listener and then closes the swipe. The listener can be set through either of two
 * setters, which write the same field. Unlike the subject cell, showData does not close the swipe.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.views.ui.widgets.UICircleImage;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UITeacherCell extends SwipeRevealLayout implements View.OnClickListener,
        IViewAdapter<CContact, OnSwipeActionListener<CContact, CContact>> {

    /**
     * Replaced on every showData call, including with null, so clicks then report null.
     */
    private CContact mContact;

    private OnSwipeActionListener<CContact, CContact> mContactClickListener;

    //region Views

    //region Container

    private LinearLayout mLinearLayout;

    //endregion

    private UICircleImage mImgPhoto;
    private ImageView mImgTick;
    private TextView mTxtName;
    private Button mBtnEdit;

    //endregion

    //region Constructor

    public UITeacherCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //endregion

    //region OnFinishInflate

    @Override
    protected void onFinishInflate() {
        mImgPhoto = (UICircleImage) findViewById(R.id.imgContactPhoto);
        mImgTick = (ImageView) findViewById(R.id.imgTick);
        mTxtName = (TextView) findViewById(R.id.txtContactName);
        mBtnEdit = (Button) findViewById(R.id.btnEdit);
        mLinearLayout = (LinearLayout) findViewById(R.id.containerLayout);

        // Both targets use the same onClick; the edit button is recognised by its id.
        mLinearLayout.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);

        super.onFinishInflate();
    }

    //endregion

    //region Set/Show

    public void setmContactClickListener(OnSwipeActionListener<CContact, CContact> listener) {
        mContactClickListener = listener;
    }

    /**
     * INVISIBLE rather than GONE keeps the tick's layout space, so the rest of the row does not
     * move when it is toggled.
     */
    public void showTickImg(boolean isVisible) {
        mImgTick.setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }

    //endregion

    //region OnClickListener

    @Override
    public void onClick(View v) {
        if (mContactClickListener != null) {
            if (v.getId() == R.id.btnEdit) {
                mContactClickListener.onAdditionalViewClick(v, mContact);
            } else {
                mContactClickListener.onMainViewClick(v, mContact);
            }
        }
        // The cell is closed after every click, whether or not a listener is set.
        close(true);
    }

    //endregion

    //region IViewAdapter

    @Override
    public void showData(CContact data) {
        mContact = data;

        // The name is cleared and the default photo restored before filling; the photo is set
        // only when a thumbnail loads.
        mTxtName.setText("");
        mImgPhoto.setImageResource(R.drawable.ic_photo_default);
        if (mContact != null) {
            if (mContact.getPhoto() != null) {
                try {
                    Bitmap photo = CBitmapUtils.getThumbnailBitmap(
                            getContext(), mContact.getPhoto() + ".JPG");
                    // Load failures are logged and the default photo stays.
                    mImgPhoto.setImageBitmap(photo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // A null name leaves the empty text set above.
            if (mContact.getName() != null) {
                mTxtName.setText(mContact.getName());
            }
        }
    }

    @Override
    public void setActionListener(OnSwipeActionListener<CContact, CContact> listener) {
        mContactClickListener = listener;
    }

    //endregion

}
