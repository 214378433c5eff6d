/*
 * Swipe-reveal row that shows one schedule lesson: a 1-based position, a start–end time, the title
 * tinted by the lesson's color index, and the room. The lesson is stored as the delete button's
 * tag. onClick passes it to the listener given to setSwipeViewListener, as the additional-view
 * action for the delete button and the main-view action for the preview layout. Views are bound in
 * onFinishInflate, so show may only be called after inflation.
 */
package com.mibetro.ui.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.model.database.data.CLesson;
import com.mibetro.schedule.R;
import com.mibetro.utils.CUtils;

public class UIScheduleCell extends UISwipeDrawLayout implements View.OnClickListener {

    /**
     * Stays null until setSwipeViewListener is called, and clicks are ignored while it is null.
     */
    private OnSwipeActionListener mSwipeViewListener = null;
    private TextView mTxtNumber = null;
    private TextView mTxtTime = null;
    private TextView mTxtTitle = null;
    private TextView mTxtRoom = null;
    private Button mBtnDelete = null;
    private LinearLayout mLinearLayout = null;

    public UIScheduleCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // Each lookup is guarded so that a repeated callback does not add the delete listener
        // again. The base class call comes last, after the children are bound.
        Typeface font = CUtils.font(2);
        if (null == mTxtNumber) {
            mTxtNumber = (TextView) findViewById(R.id.txtNumber);
        }
        if (null == mTxtRoom) {
            mTxtRoom = (TextView) findViewById(R.id.txtRoom);
        }
        if (null == mTxtTime) {
            mTxtTime = (TextView) findViewById(R.id.txtTime);
        }
        if (null == mTxtTitle) {
            mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        }
        if (null == mBtnDelete) {
            mBtnDelete = (Button) findViewById(R.id.btnDelete);
            mBtnDelete.setOnClickListener(this);
        }
        mLinearLayout = (LinearLayout) findViewById(R.id.previewLayout);
        mLinearLayout.setOnClickListener(this);
        mTxtNumber.setTypeface(font);
        mTxtTime.setTypeface(CUtils.font(4));
        mTxtTitle.setTypeface(font);
        mTxtRoom.setTypeface(font);
        super.onFinishInflate();
    }

    public void show(CLesson lesson, int number) {
        // The integer addition runs before the string join, so number 0 shows as "1." and 4 shows
        // as "5.".
        mTxtNumber.setText(number + 1 + ".");
        String time = lesson.getStartTimeString();
        // With no start time the label is blank rather than showing an end time alone. Otherwise
        // it reads "start - end".
        if (null != time) {
            time = time + " - " + lesson.getEndTimeString();
        } else {
            time = "";
        }
        mTxtTime.setText(time);
        mTxtTitle.setText(lesson.getTitle());
        mTxtRoom.setText(lesson.getRoom());
        mTxtTitle.setTextColor(ContextCompat.getColor(getContext(), CUtils.getColorRes(lesson.getColorIndex())));
        // Both click paths read the lesson back from this tag.
        mBtnDelete.setTag(lesson);
        mLinearLayout.setTag(lesson.getDay());
    }

    public void setSwipeViewListener(OnSwipeActionListener listener) {
        this.mSwipeViewListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (null != mSwipeViewListener) {
            if (v.getId() == R.id.btnDelete) {
                mSwipeViewListener.onAdditionalViewClick(v, mBtnDelete.getTag());
            } else {
                mSwipeViewListener.onMainViewClick(v, mBtnDelete.getTag());
            }
        }
    }

}
