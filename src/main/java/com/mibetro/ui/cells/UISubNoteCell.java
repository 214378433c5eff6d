/*
 * Swipe-reveal row for a lesson's note, or a placeholder when the lesson is null. show sets the
 * title and note text and shows the audio and photo markers only when the note has them. A real
 * note unlocks dragging so delete can be revealed. The delete button fires the listener's
 * additional-view action, and every other registered view (the cell itself or the content layout)
 * fires the main-view action, both with the current lesson. Clicks here do not close the reveal.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CLesson;
import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

public class UISubNoteCell extends UISwipeDrawLayout implements View.OnClickListener {

    private CLesson mLesson;
    private TextView mTxtTitle;
    private TextView mTxtText;
    private TextView mTxtPlaceholder;
    private ImageView mImgPhoto;
    private ImageView mImgAudio;
    private Button mBtnDelete;
    private OnSwipeActionListener<CLesson, CLesson> mSwipeViewListener;
    private LinearLayout mLinearLayout;

    public UISubNoteCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        Typeface font = CUtils.font(2);
        if (null == mTxtTitle) {
            mTxtTitle = (TextView) findViewById(R.id.txtTitle);
            mTxtTitle.setTypeface(font);
        }
        if (null == mTxtText) {
            mTxtText = (TextView) findViewById(R.id.txtText);
            mTxtText.setTypeface(font);
        }
        if (null == mImgPhoto) {
            mImgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        }
        if (null == mImgAudio) {
            mImgAudio = (ImageView) findViewById(R.id.imgAudio);
        }
        // The cell itself and the content layout both reach the main-view branch of onClick.
        setOnClickListener(this);
        if (null == mBtnDelete) {
            mBtnDelete = (Button) findViewById(R.id.btnDelete);
            mBtnDelete.setOnClickListener(this);
        }
        if (null == mTxtPlaceholder) {
            mTxtPlaceholder = (TextView) findViewById(R.id.txtPlaceholder);
            mTxtPlaceholder.setTypeface(CUtils.font(2));
        }
        mLinearLayout = (LinearLayout) findViewById(R.id.contentLayout);
        mLinearLayout.setOnClickListener(this);
        super.onFinishInflate();
    }

    public void setLesson(CLesson lesson) {
        this.mLesson = lesson;
    }

    public void show(CLesson lesson, int count) {
        if (null == lesson) {
            mLinearLayout.setVisibility(GONE);
            mTxtPlaceholder.setVisibility(VISIBLE);
            setLockDrag(true);
            // The placeholder branch clears the stored lesson, so later clicks report null rather
            // than the previous note.
            setLesson(null);
        } else {
            mLinearLayout.setVisibility(VISIBLE);
            mTxtPlaceholder.setVisibility(GONE);
            // A recycled row may still be open from its earlier note, so it is closed before
            // rebinding.
            if (!isClosed()) {
                close(false);
            }
            setLockDrag(false);
            setLesson(lesson);
            mTxtTitle.setText(lesson.getTitle());
            mTxtText.setText(lesson.getNoteText());
            mImgAudio.setVisibility(lesson.hasNoteAudio() ? VISIBLE : GONE);
            mImgPhoto.setVisibility(lesson.hasNotePhoto() ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (null != mSwipeViewListener) {
            if (v.getId() == R.id.btnDelete) {
                mSwipeViewListener.onAdditionalViewClick(v, mLesson);
            } else {
                // mLesson is null if no lesson was ever shown, and while the placeholder is up.
                mSwipeViewListener.onMainViewClick(v, mLesson);
            }
        }
    }

    public void setOnSubLessonListener(OnSwipeActionListener clickListener) {
        this.mSwipeViewListener = clickListener;
    }
}
