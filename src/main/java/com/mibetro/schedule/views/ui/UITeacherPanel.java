/*
 * Fills a panel with a teacher's name, first contact detail and photo from a CContact. A null
 * contact or an empty field falls back to a string resource or the default photo. The views are
 * bound in onFinishInflate, which must run before show().
 */
package com.mibetro.schedule.views.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.widgets.UICircleImage;

public class UITeacherPanel extends LinearLayout {

    private TextView mTxtTeacher;
    private TextView mTxtPhone;
    private UICircleImage mImgPhoto;

    public UITeacherPanel(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        mTxtTeacher = (TextView) findViewById(R.id.txtTeacher);
        mTxtPhone = (TextView) findViewById(R.id.txtPhone);
        mImgPhoto = (UICircleImage) findViewById(R.id.imgPhoto);
        super.onFinishInflate();
    }

    public void show(CContact contact) {
        if (contact != null && !CUtils.isEmpty(contact.getName())) {
            mTxtTeacher.setText(contact.getName());
        } else {
            mTxtTeacher.setText(getResources().getString(R.string.teacher_name));
        }
        // Only the first contact-info entry is used, and it is cast to CContactInfo before its
        // text is read.
        if (contact != null && contact.getContactInfo() != null && contact.getContactInfo().get(0) != null && !CUtils.isEmpty(((CContactInfo) contact.getContactInfo().get(0)).getInfo())) {
            mTxtPhone.setText(((CContactInfo) contact.getContactInfo().get(0)).getInfo());
        } else {
            mTxtPhone.setText(getResources().getString(R.string.phone));
        }
        if (contact != null && !CUtils.isEmpty(contact.getPhoto())) {
            try {
                // The stored photo name gets ".JPG" appended: "t7" loads "t7.JPG". On an exception
                // the previous image stays in place.
                mImgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(), contact.getPhoto() + ".JPG"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mImgPhoto.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_photo_default));
        }
    }

    public void clear(){

    }
}
