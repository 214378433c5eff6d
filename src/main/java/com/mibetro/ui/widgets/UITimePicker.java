/*
 * Combines two child pickers from the inflated layout into a 24-hour hour/minute selector.
 * onFinishInflate looks them up, sets their ranges and makes this view the listener of both.
 * setTime pushes a Date into them. A change on either picker reaches the registered
 * OnTimeChangedListener as one hour/minute pair.
 */
package com.mibetro.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mibetro.schedule.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UITimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    public interface OnTimeChangedListener {

        void onTimeChanged(UITimePicker view, int hour, int minute);
    }
    private UINamberPicker mHours = null;
    private UINamberPicker mMinutes = null;
    private OnTimeChangedListener mOnTimeChangedListener = null;

    public UITimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The inflated layout must contain children with ids timeHour and timeMin, so setTime and
        // change reports only work once inflation has finished.
        mHours = (UINamberPicker) findViewById(R.id.timeHour);
        mMinutes = (UINamberPicker) findViewById(R.id.timeMin);
        mHours.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        mMinutes.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        mHours.setMaxValue(23);
        mHours.setMinValue(0);
        mHours.setWrapSelectorWheel(true);
        mMinutes.setMaxValue(59);
        mMinutes.setMinValue(0);
        mMinutes.setWrapSelectorWheel(true);

        mHours.setOnValueChangedListener(this);
        mMinutes.setOnValueChangedListener(this);

        super.onFinishInflate();
    }

    public void setOnTimeChangedListener(OnTimeChangedListener l) {
        this.mOnTimeChangedListener = l;
    }
    
    public void setTime(Date time) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTime(time);
        mHours.setValue(c.get(Calendar.HOUR_OF_DAY));
        mMinutes.setValue(c.get(Calendar.MINUTE));
    }

    /**
     * Whichever picker changed, both current values are reported, and a minute wrap doesn't touch
     * the hour: scrolling 10:59 forward reports 10:00.
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (null != this.mOnTimeChangedListener) {
            this.mOnTimeChangedListener.onTimeChanged(this, mHours.getValue(), mMinutes.getValue());
        }
    }
}
