/*
 * Swipe-reveal row for a lesson's homework, or a placeholder when the lesson is null. show sets
 * the title and homework text and shows the audio and photo markers only when the lesson has them.
 * It strikes the text through once the homework is complete. A real row can always be dragged to
 * reveal delete, while a placeholder cannot. Delete and content-layout clicks go to the listener
 * with the stored lesson, and each click handled while a listener is set closes the reveal.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.graphics.Paint;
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

public class UISubHomeworkCell extends UISwipeDrawLayout implements View.OnClickListener {

    private CLesson mLesson;
    private TextView mTxtTitle;
    private TextView mTxtText;
    private TextView mTxtPlaceholder;
    private ImageView mImgPhoto;
    private ImageView mImgAudio;
    private Button mBtnDelete;
    private OnSwipeActionListener mOnSubLessonClickListener;
    private LinearLayout mLinearLayout;

    public UISubHomeworkCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up and styled once. Both the cell itself and the content layout route
        // their clicks to onClick.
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
        if (null == mTxtPlaceholder) {
            mTxtPlaceholder = (TextView) findViewById(R.id.txtPlaceholder);
            mTxtPlaceholder.setTypeface(CUtils.font(2));
        }
        mLinearLayout = (LinearLayout) findViewById(R.id.contentLayout);
        mLinearLayout.setOnClickListener(this);
        setOnClickListener(this);
        if (null == mBtnDelete) {
            mBtnDelete = (Button) findViewById(R.id.btnDelete);
            mBtnDelete.setOnClickListener(this);
        }
        super.onFinishInflate();
    }

    public void setLesson(CLesson lesson) {
        this.mLesson = lesson;
    }

    public void show(CLesson lesson, int count) {
        // This branch does not clear mLesson, so the cell keeps the lesson from its last real
        // bind.
        if (null == lesson) {
            mLinearLayout.setVisibility(GONE);
            mTxtPlaceholder.setVisibility(VISIBLE);
            closeSwipeView();
            setLockDrag(true);
        } else {
            // Dragging is unlocked first, then any reveal left open by the row's previous content
            // is shut.
            setLockDrag(false);
            mLinearLayout.setVisibility(VISIBLE);
            mTxtPlaceholder.setVisibility(GONE);
            closeSwipeView();
            setLesson(lesson);
            mTxtTitle.setText(lesson.getTitle());
            mTxtText.setText(lesson.getHomeworkText());
            mImgAudio.setVisibility(lesson.hasHomeworkAudio() ? VISIBLE : GONE);
            mImgPhoto.setVisibility(lesson.hasHomeworkPhoto() ? VISIBLE : GONE);
            // Only the strike-through bit is set or masked out, so the TextView's other paint
            // flags survive. A recycled row also loses a strike-through it no longer needs.
            if (lesson.isCompleteHomeWork()) {
                mTxtText.setPaintFlags(mTxtText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                mTxtText.setPaintFlags(mTxtText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (null != mOnSubLessonClickListener) {
            switch (v.getId()) {
                case R.id.btnDelete:
                    mOnSubLessonClickListener.onAdditionalViewClick(v, mLesson);
                    break;
                case R.id.contentLayout:
                    mOnSubLessonClickListener.onMainViewClick(v, mLesson);
            }
            // Runs for every clicked view, including ids not matched above.
            closeSwipeView();
        }
    }

    public void setOnSubLessonListener(OnSwipeActionListener clickListener) {
        this.mOnSubLessonClickListener = clickListener;
    }

    private void closeSwipeView() {
        if (!isClosed()) {
            close(false);
        }
    }

}
