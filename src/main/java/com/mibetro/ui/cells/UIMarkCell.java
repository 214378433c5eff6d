/*
 * Cell for one mark note. A long press on the mark asks the listener to reveal deletion, and the
 * delete button then asks it to remove the note. The cell changes its own state only when
 * showDeletaButton is called, so the listener decides which cell shows its button. Both callbacks
 * receive this cell and the note last passed to show.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mibetro.model.database.data.CNote;
import com.mibetro.schedule.R;

public class UIMarkCell extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

	private TextView mTxtMark;
	private ImageButton mBtnDelete;

	private CNote mNote;
	private OnMarkListener mListener;

	public UIMarkCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {

		// The null checks let a repeated onFinishInflate keep the existing views and listeners.
		if (mBtnDelete == null) {
			mBtnDelete = (ImageButton) findViewById(R.id.imgBtnDelete);
			mBtnDelete.setOnClickListener(this);
			mBtnDelete.setVisibility(View.INVISIBLE);
		}
		if (mTxtMark == null) {
			mTxtMark = (TextView) findViewById(R.id.txtMark);
			// The mark gets a click listener, but onClick handles only the delete id, so a short
			// tap on the mark does nothing.
			mTxtMark.setOnClickListener(this);
			mTxtMark.setOnLongClickListener(this);
		}

		super.onFinishInflate();
	}

	public void show(CNote note, OnMarkListener l) {

		mListener = l;
		mNote = note;
		mTxtMark.setText(note.getContent());
	}

	@Override
	public boolean onLongClick(View v) {

		boolean result = false;

		if (mListener != null) {
			// The long press is consumed only when a listener exists; otherwise false lets it pass
			// on.
			result = true;
			mListener.OnShowDelete(this, mNote);
		}

		return result;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.imgBtnDelete: {
			if (mListener != null) {
				mListener.OnRemoveMark(this, mNote);
			}
		}
			break;
		}
	}

	public void showDeletaButton(boolean show) {

		mBtnDelete.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
		// The mark's background changes together with the button, so the highlight and the button
		// appear and disappear as a pair.
		mTxtMark.setBackgroundResource(show ? R.drawable.square_mark_res : R.drawable.empty);
	}

	public boolean isVisibleDeleteButton() {
		// Reports the state last set by showDeletaButton, which a listener can read to decide
		// whether to show or hide the button.
		return mBtnDelete.getVisibility() == View.VISIBLE;
	}

	public interface OnMarkListener {
		void OnShowDelete(UIMarkCell cell, CNote note);

		void OnRemoveMark(UIMarkCell cell, CNote note);
	}
}
