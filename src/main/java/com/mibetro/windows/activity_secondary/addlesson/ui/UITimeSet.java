/*
 * A pair of start and end time buttons, of which the code keeps at most one selected. Clicks move
 * the selection between begin, end and none, keep mTimeCurrentSelected in step with the buttons'
 * selected states, and report the new state to the TimeSetListener. The button labels hold the
 * times: setStartTime and setEndTime write them, and startTime and endTime parse them back with
 * CDateUtils.TIME_FORMATTER.
 */
package com.mibetro.windows.activity_secondary.addlesson.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.mibetro.schedule.R;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CUtils;

import java.util.Date;

public class UITimeSet extends LinearLayout implements View.OnClickListener {

    /**
     * Which time button is selected; NONE means neither is.
     */
    public enum TimeLessonType {
        NONE,
        BEGIN,
        END
    }

    /*********************************************************************************************/
    /*                                          Interfaces                                       */
    /*********************************************************************************************/
    public interface TimeSetListener {
        void OnTimeSelected(TimeLessonType timeLessonType);
    }
    /**
     * Optional; without it, clicks still change the selection but nothing is reported.
     */
    private TimeSetListener mTimeSetListener;

    /*********************************************************************************************/
    /*                                          Variables                                        */
    /*********************************************************************************************/
    //Button
    private Button mStartTime;
    private Button mEndTime;
    //Current selected time
    private TimeLessonType mTimeCurrentSelected = TimeLessonType.NONE;

    /*********************************************************************************************/
    /*                                          Constructor                                      */
    /*********************************************************************************************/
    public UITimeSet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeSetListener(TimeSetListener l) {
        mTimeSetListener = l;
    }

    /*********************************************************************************************/
    /*                                          Implemented methods                              */
    /*********************************************************************************************/
    @Override
    protected void onFinishInflate() {
        // Both buttons must be bound here before clicks or the time accessors are used.
        mStartTime = (Button) findViewById(R.id.timeStart);
        mEndTime = (Button) findViewById(R.id.timeEnd);
        mStartTime.setTypeface(CUtils.font(2));
        mEndTime.setTypeface(CUtils.font(2));
        //Listeners
        mStartTime.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        super.onFinishInflate();
    }

    @Override
    public void onClick(View v) {
        // Trace: from NONE, tapping start gives BEGIN and tapping end then gives END. Tapping end
        // again finds it already selected and falls to the last branch, which gives NONE. Any
        // other view id also clears both buttons.
        if(v.getId() == R.id.timeStart && !mStartTime.isSelected()){
            mTimeCurrentSelected = TimeLessonType.BEGIN;
            mStartTime.setSelected(true);
            mEndTime.setSelected(false);
        }else if(v.getId() == R.id.timeEnd && !mEndTime.isSelected()){
            mTimeCurrentSelected = TimeLessonType.END;
            mStartTime.setSelected(false);
            mEndTime.setSelected(true);
        }else {
            mTimeCurrentSelected = TimeLessonType.NONE;
            mStartTime.setSelected(false);
            mEndTime.setSelected(false);
        }
        // The listener hears every click, including clicks that clear the selection.
        if(mTimeSetListener != null)
            mTimeSetListener.OnTimeSelected(mTimeCurrentSelected);
    }

    /*
    * Get start time lesson
    */
    public Date startTime() {
        // Parses whatever label the start button shows, so the result depends on setStartTime
        // having written text in the TIME_FORMATTER pattern.
        return CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, mStartTime.getText().toString());
    }

    /*
    * Get end time lesson
    */
    public Date endTime() {
        // Same as startTime, but for the end button's label.
        return CDateUtils.stringToDate(CDateUtils.TIME_FORMATTER, mEndTime.getText().toString());
    }

    /*********************************************************************************************/
    /*                                       Setter/Getter                                       */
    /*********************************************************************************************/
    public TimeLessonType getTimeLessonType() {
        return mTimeCurrentSelected;
    }

    /**
     * Applies the same button states as a click would, but does not notify the listener.
     */
    public void setTimeLessonType(TimeLessonType timeLessonType) {
        mTimeCurrentSelected = timeLessonType;
        if(timeLessonType == TimeLessonType.BEGIN){
            mStartTime.setSelected(true);
            mEndTime.setSelected(false);
        }else if(timeLessonType == TimeLessonType.END){
            mStartTime.setSelected(false);
            mEndTime.setSelected(true);
        }else{
            mStartTime.setSelected(false);
            mEndTime.setSelected(false);
        }
    }

    /**
     * Writes the label that startTime later parses; the text is not checked here.
     */
    public void setStartTime(final String time) {
        mStartTime.setText(time);
    }

    /**
     * Writes the label that endTime parses.
     */
    public void setEndTime(final String time) {
        mEndTime.setText(time);
    }
}
