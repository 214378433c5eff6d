/*
 * Edits the alarm date and time of one homework notification, loaded by the key passed as
 * ARG_HW_NOTIF. Two buttons toggle a date picker and a time picker, with at most one shown at a
 * time. Each picker change updates its button label and rewrites the notification's alarm time,
 * keeping the other half of the timestamp. Changes stay in memory until a navigation item is
 * tapped, which writes them, notifies the opener and pops the fragment.
 */
package com.mibetro.windows.activity_secondary.addnote;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CNotification;
import com.mibetro.model.database.entities.DBNotification;
import com.mibetro.schedule.R;
import com.mibetro.ui.UIDatePicker;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.widgets.UITimePicker;
import com.mibetro.utils.CDateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class FDateTime extends CBaseFragment implements View.OnClickListener
{
    private UINavigation mNavigation;
    private UIDatePicker mDatePicker;
    private UITimePicker mTimePicker;
    /**
     * Stays null when the argument is missing or no row matches; the picker listeners then only
     * update the button labels.
     */
    private CNotification mNotification = null;

    private Button mDateButton;
    private Button mTimeButton;


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle b = getArguments();

        if (! b.isEmpty() && b.containsKey("ARG_HW_NOTIF"))
        {
            mNotification = DBNotification.getItem(getArguments().getString("ARG_HW_NOTIF"));
        }
        else
            popFragment(POP_FRAGMENT_ANIM);

        View v = inflater.inflate(R.layout.fdatetime, container, false);

        mNavigation = (UINavigation)v.findViewById(R.id.navigationBar);
        mDateButton = (Button)v.findViewById(R.id.btnDate);
        mTimeButton = (Button)v.findViewById(R.id.btnTime);
        mTimePicker = (UITimePicker)v.findViewById(R.id.timePicker);
        mDatePicker = (UIDatePicker)v.findViewById(R.id.datePicker);

        // Any navigation item saves the edited notification, notifies the listener set by the
        // opener and closes; this is the only place the alarm time is written to the database.
        mNavigation.setNavigationListener(new UINavigation.INavigationListener()
        {
            @Override public void onItemClick(UINavigation navigation, View v)
            {
                DBNotification.update(mNotification);
                notifyDataSetChanged();
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mTimeButton.setOnClickListener(this);
        mDateButton.setOnClickListener(this);

        // The buttons and both pickers start from the stored alarm time; each picker gets the full
        // timestamp.
        if (mNotification != null)
        {
            mTimeButton.setText(mNotification.getTimeString());
            mDateButton.setText(mNotification.getDateString());
            mTimePicker.setTime(mNotification.getAlarmTime());
            mDatePicker.setDate(mNotification.getAlarmTime());
        }

        mDatePicker.setOnDateChangedListener(new UIDatePicker.OnDateChangedListener()
        {
            @Override public void onDateChanged(UIDatePicker v, Date date)
            {
                mDateButton.setText(CDateUtils.dateToString(CDateUtils.DAY_DD_MMM_YYYY_FORMATTER, date));
                if (mNotification == null)
                    return;
                // Takes only the date from the picker and keeps the hour and minute of the current
                // alarm: for an 18:30 alarm on the 3rd, picking the 5th gives 18:30:00.000 on the
                // 5th.
                Calendar c1 = Calendar.getInstance(Locale.getDefault());
                c1.setTime(mNotification.getAlarmTime());

                Calendar c = Calendar.getInstance(Locale.getDefault());
                c.setTime(date);
                c.set(Calendar.HOUR_OF_DAY, c1.get(Calendar.HOUR_OF_DAY));
                c.set(Calendar.MINUTE, c1.get(Calendar.MINUTE));
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                mNotification.setAlarmTime(c.getTime());
            }
        });

        mTimePicker.setOnTimeChangedListener(new UITimePicker.OnTimeChangedListener()
        {
            @Override public void onTimeChanged(UITimePicker view, int hourOfDay, int minute)
            {
                String m, h;

                // Pads to two digits, so 9 hours and 5 minutes shows as 09:05.
                if (minute < 10)
                    m = "0" + String.valueOf(minute);
                else
                    m = String.valueOf(minute);

                if (hourOfDay < 10)
                    h = "0" + String.valueOf(hourOfDay);
                else
                    h = String.valueOf(hourOfDay);

                mTimeButton.setText(h + ":" + m);
                if (mNotification == null)
                    return;

                // Only the hour and minute change; the date of the existing alarm is kept, and
                // seconds and milliseconds are cleared.
                Calendar c = Calendar.getInstance(Locale.getDefault());
                c.setTime(mNotification.getAlarmTime());
                c.set(Calendar.HOUR_OF_DAY, hourOfDay);
                c.set(Calendar.MINUTE, minute);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                mNotification.setAlarmTime(c.getTime());
            }
        });

        return v;
    }

    /**
     * Tapping a closed button opens its picker and closes the other one; tapping the open button
     * closes both. A button's selected state marks the picker that is shown.
     */
    @Override public void onClick(View v)
    {
        // remember the state before both buttons are reset, so a second tap closes the picker
        boolean wasSelected = v.isSelected();

        mTimeButton.setSelected(false);
        mDateButton.setSelected(false);
        mTimePicker.setVisibility(View.GONE);
        mDatePicker.setVisibility(View.GONE);

        if (! wasSelected)
        {
            switch (v.getId())
            {
                case R.id.btnDate:
                    mDatePicker.setVisibility(View.VISIBLE);
                    break;

                case R.id.btnTime:
                    mTimePicker.setVisibility(View.VISIBLE);
                    break;
            }
        }

        // Inverts the earlier state, so only the button whose picker is now open ends up selected.
        v.setSelected(wasSelected ? false : true);
    }
}
