/*
 * Swipe-reveal diary row for one lesson, or a placeholder when the lesson is null. show binds the
 * time, title, marks, room and a homework/notes icon. It locks dragging unless the lesson has
 * notes, so the delete button can only be revealed on lessons with notes. Delete and
 * content-layout clicks go to the listener from setOnSubLessonListener with the lesson from the
 * last non-null show. Each click handled while a listener is set closes the reveal.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.graphics.Color;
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

public class UISubDiaryCell extends UISwipeDrawLayout implements View.OnClickListener {

    private CLesson mLesson;
    private TextView mTxtTime;
    private TextView mTxtPlaceholder;
    private TextView mTxtTitle;
    private TextView mTxtRoom;
    private TextView mTxtMark;
    private ImageView mImgIcon;
    private Button mBtnDelete;
    private OnSwipeActionListener mOnSubLessonClickListener;
    private LinearLayout mLinearLayout;

    public UISubDiaryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Each view is looked up and given its typeface once. The cell itself, the delete button
        // and the content layout all send their clicks to onClick.
        Typeface font = CUtils.font(2);
        if (null == mTxtTime) {
            mTxtTime = (TextView) findViewById(R.id.txtTime);
            mTxtTime.setTypeface(CUtils.font(4));
        }
        if (null == mTxtPlaceholder) {
            mTxtPlaceholder = (TextView) findViewById(R.id.txtPlaceholder);
            mTxtPlaceholder.setTypeface(CUtils.font(2));
        }
        if (null == mTxtTitle) {
            mTxtTitle = (TextView) findViewById(R.id.txtTitle);
            mTxtTitle.setTypeface(font);
        }
        if (null == mTxtRoom) {
            mTxtRoom = (TextView) findViewById(R.id.txtRoom);
            mTxtRoom.setTypeface(font);
        }
        if (null == mTxtMark) {
            mTxtMark = (TextView) findViewById(R.id.txtMark);
            mTxtMark.setTypeface(CUtils.font(5));
        }
        if (null == mImgIcon) {
            mImgIcon = (ImageView) findViewById(R.id.imgIcon);
        }
        setOnClickListener(this);
        if (null == mBtnDelete) {
            mBtnDelete = (Button) findViewById(R.id.btnDelete);
            mBtnDelete.setOnClickListener(this);
        }
        mLinearLayout = (LinearLayout) findViewById(R.id.contentLayout);
        mLinearLayout.setOnClickListener(this);
        super.onFinishInflate();
    }

    public void setLesson(CLesson lesson) {
        this.mLesson = lesson;
    }

    public void show(CLesson lesson, int count, boolean isToday) {
        if (null == lesson) {
            mLinearLayout.setVisibility(GONE);
            mTxtPlaceholder.setVisibility(VISIBLE);
            // Placeholder rows cannot be dragged, so delete cannot be revealed. mLesson keeps
            // whatever lesson was set before, so a cell still open is closed first.
            closeSwipeView();
            setLockDrag(true);

        } else {
            mLinearLayout.setVisibility(VISIBLE);
            mTxtPlaceholder.setVisibility(GONE);
            // A recycled row may still be open from its previous lesson, so it is shut before the
            // new data goes in.
            if (!isClosed()) {
                close(false);
            }
            boolean isLock = true;
            // Null or empty notes keep dragging locked, and only non-empty notes let the row be
            // swiped open.
            if (null != lesson.getNotes() && !lesson.getNotes().isEmpty()) isLock = false;
            setLockDrag(isLock);
            setLesson(lesson);
            mTxtTime.setText(lesson.getStartTimeString());
            mTxtTitle.setText(lesson.getTitle());
            mTxtMark.setText(lesson.getMarksShort());
            String room = lesson.getRoom();
            mTxtRoom.setText(room);
            // Red marks the lesson in progress today. Both colors are reset in the other branch so
            // a recycled row does not keep red from an earlier lesson.
            if (lesson.isCurrentLesson() && lesson.getDay().isCurrentDay()) {
                int red = getContext().getResources().getColor(R.color.red);
                mTxtTime.setTextColor(red);
                mTxtRoom.setTextColor(red);
            } else {
                mTxtTime.setTextColor(Color.BLACK);
                mTxtRoom.setTextColor(Color.GRAY);
            }
            mTxtTitle.setTextColor(getResources().getColor(CUtils.getColorRes(lesson.getColorIndex())));
            // Load icon HOMEWORK and NOTES
            int imgRes = R.drawable.empty;
            // Any other note type falls back to the empty drawable, so the previous row's icon is
            // always replaced.
            CLesson.LessonNote type = lesson.getLessonNote();
            switch (type) {
                case HOMEWORK:
                    imgRes = R.drawable.ic_n0_h1_dark;
                    break;
                case NOTE:
                    imgRes = R.drawable.ic_n1_h0_dark;
                    break;
                case HOMEWORK_AND_NOTE:
                    imgRes = R.drawable.ic_n1_h1_dark;
                    break;
                default:
                    break;
            }
            mImgIcon.setImageResource(imgRes);
        }
    }

    @Override
    public void onClick(View v) {
        if (null != mOnSubLessonClickListener) {
            // Clicks from views with any other id, such as the cell itself, reach no callback but
            // still close the reveal below.
            switch (v.getId()) {
                case R.id.btnDelete:
                    mOnSubLessonClickListener.onAdditionalViewClick(v, mLesson);
                    break;
                case R.id.contentLayout:
                    mOnSubLessonClickListener.onMainViewClick(v, mLesson);
                    break;
            }
            closeSwipeView();
        }
    }

    public void setOnSubLessonListener(OnSwipeActionListener clickListener) {
        this.mOnSubLessonClickListener = clickListener;
    }

    /**
     * Only calls close when the layout is not already closed.
     */
    private void closeSwipeView() {
        if (!isClosed()) {
            close(false);
        }
    }

}
