/*
 * Shows one teacher as a name, a round photo and phone and email icons, and reports taps on the
 * name or icons to an optional listener. onFinishInflate looks up the child views, so setTeacher
 * works only after inflation is done. Each refresh first resets the photo and both icons to their
 * defaults, then recolours the icons for the contact info the teacher actually has. A null teacher
 * clears the name and leaves the default icons.
 */
package com.mibetro.schedule.views.fragments.subjects.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CContactInfo;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.views.ui.widgets.UICircleImage;

public class UITeacherView extends LinearLayout implements View.OnClickListener {
    private CContact mTeacher;
    private TextView mTeacherTitle;
    private UICircleImage mImgPhoto;
    private ImageView mImgPhone;
    private ImageView mImgEmail;
    private ITeacherAction mTeacherActionListener;

    public interface ITeacherAction {
        void OnChangeTeacher(CContact contact);

        void OnPhone(CContactInfo phone);

        void OnEmail(CContactInfo email);
    }

    public UITeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTeacherActionListener(ITeacherAction teacherActionListener) {
        this.mTeacherActionListener = teacherActionListener;
    }

    @Override
    protected void onFinishInflate() {
        // These lookups fill the fields that refreshView and onClick use; calling setTeacher
        // before this runs would dereference null views.
        mTeacherTitle = findViewById(R.id.txtTeacherName);
        mImgPhone = findViewById(R.id.imgPhone);
        mImgEmail = findViewById(R.id.imgEmail);
        mImgPhoto = findViewById(R.id.imgTeacherPhoto);

        mTeacherTitle.setOnClickListener(this);
        mImgPhone.setOnClickListener(this);
        mImgEmail.setOnClickListener(this);
        super.onFinishInflate();
    }

    public void setTeacher(CContact mTeacher) {
        this.mTeacher = mTeacher;
        refreshView();
    }

    private void refreshView() {
        // Resetting first keeps a previous teacher's photo or coloured icons from staying when a
        // teacher without them is set.
        mImgPhoto.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_photo_default));
        mImgPhone.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_phone_grey));
        mImgEmail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_email_grey));
        if (mTeacher != null) {
            mTeacherTitle.setText(mTeacher.getName());
            if (mTeacher.getPhoto() != null)
                try {
                    // The stored photo value has ".JPG" appended to form the file name; if loading
                    // throws, the error is printed and the default photo set above stays.
                    Bitmap myBitmap = CBitmapUtils.getThumbnailBitmap(getContext(), mTeacher.getPhoto() + ".JPG");
                    mImgPhoto.setImageBitmap(myBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            // The phone icon turns green only when the teacher has phone info; email turns red the
            // same way.
            if (mTeacher.getInfoBy(CContactInfo.EContactInfo.PHONE) != null)
                mImgPhone.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_phone_green));

            if (mTeacher.getInfoBy(CContactInfo.EContactInfo.EMAIL) != null)
                mImgEmail.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_email_red));
        } else {
            mTeacherTitle.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (mTeacherActionListener != null)
            switch (v.getId()) {
                case R.id.txtTeacherName:
                    // The name tap passes the current teacher even when it is null, so the
                    // listener also handles choosing a first teacher.
                    mTeacherActionListener.OnChangeTeacher(mTeacher);
                    break;
                case R.id.imgPhone:
                    // With no teacher, or a teacher lacking that info, the listener receives null
                    // contact info.
                    if (mTeacher != null)
                        mTeacherActionListener.OnPhone(mTeacher.getInfoBy(CContactInfo.EContactInfo.PHONE));
                    else
                        mTeacherActionListener.OnPhone(null);
                    break;
                case R.id.imgEmail:
                    if (mTeacher != null)
                        mTeacherActionListener.OnEmail(mTeacher.getInfoBy(CContactInfo.EContactInfo.EMAIL));
                    else
                        mTeacherActionListener.OnEmail(null);
                    break;
            }
    }
}
