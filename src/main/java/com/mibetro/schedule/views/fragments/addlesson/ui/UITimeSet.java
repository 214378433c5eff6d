/*
 * Start and end time buttons that work as a three-state selector: at most one is selected, and
 * mTimeCurrentSelected tracks it as BEGIN, END or NONE. Tapping an unselected button selects it
 * and clears the other; tapping the selected one clears both. Each tap reports the new state to
 * the listener, while setTimeLessonType applies a state without notifying. Times are read back by
 * parsing each button's text with CDateUtils.TIME_FORMATTER.
 */
package com.mibetro.schedule.views.fragments.addlesson.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CDateUtils;

import java.util.Date;

public class UITimeSet extends LinearLayout implements View.OnClickListener {

    /**
     * UI
     * */
    private Button mStartTime;
    private Button mEndTime;

    /**
     * Global Variables
     * */
    private TimeSetListener mTimeSetListener;
    private TimeLessonType mTimeCurrentSelected = TimeLessonType.NONE;

    public enum TimeLessonType {
        NONE, BEGIN, END
    }

    public UITimeSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeSetListener(TimeSetListener listener) {
        this.mTimeSetListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        mStartTime = findViewById(R.id.timeStart);
        mEndTime = findViewById(R.id.timeEnd);

        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);

        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // Example: with start selected, tapping start falls through to the else branch and yields
        // NONE, while tapping end yields END.
        if(v.getId() == R.id.timeStart && !mStartTime.isSelected()) {
            mTimeCurrentSelected = TimeLessonType.BEGIN;
            mStartTime.setSelected(true);
            mEndTime.setSelected(false);
        } else if(v.getId() == R.id.timeEnd && !mEndTime.isSelected()) {
            mTimeCurrentSelected = TimeLessonType.END;
            mStartTime.setSelected(false);
            mEndTime.setSelected(true);
        } else {
            mTimeCurrentSelected = TimeLessonType.NONE;
            mStartTime.setSelected(false);
            mEndTime.setSelected(false);
        }

        if (null != mTimeSetListener) {
            mTimeSetListener.OnTimeSelected(mTimeCurrentSelected);
        }
    }

    public Date startTime() {
        String starTime = mStartTime.getText().toString();
        // The button label is the stored value, so setStartTime must be given text in the
        // TIME_FORMATTER pattern for it to parse. endTime reads the end button the same way.
        return CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, starTime);
    }

    public Date endTime() {
        String starTime = mEndTime.getText().toString();
        return CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, starTime);
    }

    public TimeLessonType getTimeLessonType() {
        return mTimeCurrentSelected;
    }

    /**
     * Uses the same selection states as onClick but does not call the listener, so callers can
     * restore a state quietly.
     */
    public void setTimeLessonType(TimeLessonType type) {
        mTimeCurrentSelected = type;
        if(type == TimeLessonType.BEGIN) {
            mStartTime.setSelected(true);
            mEndTime.setSelected(false);
        } else if(type == TimeLessonType.END) {
            mStartTime.setSelected(false);
            mEndTime.setSelected(true);
        } else {
            mStartTime.setSelected(false);
            mEndTime.setSelected(false);
        }
    }

    public void setStartTime(String time) {
        mStartTime.setText(time);
    }

    public void setEndTime(String time) {
        mEndTime.setText(time);
    }

    /**IMPLEMENT
     * IMPLEMENT <TimeSetListener>
     * */
    public interface TimeSetListener {
        void OnTimeSelected(TimeLessonType type);
    }
}
