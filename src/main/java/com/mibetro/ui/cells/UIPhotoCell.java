/*
 * Thumbnail cell for a photo note. A tap asks the listener for a preview, a long press asks it to
 * reveal the delete button, and that button asks it to remove the note. show takes the note and
 * the listener together with either a bitmap or a drawable resource. Every callback carries this
 * cell and the note last shown.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mibetro.model.database.data.CNote;
import com.mibetro.schedule.R;

public class UIPhotoCell extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

	private ImageView mImgPhoto;
	private ImageButton mBtnDelete;

	private CNote mNote;
	private OnPhotoListener mListener;

	/**
	 * When the cell is created this way, no onFinishInflate runs, so the view fields stay null.
	 */
	public UIPhotoCell(Context context) {
		super(context);
	}

	public UIPhotoCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UIPhotoCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		// The null checks let a repeated onFinishInflate keep the existing views and listeners.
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

	public void show(CNote note, Bitmap bm, OnPhotoListener l) {

		mListener = l;
		mNote = note;
		mImgPhoto.setImageBitmap(bm);
	}

	public void show(CNote note, int imgResId, OnPhotoListener l) {

		mListener = l;
		mNote = note;
		mImgPhoto.setImageResource(imgResId);
	}

	@Override
	public boolean onLongClick(View v) {

		boolean result = false;

		// The long press is consumed only when a listener exists; otherwise false lets it pass on.
		if (mListener != null) {
			result = true;
			mListener.OnShowDelete(this, mNote);
		}

		return result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// The braces only scope the case; the break inside them still ends the switch.
		case R.id.imgBtnDelete: {
			if (mListener != null) {
				mListener.OnRemovePhoto(this, mNote);
			}
			break;
		}
		case R.id.imgPhoto:
			if (mListener != null) {
				mListener.OnPreviewPhoto(this, mNote);
			}
			break;
		}
	}

	/**
	 * Unlike UIMarkCell, only the button changes here, and the photo keeps its look.
	 */
	public void showDeletaButton(boolean show) {

		mBtnDelete.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	public boolean isVisibleDeleteButton() {
		// Reports the state last set by showDeletaButton, so a listener can decide whether to show
		// or hide the button.
		return mBtnDelete.getVisibility() == View.VISIBLE;
	}

	public interface OnPhotoListener {
		void OnShowDelete(UIPhotoCell cell, CNote note);

		void OnRemovePhoto(UIPhotoCell cell, CNote note);

		void OnPreviewPhoto(UIPhotoCell cell, CNote note);
	}
}
