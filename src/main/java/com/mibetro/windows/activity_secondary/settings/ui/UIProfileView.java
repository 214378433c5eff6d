/*
 * Shows a CProfile's photo and six text fields and reports taps on them. The view itself is the
 * one click handler for the add-photo button and the six field rows. It sends the button's id to
 * OnAddButtonClickListener and any other id to OnProfileFieldClickListener, each with the current
 * profile. onFinishInflate finds the views and sets their fonts, so show must come after it. show
 * stores the profile that later clicks pass back.
 */
package com.mibetro.windows.activity_secondary.settings.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CProfile;
import com.mibetro.schedule.R;
import com.mibetro.ui.widgets.UICircleImage;
import com.mibetro.utils.CBitmapUtils;
import com.mibetro.utils.CUtils;

public class UIProfileView extends LinearLayout implements View.OnClickListener {

    public interface OnProfileFieldClickListener {
        public void OnProfileFieldClick(CProfile profile, int fieldId);
    }

    public interface OnAddButtonClickListener {
        public void OnAddPhotoButtonClick(CProfile profile, int fieldId);
    }

    /**
     * Set by show; clicks made before show pass null to the listeners.
     */
    private CProfile mProfile = null;

    private OnProfileFieldClickListener mOnProfileFieldClickListener = null;

    private OnAddButtonClickListener mAddButtonClickListener = null;

    private UICircleImage mImgPhoto = null;
    private ImageButton imgBtnAddPhoto = null;

    private TextView mTxtName = null;
    private TextView mTxtYearOfEntry = null;
    private TextView mTxtClassroom = null;
    private TextView mTxtNumberOfSchool = null;
    private TextView mTxtCountry = null;
    private TextView mTxtCity = null;

    public UIProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProfileFieldClickListener(OnProfileFieldClickListener onProfileFieldClickListener) {
        this.mOnProfileFieldClickListener = onProfileFieldClickListener;
    }

    /**
     * Despite the method name, this sets the listener for the add-photo button.
     */
    public void OnAddButtonClickListener(OnAddButtonClickListener addButtonClickListener) {
        this.mAddButtonClickListener = addButtonClickListener;
    }

    public void show(CProfile profile) {
        mProfile = profile;

        // An empty photo value shows the default drawable. Otherwise the thumbnail is loaded for
        // the photo value with ".JPG" appended, e.g. "abc" becomes "abc.JPG".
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

        //button add photo
        imgBtnAddPhoto = (ImageButton) findViewById(R.id.imgBtnAddPhoto);
        // This view handles the click and dispatches by id in onClick.
        imgBtnAddPhoto.setOnClickListener(this);

        //name fields
        mTxtName = (TextView) findViewById(R.id.txtName);
        //year of entry fields
        mTxtYearOfEntry = (TextView) findViewById(R.id.txtYearOfEntry);
        //classroom fields
        mTxtClassroom = (TextView) findViewById(R.id.txtClassroom);
        //number of school fields
        mTxtNumberOfSchool = (TextView) findViewById(R.id.txtNumberOfSchool);
        //country fields
        mTxtCountry = (TextView) findViewById(R.id.txtCountry);
        //city fields
        mTxtCity = (TextView) findViewById(R.id.txtCity);

        //Custom fonts
        Typeface tf = CUtils.font(2);
        // All six text fields share the one typeface from CUtils.font(2).
        mTxtName.setTypeface(tf);
        mTxtYearOfEntry.setTypeface(tf);
        mTxtClassroom.setTypeface(tf);
        mTxtNumberOfSchool.setTypeface(tf);
        mTxtCountry.setTypeface(tf);
        mTxtCity.setTypeface(tf);

        // Clicks are attached to each field's container layout, so a tap reports the container id,
        // such as R.id.nameField, not the TextView id.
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
        // The add-photo button goes to its own listener; any other id reaching here, which means a
        // field container, goes to the field listener.
        if (resId == R.id.imgBtnAddPhoto) {
            if (mAddButtonClickListener != null) {
                mAddButtonClickListener.OnAddPhotoButtonClick(mProfile, resId);
            }
        } else if (mOnProfileFieldClickListener != null) {
            mOnProfileFieldClickListener.OnProfileFieldClick(mProfile, resId);
        }
    }

    /**
     * The id must name a LinearLayout in this view, or the cast fails.
     */
    private void setupFiled(int resField) {
        LinearLayout ll = (LinearLayout) findViewById(resField);
        ll.setOnClickListener(this);
    }
}
