/*
 * Shows one photo thumbnail that belongs to a note and forwards taps to an OnPhotoListener.
 * onFinishInflate looks up the photo and delete-button children and makes this cell their click
 * handler, and also the photo's long-click handler. A show overload must then bind the note and
 * the listener before events carry useful data. A long press on the photo asks the listener to
 * reveal deletion, a tap on the photo asks for a preview, and a tap on the delete button asks for
 * removal. Each callback gets this cell and the bound note.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CNote;

public class UIPhotoCell extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    private ImageButton mBtnDelete;
    private ImageView mImgPhoto;
    private CNote mNote;
    private OnPhotoListener mListener;


    public UIPhotoCell(Context context) {
        super(context);
    }

    public UIPhotoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UIPhotoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The null checks keep each lookup and its listener wiring to a single pass. The delete button
     * starts INVISIBLE and stays hidden until showDeletaButton(true) is called.
     */
    @Override
    protected void onFinishInflate() {
        if (mBtnDelete == null) {
            mBtnDelete = (ImageButton) findViewById(R.id.imgBtnDelete);
            mBtnDelete.setOnClickListener(this);
            mBtnDelete.setVisibility(View.INVISIBLE);
        }
        if (mImgPhoto == null) {
            mImgPhoto = (ImageView) findViewById(R.id.imgPhoto);
            mImgPhoto.setOnClickListener(this);
            mImgPhoto.setOnLongClickListener(this);
        }
        super.onFinishInflate();
    }

    /**
     * Stores the listener and note that later clicks report, then displays the bitmap. It relies
     * on mImgPhoto, which is set in onFinishInflate, so it must run after inflation.
     */
    public void show(CNote note, Bitmap photoBitmap, OnPhotoListener listener) {
        mListener = listener;
        mNote = note;
        mImgPhoto.setImageBitmap(photoBitmap);
    }

    /**
     * Binds the same way as the bitmap overload, but loads the image from a drawable resource id.
     */
    public void show(CNote note, int resourceId, OnPhotoListener listener) {
        mListener = listener;
        mNote = note;
        mImgPhoto.setImageResource(resourceId);
    }

    /**
     * Returns true only when a listener handled the long press. Without a listener the event is
     * left unconsumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.OnShowDelete(UIPhotoCell.this, mNote);
            return true;
        }
        return false;
    }

    /**
     * Dispatches by view id: the delete button maps to OnRemovePhoto and the photo to
     * OnPreviewPhoto. Other ids are ignored, and nothing is sent while no listener is bound.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.imgBtnDelete:
                if (mListener != null)
                    mListener.OnRemovePhoto(UIPhotoCell.this, mNote);
                break;

            case R.id.imgPhoto:
                if (mListener != null)
                    mListener.OnPreviewPhoto(UIPhotoCell.this, mNote);
                break;
        }
    }

    /**
     * false uses INVISIBLE rather than GONE, so the button keeps its layout space and the cell
     * does not resize when it toggles.
     */
    public void showDeletaButton(boolean isShow) {
        mBtnDelete.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
     */
    public boolean isVisibleDeleteButton() {
        return mBtnDelete.getVisibility() == View.VISIBLE;
    }

    /**
     * Each callback passes the cell, so one listener can serve many cells and act on the right
     * one, for example by calling showDeletaButton on it.
     */
    public interface OnPhotoListener {
        void OnPreviewPhoto(UIPhotoCell view, CNote note);

        void OnRemovePhoto(UIPhotoCell view, CNote note);

        void OnShowDelete(UIPhotoCell view, CNote note);
    }
}
