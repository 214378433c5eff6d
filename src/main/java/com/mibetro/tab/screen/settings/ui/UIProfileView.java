/*
 * Shows one CProfile as a photo and six text fields, and forwards taps on them. onFinishInflate
 * looks up the child views, sets their typeface, and makes this view the click handler for the
 * add-photo button and six field rows. show must come after that step, because it writes into
 * those views. onClick sends a tap on the add-photo button to one listener and a tap on any other
 * registered row to the other, passing along the current profile and the id of the tapped view.
 */
package com.mibetro.tab.screen.settings.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.database.data.CProfile;
import com.mibetro.schedule.R;
import com.mibetro.ui.widgets.UICircleImage;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CUtils;

public class UIProfileView extends LinearLayout implements OnClickListener {
    /**
     * Holds the profile last passed to show and stays null until then, so a tap before show
     * reports a null profile to the listeners.
     */
    private CProfile mProfile = null;

    // widgets
    private UICircleImage mImgPhoto;

    private TextView mTxtName;
    private TextView mTxtYearOfEntry;
    private TextView mTxtClassroom;
    private TextView mTxtNumberOfSchool;
    private TextView mTxtCountry;
    private TextView mTxtCity;

    private ImageButton imgBtnAddPhoto;

    // listeners
    private OnProfileFieldClickListener mOnProfileFieldClickListener = null;
    private OnAddButtonClickListener mAddButtonClickListener = null;

    public UIProfileView(final Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProfileFieldClickListener(OnProfileFieldClickListener l) {
        mOnProfileFieldClickListener = l;
    }

    /**
     * Stores the add-photo listener; passing null stops those callbacks.
     */
    public void OnAddButtonClickListener(OnAddButtonClickListener l) {
        mAddButtonClickListener = l;
    }

    public void show(final CProfile profile) {
        mProfile = profile;

        // An empty photo value falls back to the default drawable. Otherwise the value is used as
        // a base name with ".JPG" appended, so "abc" loads the thumbnail of "abc.JPG".
        if (CUtils.isEmpty(mProfile.getPhoto())) {
            mImgPhoto.setImageResource(R.drawable.profile_default);
        } else {
            mImgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(), mProfile.getPhoto() + ".JPG"));
        }

        mTxtName.setText(mProfile.getName());
        mTxtYearOfEntry.setText(mProfile.getYear());
        mTxtClassroom.setText(mProfile.getClassroom());
        mTxtNumberOfSchool.setText(mProfile.getSchool());
        mTxtCountry.setText(mProfile.getCountry());
        mTxtCity.setText(mProfile.getCity());
    }

    @Override
    protected void onFinishInflate() {
        mImgPhoto = (UICircleImage) findViewById(R.id.imgPhoto);

        imgBtnAddPhoto = (ImageButton) findViewById(R.id.imgBtnAddPhoto);
        imgBtnAddPhoto.setOnClickListener(this);

        mTxtName = (TextView) findViewById(R.id.txtName);
        mTxtYearOfEntry = (TextView) findViewById(R.id.txtYearOfEntry);
        mTxtClassroom = (TextView) findViewById(R.id.txtClassroom);
        mTxtNumberOfSchool = (TextView) findViewById(R.id.txtNumberOfSchool);
        mTxtCountry = (TextView) findViewById(R.id.txtCountry);
        mTxtCity = (TextView) findViewById(R.id.txtCity);

        // If setting a typeface throws, the stack trace is printed and the row setup below still
        // runs.
        Typeface typeface = CUtils.font(2);
        try {
            mTxtName.setTypeface(typeface);
            mTxtYearOfEntry.setTypeface(typeface);
            mTxtClassroom.setTypeface(typeface);
            mTxtNumberOfSchool.setTypeface(typeface);
            mTxtCountry.setTypeface(typeface);
            mTxtCity.setTypeface(typeface);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each row gets this view as its click listener, and the row's id becomes the resClick
        // value passed on by onClick.
        setupFiled(R.id.nameField);
        setupFiled(R.id.yearOfEntryField);
        setupFiled(R.id.classroomField);
        setupFiled(R.id.numberOfSchoolField);
        setupFiled(R.id.countryField);
        setupFiled(R.id.cityField);

        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();

        // Only the add-photo button goes to mAddButtonClickListener. Every other id reaching here
        // belongs to one of the six rows registered in onFinishInflate.
        if (resId == R.id.imgBtnAddPhoto) {
            if (mAddButtonClickListener != null) {
                mAddButtonClickListener.OnAddPhotoButtonClick(mProfile, resId);
            }
        } else {
            if (mOnProfileFieldClickListener != null) {
                mOnProfileFieldClickListener.OnProfileFieldClick(mProfile, resId);
            }
        }
    }

    /**
     * The id must name a LinearLayout in the inflated layout, or the cast fails.
     */
    private void setupFiled(int resField) {
        LinearLayout field = (LinearLayout) findViewById(resField);
        field.setOnClickListener(this);
    }

    public interface OnProfileFieldClickListener {
        void OnProfileFieldClick(CProfile profile, int resClick);
    }

    public interface OnAddButtonClickListener {
        void OnAddPhotoButtonClick(CProfile profile, int resClick);
    }
}
