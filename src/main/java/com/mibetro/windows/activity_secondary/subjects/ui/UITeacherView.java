/*
 * Shows one teacher contact as a name, a photo and phone and email icons, and turns taps on the
 * name or the icons into calls on an ITeacherAction listener. onFinishInflate looks up the child
 * views and registers this view as their click handler, and refreshView depends on the fields set
 * there. Each setTeacher call first resets every image to its default and then overrides it from
 * the contact's data. An icon turns from gray to blue when the contact has the matching info, but
 * taps are forwarded either way, with null info when it is absent.
 */
package com.mibetro.windows.activity_secondary.subjects.ui;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CContact;
import com.mibetro.model.database.data.CContactInfo;
import com.mibetro.schedule.R;
import com.mibetro.ui.widgets.UICircleImage;
import com.mibetro.utils.CBitmapUtils;

public class UITeacherView extends LinearLayout implements View.OnClickListener {

    /**
     * Any argument may be null: onClick passes null when there is no contact, OnChangeTeacher gets
     * the current teacher even when none is set, and getInfoBy's result is forwarded unchecked.
     */
    public interface ITeacherAction
    {
        void OnPhone(CContactInfo info);
        void OnEmail(CContactInfo info);
        void OnChangeTeacher(CContact teacher);
    }

    private TextView mTeacherTitle;
    private ImageView mImgPhone, mImgEmail;
    private UICircleImage mImgPhoto;
    private CContact mTeacher;
    private ITeacherAction mTeacherActionListener;

    public UITeacherView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTeacherActionListener(ITeacherAction l)
    {
        mTeacherActionListener = l;
    }

    @Override
    protected void onFinishInflate() {
        mTeacherTitle = (TextView) findViewById(R.id.txtTeacherName);
        mImgPhone = (ImageView) findViewById(R.id.imgPhone);
        mImgEmail = (ImageView) findViewById(R.id.imgEmail);
        mImgPhoto = (UICircleImage) findViewById(R.id.imgTeacherPhoto);

        // The photo view gets no click listener, so only the name and the two icons ever reach
        // onClick.
        mTeacherTitle.setOnClickListener(this);
        mImgPhone.setOnClickListener(this);
        mImgEmail.setOnClickListener(this);
        super.onFinishInflate();
    }

    public void setTeacher(CContact contact)
    {
        mTeacher = contact;
        refreshView();
    }

    private void refreshView()
    {
        // init data
        mImgPhoto.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.profile_default));
        mImgPhone.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_phone_gray_big));
        mImgEmail.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_mail_gray_big));

        // With a null contact the images and the title are reset.
        mTeacherTitle.setText("");
        if (mTeacher != null)
        {
            mTeacherTitle.setText(mTeacher.getName());

            if (mTeacher.getPhoto() != null)
                mImgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(),mTeacher.getPhoto() + ".JPG"));

            // A blue icon marks a contact that has phone info; the gray icon set above stays
            // otherwise, and the email check below follows the same rule.
            if ( mTeacher.getInfoBy(CContactInfo.EContactInfo.PHONE) != null)
                mImgPhone.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_phone_blue_big));

            if (mTeacher.getInfoBy(CContactInfo.EContactInfo.EMAIL) != null)
                mImgEmail.setImageDrawable(ContextCompat.getDrawable(getContext(),R.drawable.ic_email_blue_big));
        }
    }

    @Override
    public void onClick(View v)
    {
        // With no listener registered, taps on the name and icons are ignored entirely.
        if (mTeacherActionListener != null)
            switch(v.getId())
            {
                case R.id.txtTeacherName:
                    mTeacherActionListener.OnChangeTeacher(mTeacher);
                    break;
                case R.id.imgPhone:
                    // Without a teacher the callback still fires, with null, so the listener alone
                    // decides how to handle a missing contact.
                    if (mTeacher != null)
                        mTeacherActionListener.OnPhone(mTeacher.getInfoBy(CContactInfo.EContactInfo.PHONE));
                    else mTeacherActionListener.OnPhone(null);
                    break;
                case R.id.imgEmail:
                    if (mTeacher != null)
                        mTeacherActionListener.OnEmail(mTeacher.getInfoBy(CContactInfo.EContactInfo.EMAIL));
                    else mTeacherActionListener.OnEmail(null);
                    break;
            }
    }
}
