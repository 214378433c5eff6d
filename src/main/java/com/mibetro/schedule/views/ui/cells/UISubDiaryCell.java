/*
 * A swipe-reveal diary row for one lesson, or a placeholder when the slot has no lesson. show
 * swaps content and placeholder and locks swiping for empty slots. For a lesson it fills time,
 * title, room and short marks, highlights the current lesson in red, and picks an icon for
 * homework and notes. Clicks on the content layout and the delete button go to the listener from
 * setOnSubLessonListener with the current mLesson, and the row is then closed. The default time
 * colours captured at inflation let show restore the normal look after a highlight.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.model.database.data.CNote;
import com.mibetro.schedule.utils.CUtils;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

import java.util.List;

public class UISubDiaryCell extends SwipeRevealLayout implements View.OnClickListener {

    private OnSwipeActionListener mOnSubLessonClickListener;
    private TextView mTxtTime;
    private TextView mTxtPlaceholder;
    private TextView mTxtTitle;
    private TextView mTxtRoom;
    private TextView mTxtMark;
    private ImageView mImgIcon;
    private LinearLayout mLinearLayout;
    private Button mBtnDelete;

    private CLesson mLesson;
    /**
     * These are the time text's colours as inflated. They are kept so a reused cell can drop the
     * red highlight and return to the theme colours.
     */
    private ColorStateList mTimeDefaultColors;

    public UISubDiaryCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {

        // Reading the colours inside the null check captures them before show ever recolours the
        // text.
        if (mTxtTime == null) {
            mTxtTime = (TextView) findViewById(R.id.txtTime);
            mTimeDefaultColors = mTxtTime.getTextColors();
        }
        if (mTxtPlaceholder == null) {
            mTxtPlaceholder = (TextView) findViewById(R.id.txtPlaceholder);
        }

        if (mTxtTitle == null) {
            mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        }
        if (mTxtRoom == null) {
            mTxtRoom = (TextView) findViewById(R.id.txtRoom);
        }
        if (mTxtMark == null) {
            mTxtMark = (TextView) findViewById(R.id.txtMark);
        }
        if (mImgIcon == null) {
            mImgIcon = (ImageView) findViewById(R.id.imgIcon);
        }

        // onClick dispatches only the contentLayout and btnDelete ids. A tap on any other
        // registered view, such as this cell, only closes the swipe view, and only when a listener
        // is set.
        setOnClickListener(this);

        if (mBtnDelete == null) {
            mBtnDelete = (Button) findViewById(R.id.btnDelete);
            mBtnDelete.setOnClickListener(this);
        }

        mLinearLayout = (LinearLayout) findViewById(R.id.contentLayout);
        mLinearLayout.setOnClickListener(this);

        super.onFinishInflate();
    }

    public void setLesson(CLesson lesson) {
        mLesson = lesson;
    }

    public void show(CLesson lesson, int position, boolean isEditable) {
        // Resets any open swipe before rebinding, since the cell may be reused for another row.
        close(false);

        // Exactly one of content and placeholder is visible; a null lesson shows only the
        // placeholder.
        mLinearLayout.setVisibility(lesson != null ? View.VISIBLE : View.GONE);
        mTxtPlaceholder.setVisibility(lesson == null ? View.VISIBLE : View.GONE);

        // Блокируем свайп
        setLockDrag(lesson == null);

        // For a null lesson, mLesson and the texts keep their old values, but the content holding
        // them is hidden and dragging is locked.
        if (lesson == null)
            return;

        // mLesson is set only for a non-null lesson, and it is the payload that onClick sends.
        mLesson = lesson;
        mTxtTime.setText(lesson.getStartTimeString());
        mTxtTitle.setText(lesson.getTitle());
        mTxtRoom.setText(lesson.getRoom());
        mTxtMark.setText(lesson.getMarksShort());
        
        // More than two mark notes limit the short marks to one line ending in an ellipsis. Zero
        // to two marks, or a null list, allow two lines without truncation. For example, 3 marks
        // give maxLines 1 with END, and 2 marks give maxLines 2 with no ellipsis.
        List<CNote> marks = lesson.getNotes(CNote.NoteTarget.MARK);
        mTxtMark.setMaxLines(marks != null && marks.size() > 2 ? 1 : 2);
        mTxtMark.setEllipsize(marks != null && marks.size() > 2 ? TextUtils.TruncateAt.END : null);

        // The highlight needs both the lesson to be current and its day to report isCurrentDay. A
        // lesson matching the current time on another day stays unhighlighted.
        boolean isCurrent = lesson.isCurrentLesson() && lesson.getDay().isCurrentDay();

        if (isCurrent)
            mTxtTime.setTextColor(ContextCompat.getColor(getContext(), R.color.red));
        else
            mTxtTime.setTextColor(mTimeDefaultColors);

        // The room uses red or plain gray rather than a saved default, unlike the time text.
        mTxtRoom.setTextColor(isCurrent ? ContextCompat.getColor(getContext(), R.color.red) : Color.GRAY);
        mTxtTitle.setTextColor(ContextCompat.getColor(getContext(), CUtils.getColorRes(lesson.getColorIndex())));

        // The icon shows which of homework and note exist. The default case sets an empty
        // drawable, so a reused cell loses its old icon.
        switch (lesson.getLessonNote()) {
            case HOMEWORK:
                mImgIcon.setImageResource(R.drawable.ic_n0_h1_dark);
                break;
            case NOTE:
                mImgIcon.setImageResource(R.drawable.ic_n1_h0_dark);
                break;
            case HOMEWORK_AND_NOTE:
                mImgIcon.setImageResource(R.drawable.ic_n1_h1_dark);
                break;

            default:
                mImgIcon.setImageResource(R.drawable.empty);
                break;
        }
    }

    /**
     * Sends mLesson rather than a view tag, so the payload is whatever show or setLesson stored
     * last.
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
            // Runs after any click while a listener is set, even one with no matching id, so a
            // tapped row is left closed.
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
