/*
 * A swipe-reveal row showing a lesson's homework: title, text, and photo and audio indicators, or
 * a placeholder when there is no lesson. show toggles between content and placeholder and locks
 * swiping for the placeholder. It also closes any open swipe and strikes the text through when the
 * homework is complete. Clicks on the content layout and the delete button reach the listener from
 * setOnSubLessonListener with mLesson, and the row is then closed.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CLesson;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UISubHomeworkCell extends SwipeRevealLayout implements View.OnClickListener {

    private OnSwipeActionListener mOnSubLessonClickListener;
    private TextView mTxtPlaceholder;
    private TextView mTxtTitle;
    private TextView mTxtText;
    private ImageView mImgPhoto;
    private ImageView mImgAudio;
    private LinearLayout mLinearLayout;
    private Button mBtnDelete;

    private CLesson mLesson;


    public UISubHomeworkCell(Context context, AttributeSet attrs) {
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

        if (mTxtPlaceholder == null) {
            mTxtPlaceholder = (TextView) findViewById(R.id.txtPlaceholder);
        }

        // The content layout is fetched on every inflate call. The cell itself also gets this
        // listener, but onClick dispatches only the contentLayout and btnDelete ids.
        mLinearLayout = (LinearLayout) findViewById(R.id.contentLayout);
        mLinearLayout.setOnClickListener(this);
        setOnClickListener(this);

        if (mBtnDelete == null) {
            mBtnDelete = (Button) findViewById(R.id.btnDelete);
            mBtnDelete.setOnClickListener(this);
        }

        super.onFinishInflate();
    }

    public void setLesson(CLesson lesson) {
        mLesson = lesson;
    }

    public void show(CLesson lesson, int position) {

        // The null branch does not clear the texts. It closes the swipe, swaps visibility and
        // locks dragging.
        if (lesson == null) {
            mLinearLayout.setVisibility(View.GONE);
            mTxtPlaceholder.setVisibility(View.VISIBLE);
            closeSwipeView();
            // Блокируем свайп
            setLockDrag(true);
            return;
        }

        // Dragging must be unlocked here, because the same cell may have shown a placeholder and
        // been locked before.
        setLockDrag(false);

        mLinearLayout.setVisibility(View.VISIBLE);
        mTxtPlaceholder.setVisibility(View.GONE);

        closeSwipeView();

        // The lesson stored here is what the click callbacks receive. The null branch leaves the
        // previous one in place.
        setLesson(lesson);
        mTxtTitle.setText(lesson.getTitle());
        mTxtText.setText(lesson.getHomeworkText());
        // The indicators use GONE, so missing media frees its space in the row.
        mImgAudio.setVisibility(lesson.hasHomeworkAudio() ? VISIBLE : GONE);
        mImgPhoto.setVisibility(lesson.hasHomeworkPhoto() ? VISIBLE : GONE);

        // Only the strike-through bit is set or cleared, and the other paint flags are kept.
        // Clearing matters because a reused cell may still carry the flag from a completed lesson.
        if (lesson.isCompleteHomeWork()) {
            mTxtText.setPaintFlags(mTxtText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            mTxtText.setPaintFlags(mTxtText.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * With no listener nothing happens, not even closing. With a listener, an unmatched id sends
     * no callback but still closes the row.
     */
    @Override
    public void onClick(View v) {

        if (mOnSubLessonClickListener != null) {

            switch (v.getId()) {

                case R.id.contentLayout:
                    mOnSubLessonClickListener.onMainViewClick(v, mLesson);
                    break;
                case R.id.btnDelete:
                    mOnSubLessonClickListener.onAdditionalViewClick(v, mLesson);
                    break;
            }

            closeSwipeView();
        }

    }

    public void setOnSubLessonListener(OnSwipeActionListener listener) {
        mOnSubLessonClickListener = listener;
    }

    /**
     * Closes without animation, and only when the row is not already closed.
     */
    private void closeSwipeView() {
        if (!isClosed())
            close(false);
    }
}
