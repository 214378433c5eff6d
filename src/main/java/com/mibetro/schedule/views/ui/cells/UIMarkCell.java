/*
 * Shows one mark note. A long press on the mark asks the listener to show deletion (OnShowDelete).
 * A tap on the delete button reports OnRemoveMark. The button starts invisible, and the cell never
 * reveals it by itself: showDeletaButton toggles it together with the mark's background, and
 * isVisibleDeleteButton reads that state back.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CNote;

public class UIMarkCell extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private TextView mTxtMark;
    private ImageButton mBtnDelete;
    private OnMarkListener mListener;
    private CNote mNote;

    public UIMarkCell(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onFinishInflate() {
        // The null checks mean the views are bound and their listeners are attached only once,
        // even if onFinishInflate runs again.
        if (mBtnDelete == null) {
            mBtnDelete = (ImageButton) findViewById(R.id.imgBtnDelete);
            mBtnDelete.setOnClickListener(this);
            mBtnDelete.setVisibility(INVISIBLE);
        }
        if (mTxtMark == null) {
            mTxtMark = (TextView) findViewById(R.id.txtMark);
            mTxtMark.setOnClickListener(this);
            mTxtMark.setOnLongClickListener(this);
        }
        super.onFinishInflate();
    }

    public void show(CNote note, OnMarkListener l) {
        mListener = l;
        mNote = note;
        // The note must be non-null; its content is shown as is.
        mTxtMark.setText(note.getContent());
    }

    @Override
    public boolean onLongClick(View v) {
        if (mListener != null) {
            mListener.OnShowDelete(this, mNote);
            // Returning true consumes the long press, so no tap follows it. Without a listener it
            // returns false and the event passes on.
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Taps on the mark text also arrive here, but only the delete button triggers a callback.
        if (v.getId() == R.id.imgBtnDelete) {
            if (mListener != null) {
                mListener.OnRemoveMark(this, mNote);
            }
        }
    }

    public void showDeletaButton(boolean show) {
        mBtnDelete.setVisibility(show ? VISIBLE : INVISIBLE);
        mTxtMark.setBackgroundResource(show ? R.drawable.square_mark_res : R.drawable.empty);
    }

    public boolean isVisibleDeleteButton() {
        // The state is read from the button. INVISIBLE and GONE both count as hidden.
        return mBtnDelete.getVisibility() == VISIBLE;
    }

    public interface OnMarkListener {
        void OnRemoveMark(UIMarkCell view, CNote note);

        void OnShowDelete(UIMarkCell view, CNote note);
    }

}
