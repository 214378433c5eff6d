/*
 * Shows a student profile (photo and six text fields) and turns taps into callbacks.
 * onFinishInflate finds the child views and makes this view the click handler for the photo, the
 * add-photo button and six field containers. show(CProfile) stores the profile, loads the photo
 * thumbnail and fills each text field. It also shows or hides each field's hint label depending on
 * whether the value is empty. onClick sends photo taps to OnAddButtonClickListener and field taps
 * to OnProfileFieldClickListener, along with the stored profile and the view id.
 */
package com.mibetro.schedule.views.fragments.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CProfile;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.widgets.UICircleImage;

public class UIProfileView extends LinearLayout implements View.OnClickListener {

    // *******************************************************************************************************************
    // region :: Поля
    private UICircleImage mImgPhoto;
    private ImageButton imgBtnAddPhoto;
    private TextView mTxtName;
    private TextView mTxtYearOfEntry;
    private TextView mTxtClassroom;
    private TextView mTxtNumberOfSchool;
    private TextView mTxtCountry;
    private TextView mTxtCity;

    /**
     * Set by show; until then the click callbacks receive null.
     */
    private CProfile mProfile = null;

    private OnProfileFieldClickListener mOnProfileFieldClickListener = null;
    private OnAddButtonClickListener mAddButtonClickListener = null;
    // endregion

    // *******************************************************************************************************************
    // region :: Конструктор
    public UIProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Обработчик нажатий
    public void setOnProfileFieldClickListener(OnProfileFieldClickListener listener) {
        mOnProfileFieldClickListener = listener;
    }

    /**
     * Despite its name, this only stores the listener for photo and add-photo taps.
     */
    public void OnAddButtonClickListener(OnAddButtonClickListener listener) {
        mAddButtonClickListener = listener;
    }

    // endregion

    // *******************************************************************************************************************
    // region :: Служебные методы
    public void show(CProfile profileData) {
        // Needs the views found in onFinishInflate, so it must be called after inflation.
        mProfile = profileData;
        // An empty photo path shows the default drawable; otherwise a thumbnail is loaded.
        if (CUtils.isEmpty(mProfile.getPhoto()))
            mImgPhoto.setImageResource(R.drawable.ic_photo_default);
        else try {
            String path = mProfile.getPhoto();
            // The stored path has ".JPG" added. If loading throws, the stack trace is printed and
            // the image view keeps what it showed before.
            mImgPhoto.setImageBitmap(CBitmapUtils.getThumbnailBitmap(getContext(),path+ ".JPG"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each value is shown as is, while checkProfileData sets the visibility of the hint label
        // that goes with it.
        mTxtName.setText(checkProfileData(mProfile.getName(), R.id.txtNameHint));
        mTxtYearOfEntry.setText(checkProfileData(mProfile.getYear(), R.id.txtYearOfEntryHint));
        mTxtClassroom.setText(checkProfileData(mProfile.getClassroom(), R.id.txtClassroomHint));
        mTxtNumberOfSchool.setText(checkProfileData(mProfile.getSchool(), R.id.txtNumberOfSchoolHint));
        mTxtCountry.setText(checkProfileData(mProfile.getCountry(), R.id.txtCountryHint));
        mTxtCity.setText(checkProfileData(mProfile.getCity(), R.id.txtCityHint));
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Переопределенные методы
    @Override
    protected void onFinishInflate() {
        mImgPhoto = (UICircleImage) findViewById(R.id.imgPhoto);
        // The photo itself and the add button share one handler and both lead to the add-photo
        // callback.
        mImgPhoto.setOnClickListener(this);
        imgBtnAddPhoto = (ImageButton) findViewById(R.id.imgBtnAddPhoto);
        imgBtnAddPhoto.setOnClickListener(this);

        mTxtName = (TextView) findViewById(R.id.txtName);
        mTxtYearOfEntry = (TextView) findViewById(R.id.txtYearOfEntry);
        mTxtClassroom = (TextView) findViewById(R.id.txtClassroom);
        mTxtNumberOfSchool = (TextView) findViewById(R.id.txtNumberOfSchool);
        mTxtCountry = (TextView) findViewById(R.id.txtCountry);
        mTxtCity = (TextView) findViewById(R.id.txtCity);

        // Each field container is a LinearLayout made clickable; its id is what the field listener
        // later receives.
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
        int id = v.getId();
        // Both photo views go to the add-photo listener. Any other clicked view, which means the
        // six field containers, goes to the field listener.
        if (id == R.id.imgBtnAddPhoto || id == R.id.imgPhoto) {
            if (mAddButtonClickListener != null)
                mAddButtonClickListener.OnAddPhotoButtonClick(mProfile, id);
        } else {
            if (mOnProfileFieldClickListener != null) {
                mOnProfileFieldClickListener.OnProfileFieldClick(mProfile, id);
            }
        }
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Вспомогательные методы
    private void setupFiled(int res) {
        // The cast requires each of these ids to be a LinearLayout in the layout.
        LinearLayout layout = (LinearLayout) findViewById(res);
        layout.setOnClickListener(this);
    }

    private String checkProfileData(String data, int res) {
        // Non-empty text shows the hint label and null or empty text hides it. The value is
        // returned unchanged so the call can sit inside setText.
        if (data != null && data.length() > 0) {
            hideTextHeader(res, true);
        } else {
            hideTextHeader(res, false);
        }
        return data;
    }

    /**
     * INVISIBLE hides the label but keeps its space, so the layout does not move when values
     * change.
     */
    private void hideTextHeader(int textViewRes, boolean isVisible) {
        ((TextView) findViewById(textViewRes)).setVisibility(isVisible ? VISIBLE : INVISIBLE);
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Слушатель событий
    public interface OnProfileFieldClickListener {
        void OnProfileFieldClick(CProfile profileData, int res);
    }

    public interface OnAddButtonClickListener {
        void OnAddPhotoButtonClick(CProfile profileData, int res);
    }
    // endregion
}
