/*
 * Hour-and-minute selector built from two child number pickers found after layout inflation: the
 * hour wheel runs 0–23 and the minute wheel 0–59, and both wrap. setTime pushes a Date's clock
 * time into the wheels. A change on either wheel is reported to the one registered listener with
 * both current values.
 */
package com.mibetro.schedule.views.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.mibetro.schedule.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class UITimePicker extends LinearLayout implements NumberPicker.OnValueChangeListener {

    /**
     * Both pickers stay null until onFinishInflate, so setTime must not be called before inflation
     * finishes.
     */
    private UINamberPicker mHours = null;
    private UINamberPicker mMinutes = null;

    public static interface OnTimeChangedListener {

        public void onTimeChanged(UITimePicker sender, int hours, int minutes);
    }

    private OnTimeChangedListener mOnTimeChangedListener = null;

    public void setOnTimeChangedListener(OnTimeChangedListener onTimeChangedListener) {
        this.mOnTimeChangedListener = onTimeChangedListener;
    }

    public UITimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        mHours = (UINamberPicker) findViewById(R.id.timeHour);
        mMinutes = (UINamberPicker) findViewById(R.id.timeMin);
        // Blocking descendant focus keeps each picker's inner text field from taking focus, so
        // values change by scrolling the wheels.
        mHours.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mMinutes.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mHours.setMaxValue(23);
        mHours.setMinValue(0);
        // Wrapping lets the wheel scroll from 23 straight to 0 and back.
        mHours.setWrapSelectorWheel(true);
        mMinutes.setMaxValue(59);
        mMinutes.setMinValue(0);
        mMinutes.setWrapSelectorWheel(true);
        mHours.setOnValueChangedListener(this);
        mMinutes.setOnValueChangedListener(this);
        super.onFinishInflate();
    }

    public void setTime(Date time) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(time);
        // HOUR_OF_DAY is 0–23, which matches the hour range; for 14:05 the wheels show 14 and 5.
        mHours.setValue(calendar.get(Calendar.HOUR_OF_DAY));
        mMinutes.setValue(calendar.get(Calendar.MINUTE));
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // Both wheels share this callback, and it reads both wheels instead of using newVal.
        if ( mOnTimeChangedListener != null ) {
            mOnTimeChangedListener.onTimeChanged(this,
                                                 mHours.getValue(),
                                                 mMinutes.getValue());
        }
    }
}
