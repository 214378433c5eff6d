/*
 * A swipe-reveal row showing a lesson's note: title, note text, and photo and audio indicators, or
 * a placeholder when there is no lesson. show swaps content and placeholder and locks swiping for
 * the placeholder. For a lesson it unlocks swiping, closes any open swipe and binds the texts.
 * Clicks go to the listener from setOnSubLessonListener together with mLesson: btnDelete maps to
 * onAdditionalViewClick and every other registered view to onMainViewClick. The row is not closed
 * after a click.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CLesson;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UISubNoteCell extends SwipeRevealLayout implements View.OnClickListener {

    /**
     * Typed for CLesson payloads, but setOnSubLessonListener takes a raw OnSwipeActionListener and
     * stores it with an unchecked assignment.
     */
    private OnSwipeActionListener<CLesson,CLesson> mSwipeViewListener;
    private TextView mTxtPlaceholder;
    private TextView mTxtTitle;
    private TextView mTxtText;
    private ImageView mImgPhoto;
    private ImageView mImgAudio;
    private Button mBtnDelete;
    private LinearLayout mLinearLayout;

    private CLesson mLesson;

    public UISubNoteCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {

        if (mTxtTitle == null) {
            mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        }

        if (mTxtText == null) {
            mTxtText = (TextView) findViewById(R.id.txtText);
        }

        if (mImgPhoto == null) {
            mImgPhoto = (ImageView) findViewById(R.id.imgPhoto);
        }

        if (mImgAudio == null) {
            mImgAudio = (ImageView) findViewById(R.id.imgAudio);
        }

        // The cell itself is a click source too. Because onClick treats every id except btnDelete
        // as the main view, a tap on the cell reports onMainViewClick.
        setOnClickListener(this);

        if (mBtnDelete == null) {
            mBtnDelete = (Button) findViewById(R.id.btnDelete);
            mBtnDelete.setOnClickListener(this);
        }

        if (mTxtPlaceholder == null) {
            mTxtPlaceholder = (TextView) findViewById(R.id.txtPlaceholder);
        }

        mLinearLayout = (LinearLayout) findViewById(R.id.contentLayout);
        mLinearLayout.setOnClickListener(this);

        super.onFinishInflate();
    }

    public void setLesson(CLesson lesson) {
        mLesson = lesson;
    }

    public void show(CLesson lesson, int position) {

        // The null branch leaves the swipe state and old texts as they are, hides the content and
        // drops the old lesson, so a click reports none.
        if (lesson == null) {
            mLinearLayout.setVisibility(View.GONE);
            mTxtPlaceholder.setVisibility(View.VISIBLE);
            // Блокируем свайп
            setLockDrag(true);
            setLesson(null);
            return;
        }

        mLinearLayout.setVisibility(View.VISIBLE);
        mTxtPlaceholder.setVisibility(View.GONE);

        // Closes only when open, without animation, so a reused row starts collapsed.
        if(!isClosed())
            close(false);

        // Unlocks dragging, which the null branch may have locked for this reused cell.
        setLockDrag(false);

        setLesson(lesson);
        mTxtTitle.setText(lesson.getTitle());
        mTxtText.setText(lesson.getNoteText());
        // GONE hides an indicator without leaving a gap; visibility follows hasNoteAudio and
        // hasNotePhoto.
        mImgAudio.setVisibility(lesson.hasNoteAudio() ? VISIBLE : GONE);
        mImgPhoto.setVisibility(lesson.hasNotePhoto() ? VISIBLE : GONE);
    }

    /**
     * The payload is mLesson, which is null after show(null) or before any lesson is bound, so the
     * listener can receive null.
     */
    @Override
    public void onClick(View v) {

        if (mSwipeViewListener != null) {

            if (v.getId() == R.id.btnDelete) {
                mSwipeViewListener.onAdditionalViewClick(v, mLesson);
            } else {
                mSwipeViewListener.onMainViewClick(v, mLesson);
            }
        }
    }

    public void setOnSubLessonListener(OnSwipeActionListener listener) {
        mSwipeViewListener = listener;
    }
}
