/*
 * A swipe-reveal row for one lesson in a schedule list: position number, time range, title in the
 * lesson's colour, and room. show binds a CLesson and stores it as the delete button's tag.
 * onClick reads that tag back as the payload for both callbacks, so show must run before a click
 * can deliver data. A tap on btnDelete goes to onAdditionalViewClick, and a tap on the preview
 * layout goes to onMainViewClick, on the listener set through setSwipeViewListener.
 */
package com.mibetro.schedule.views.ui.cells;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mibetro.schedule.R;
import com.mibetro.schedule.model.database.data.CLesson;
import com.mibetro.schedule.utils.CUtils;
import com.support.ui.widgets.swipereveallayout.SwipeRevealLayout;

public class UIScheduleCell extends SwipeRevealLayout implements View.OnClickListener {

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

    /**
     * Each view is looked up only while its field is null. The preview layout is the exception: it
     * is fetched and rewired on every call.
     */
    @Override
    protected void onFinishInflate() {
        if (mTxtNumber == null) {
            mTxtNumber = (TextView) findViewById(R.id.txtNumber);
        }
        if (mTxtRoom == null) {
            mTxtRoom = (TextView) findViewById(R.id.txtRoom);
        }
        if (mTxtTime == null) {
            mTxtTime = (TextView) findViewById(R.id.txtTime);
        }
        if (mTxtTitle == null) {
            mTxtTitle = (TextView) findViewById(R.id.txtTitle);
        }

        if (mBtnDelete == null) {
            mBtnDelete = (Button) findViewById(R.id.btnDelete);
            mBtnDelete.setOnClickListener(this);
        }

        mLinearLayout = (LinearLayout) findViewById(R.id.previewLayout);
        mLinearLayout.setOnClickListener(this);
        super.onFinishInflate();
    }

    /**
     * Closing without animation first resets any row that was left swiped open, which matters when
     * a cell is reused for another position.
     */
    public void show(CLesson lesson, int adapterPostion) {
        close(false);
        // adapterPostion is zero-based, so position 0 shows "1.". The string is concatenated
        // before valueOf, which just returns it.
        mTxtNumber.setText(String.valueOf(adapterPostion + 1 + "."));
        String startTime = lesson.getStartTimeString();
        // With no start time the whole range is blank. Otherwise the text is start, " - ", end,
        // even if the end string is null.
        mTxtTime.setText(startTime != null ? startTime + " - " + lesson.getEndTimeString() : "");
        mTxtTitle.setText(lesson.getTitle());
        mTxtRoom.setText(lesson.getRoom());
        // CUtils maps the colour index to a colour resource, which is then resolved against this
        // cell's context.
        mTxtTitle.setTextColor(ContextCompat.getColor(getContext(), CUtils.getColorRes(lesson.getColorIndex())));
        // This tag is the object onClick hands to the listener. The preview layout is tagged with
        // the lesson's day instead, and onClick never reads that tag.
        mBtnDelete.setTag(lesson);
        mLinearLayout.setTag(lesson.getDay());
    }

    public void setSwipeViewListener(OnSwipeActionListener listener) {
        mSwipeViewListener = listener;
    }

    /**
     * Both branches send the delete button's tag, not the tag of the clicked view.
     */
    @Override
    public void onClick(View v) {

        if (mSwipeViewListener != null) {
            if (v.getId() == R.id.btnDelete) {
                mSwipeViewListener.onAdditionalViewClick(v, mBtnDelete.getTag());
            } else {
                mSwipeViewListener.onMainViewClick(v, mBtnDelete.getTag());
            }
        }
    }
}
