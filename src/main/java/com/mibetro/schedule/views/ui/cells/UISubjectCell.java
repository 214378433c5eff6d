/*
 * A swipeable list cell that shows one lesson entry: its content text tinted by its index colour,
 * plus a contact line and photo found through several database lookups. onFinishInflate binds the
 * child views, so it must run before showData. showData clears the views, fills them from the
 * item, then closes the swipe. Taps on the content area and on the delete button both reach
 * onClick, which sends them to one listener along with the item last shown.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CContact;
import com.mibetro.schedule.model.database.data.CHelper;
import com.mibetro.schedule.model.database.data.CInput;
import com.mibetro.schedule.model.database.data.CLessonContact;
import com.mibetro.schedule.model.database.entities.DBContacts;
import com.mibetro.schedule.model.database.entities.DBHelper;
import com.mibetro.schedule.model.database.entities.DBInput;
import com.mibetro.schedule.model.database.entities.DBLessonContact;
import com.mibetro.schedule.utils.CBitmapUtils;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.views.ui.widgets.UICircleImage;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UISubjectCell extends SwipeRevealLayout implements View.OnClickListener, IViewAdapter<CHelper, OnSwipeActionListener<CHelper, CHelper>> {

    /**
     * The last non-null item passed to showData. A null argument leaves the previous item in
     * place, so later clicks still report it.
     */
    private CHelper mHelper;

    private OnSwipeActionListener<CHelper, CHelper> mContactClickListener;

    //region Views

    private UICircleImage mImgPhoto;
    private TextView mTxtName;
    private TextView mTxtContact;
    private Button mBtnDelete;

    //endregion

    //region Constructor

    public UISubjectCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //endregion

    //region OnFinishInflate

    @Override
    protected void onFinishInflate() {
        mImgPhoto = (UICircleImage) findViewById(R.id.imgContactPhoto);
        mTxtName = (TextView) findViewById(R.id.txtSubjectName);
        mTxtContact = (TextView) findViewById(R.id.txtContact);
        mBtnDelete = (Button) findViewById(R.id.btnDelete);

        findViewById(R.id.contentLayout).setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);

        super.onFinishInflate();
    }

    //endregion

    //region OnClickListener

    @Override
    public void onClick(View v) {
        // Clicks that arrive before setActionListener is called are ignored. The delete button is
        // told apart by its id, and every other tap counts as a main-view click.
        if (mContactClickListener != null) {
            if (v.getId() == R.id.btnDelete) {
                mContactClickListener.onAdditionalViewClick(v, mHelper);
            } else {
                mContactClickListener.onMainViewClick(v, mHelper);
            }
        }
    }

    //endregion

    //region IViewAdapter

    @Override
    public void showData(CHelper data) {
        // Text and photo are reset first so that a reused cell never keeps the previous item's
        // values when the new item lacks them.
        mTxtContact.setText(null);
        mTxtName.setText(null);
        mImgPhoto.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_photo_default));
        if (data != null) {
            mHelper = data;
            if (mHelper.getContent() != null) {
                mTxtName.setText(mHelper.getContent());
                mTxtName.setTextColor(getResources()
                        .getColor(CUtils.getColorRes(mHelper.getIndex())));
            }

            // Both lookups use the item's key. The address is the ROOM-type input stored under
            // that key, and it only appears when a contact name exists.
            CContact contact = getContact(mHelper.getKeyId());
            CInput address = DBInput.getItemByParentAndType(mHelper.getKeyId(), CInput.EInput.ROOM);
            if (contact != null) {
                if (contact.getName() != null) {
                    if (address != null) {
                        // A contact name and a room are joined as "name, room", while a name with
                        // no room is shown alone.
                        StringBuilder result = new StringBuilder()
                                .append(contact.getName())
                                .append(", ").append(address.getContent());
                        mTxtContact.setText(result);
                    } else {
                        mTxtContact.setText(contact.getName());
                    }
                }

                // The thumbnail file name is the stored photo value with ".JPG" appended. If
                // loading fails, the error is logged and the default picture set above remains.
                if (contact.getPhoto() != null) {
                    try {
                        Bitmap photo = CBitmapUtils.getThumbnailBitmap(
                                getContext(), contact.getPhoto() + ".JPG");
                        mImgPhoto.setImageBitmap(photo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The contact line is shown whenever a contact is found, even when its name is
                // null; in that case it stays blank.
                mTxtContact.setVisibility(View.VISIBLE);
            } else {
                mTxtContact.setVisibility(View.GONE);
            }
        }

        // Returns the cell to its closed state, so a cell left swiped open is not reused in the
        // open position.
        close(true);
    }

    @Override
    public void setActionListener(OnSwipeActionListener<CHelper, CHelper> listener) {
        mContactClickListener = listener;
    }

    //endregion

    //region LocalMethods

    private CContact getContact(@NonNull String lessonKey) {
        // Resolves the contact in three steps: the helper stored under lessonKey, then the
        // lesson-contact entry matching that helper's content, then the contact that entry names.
        // A missing record or an empty link at any step yields null.
        CContact contact = null;
        CLessonContact lessonContact = null;
        CHelper helper = DBHelper.getItemBy(lessonKey);
        if (helper != null && !TextUtils.isEmpty(helper.getContent())) {
            lessonContact = DBLessonContact.getItemByLesson(helper.getContent());
        }

        if (lessonContact != null && !TextUtils.isEmpty(lessonContact.getContact())) {
            contact = DBContacts.getItemBy(lessonContact.getContact());
        }

        return contact;
    }

    //endregion

}
