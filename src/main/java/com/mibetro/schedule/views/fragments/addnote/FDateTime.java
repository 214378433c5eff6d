/*
 * Edits the alarm date and time of one notification, whose key arrives in the "ARG_HW_NOTIF"
 * argument. Two buttons toggle a time picker and a date picker, with at most one shown at a time.
 * Each picker change updates its button text and writes a new alarm time into mNotification in
 * memory, keeping the other half of the date and time. Nothing is stored until a navigation bar
 * item is tapped, which updates the database, notifies the listener and pops the screen.
 */
package com.mibetro.schedule.views.fragments.addnote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CNotification;
import com.mibetro.schedule.model.database.entities.DBNotification;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.views.ui.UIDatePicker;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.widgets.UITimePicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FDateTime extends CBaseFragment implements View.OnClickListener {

    private UINavigation mNavigation;
    private Button mTimeButton;
    private Button mDateButton;
    private UITimePicker mTimePicker;
    private UIDatePicker mDatePicker;
    /**
     * Stays null when the argument is missing.
     */
    private CNotification mNotification = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle mBundles = getArguments();
        // popFragment does not end this method, so the view is still built and wired with
        // mNotification left null.
        if(mBundles.isEmpty() || !mBundles.containsKey("ARG_HW_NOTIF"))
        {
            popFragment(POP_FRAGMENT_ANIM);
        }
        else
            mNotification = DBNotification.getItem(getArguments().getString("ARG_HW_NOTIF"));

        View view = inflater.inflate(R.layout.fdatetime, container, false);
        mNavigation = (UINavigation)view.findViewById(R.id.navigationBar);
        mDateButton=(Button)view.findViewById(R.id.btnDate);
        mTimeButton=(Button)view.findViewById(R.id.btnTime);
        mTimePicker=(UITimePicker) view.findViewById(R.id.timePicker);
        mDatePicker=(UIDatePicker) view.findViewById(R.id.datePicker);

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation parent, View view)
            {
                // Any navigation bar item saves, notifies and closes; there is no separate cancel
                // path.
                DBNotification.update(mNotification);

                notifyDataSetChanged();

                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mTimeButton.setOnClickListener(this);
        mDateButton.setOnClickListener(this);

        // Starts the button labels and both pickers from the stored alarm time.
        if(mNotification != null)
        {
            mTimeButton.setText(mNotification.getTimeString());
            mDateButton.setText(mNotification.getDateString());

            mTimePicker.setTime(mNotification.getAlarmTime());
            mDatePicker.setDate(mNotification.getAlarmTime());
        }

        mDatePicker.setOnDateChangedListener(new UIDatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(UIDatePicker uiDatePicker, Date date)
            {
                mDateButton.setText(CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, date));

                // Keeps the hour and minute of the current alarm on the picked date and zeroes
                // seconds and milliseconds, e.g. old 18:45 plus a picked day gives that day at
                // 18:45:00.000.
                Calendar oldNotification = Calendar.getInstance(Locale.getDefault());
                oldNotification.setTime(mNotification.getAlarmTime());

                Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
                mCalendar.setTime(date);

                mCalendar.set(Calendar.HOUR_OF_DAY, oldNotification.get(Calendar.HOUR_OF_DAY));
                mCalendar.set(Calendar.MINUTE, oldNotification.get(Calendar.MINUTE));
                mCalendar.set(Calendar.SECOND, 0);
                mCalendar.set(Calendar.MILLISECOND, 0);

                mNotification.setAlarmTime(mCalendar.getTime());
            }
        });

        mTimePicker.setOnTimeChangedListener(new UITimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(UITimePicker uiTimePicker, int hour, int minute)
            {
                // Pads each part to two digits, e.g. hour 7 and minute 5 show "07:05".
                String min=""+minute;
                String hour_of_day;
                if(minute<10)
                {
                    min="0"+min;
                }
                hour_of_day=""+hour;
                if(hour<10)
                {
                    hour_of_day="0"+hour_of_day;
                }

                mTimeButton.setText(hour_of_day+":"+min);

                // Starts from the current alarm so its date is kept and only the hour and minute
                // change.
                Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
                mCalendar.setTime(mNotification.getAlarmTime());

                mCalendar.set(Calendar.HOUR_OF_DAY, hour);
                mCalendar.set(Calendar.MINUTE, minute);
                mCalendar.set(Calendar.SECOND, 0);
                mCalendar.set(Calendar.MILLISECOND, 0);

                mNotification.setAlarmTime(mCalendar.getTime());
            }
        });

        return view;
    }

    @Override
    public void onClick(View v)
    {
        // The old state is read before both buttons are cleared: tapping the open button hides
        // both pickers, and tapping the other button shows its picker.
        boolean wasSelected = v.isSelected();
        mTimeButton.setSelected(false);
        mDateButton.setSelected(false);

        mTimePicker.setVisibility(View.GONE);
        mDatePicker.setVisibility(View.GONE);

        if(!wasSelected)
        {
            switch (v.getId())
            {
                case R.id.btnTime:
                    mTimePicker.setVisibility(View.VISIBLE);
                    break;

                case R.id.btnDate:
                    mDatePicker.setVisibility(View.VISIBLE);
                    break;
            }
        }

        v.setSelected(!wasSelected);
    }
}
