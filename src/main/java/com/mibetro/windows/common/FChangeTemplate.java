/*
 * Edits one bell template's start and end times, loaded by the string id in the fragment
 * arguments; the screen pops itself when no template is found. Choosing the begin or end slot of
 * the time set opens the time picker on that time, and each picker change is written both to the
 * displayed times and straight into the loaded template object. Setting a begin time also moves
 * the end time by the lesson length from settings. Any navigation tap calls save, which shows a
 * dialog whose two buttons store either this template alone or all templates, optionally shifting
 * lessons first, and then pops the screen.
 */
package com.mibetro.windows.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.asist.fragments.CBaseFragment;
import com.mibetro.model.database.data.CBellTemplate;
import com.mibetro.model.database.entities.DBBellTemplate;
import com.mibetro.model.database.entities.DBLesson;
import com.mibetro.schedule.R;
import com.mibetro.ui.UINavigation;
import com.mibetro.ui.dialogs.UIAlertDialog;
import com.mibetro.ui.widgets.UITimePicker;
import com.mibetro.utils.CDateUtils;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.observers.CObserver;
import com.mibetro.windows.activity_secondary.addlesson.ui.UITimeSet;

import java.util.Calendar;
import java.util.Locale;

public class FChangeTemplate extends CBaseFragment {
    private UINavigation mNavigation;

    private UITimeSet mTimeSet;

    private UITimePicker mTimePicker;

    /**
     * Lesson length in minutes, added to the start minute to derive the end time; it is reloaded
     * in setup and whenever the fragment is shown again.
     */
    private int mLessonTime;

    /**
     * Edited in place by the picker, so it already holds the new times when save runs; null means
     * nothing was loaded.
     */
    private CBellTemplate mBellTemplate;

    public FChangeTemplate() {
        mBellTemplate = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v  = inflater.inflate(R.layout.fchange_template, container, false);

        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mTimeSet = (UITimeSet)v.findViewById(R.id.timeSet);
        mTimePicker = (UITimePicker)v.findViewById(R.id.timePicker);

        Bundle bundle = getArguments();

        if(bundle != null && bundle.containsKey("ARG_BELL_TEMPLATE_ID")){
           mBellTemplate =  DBBellTemplate.getItemBy(bundle.getString("ARG_BELL_TEMPLATE_ID"));
        }
        // Missing argument or unknown id: pop and skip setup, so no listener is ever wired to a
        // null template.
        if(mBellTemplate == null){
            popFragment();
            return v;
        }

        setup(v);
        return v;
    }

    /**
     * adjust layout input data with information about bell template
     * @param rootView layout view
     */
    protected void setup(View rootView) {
        mLessonTime = CSettings.getInstance().getLessonTime();

        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation navigation, View v) {
                save();
                popFragment(POP_FRAGMENT_ANIM);
            }
        });

        mTimeSet.setTimeSetListener(new UITimeSet.TimeSetListener(){
            @Override
            public void OnTimeSelected(UITimeSet.TimeLessonType timeLessonType) {
                // Each slot loads its own current time into the picker; any other type hides the
                // picker.
                if(timeLessonType == UITimeSet.TimeLessonType.BEGIN){
                    mTimePicker.setTime(mTimeSet.startTime());
                    mTimePicker.setVisibility(View.VISIBLE);
                } else if(timeLessonType == UITimeSet.TimeLessonType.END){
                    mTimePicker.setTime(mTimeSet.endTime());
                    mTimePicker.setVisibility(View.VISIBLE);
                } else{
                    mTimePicker.setVisibility(View.INVISIBLE);
                }
            }
        });

        mTimePicker.setOnTimeChangedListener(new UITimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(UITimePicker view, int hourOfDay, int minute) {
                //here we changing template time offset
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                // Only hour and minute are replaced, so the date and the smaller fields keep the
                // current moment's values.
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);

                if(mTimeSet.getTimeLessonType() == UITimeSet.TimeLessonType.BEGIN){
                    mTimeSet.setStartTime(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, calendar.getTime()));
                    mBellTemplate.setStartTime(calendar.getTime());

                    //here we calculating end time offset
                    int endMinute = minute + mLessonTime;
                    // Example with a 45-minute lesson: a start of 10:50 gives endMinute 95, so the
                    // hour rolls to 11 and the minute becomes 35, an end of 11:35; a start of
                    // 10:00 gives 55, so 45 minutes are added for an end of 10:45.
                    if (endMinute >= 60) {
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                        calendar.set(Calendar.MINUTE, endMinute - 60);
                    } else {
                        calendar.add(Calendar.MINUTE, mLessonTime);
                    }

                    mTimeSet.setEndTime(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, calendar.getTime()));
                    mBellTemplate.setEndTime(calendar.getTime());
                }else if(mTimeSet.getTimeLessonType() == UITimeSet.TimeLessonType.END){
                    // An end change leaves the start alone, so the end can differ from start plus
                    // lesson length.
                    mTimeSet.setEndTime(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, calendar.getTime()));
                    mBellTemplate.setEndTime(calendar.getTime());
                }
            }
        });

        // Hidden until a slot is chosen in the time set.
        mTimePicker.setVisibility(View.INVISIBLE);

        mTimeSet.setStartTime(mBellTemplate.getStartTimeString());
        mTimeSet.setEndTime(mBellTemplate.getEndTimeString());
    }

    /**
     * Show dialog if we wont to change bell template time and change all lesson time or only
     * this template and this lesson in this day
     */
    protected void save() {
        // Nothing is stored when onCreateView found no template.
        if(mBellTemplate != null) {
            if (getResources().getString(R.string.dialog_text) != null) {
                UIAlertDialog dialog = new UIAlertDialog(getActivity(), R.layout.ui_bells_dialog, R.string.manual, R.string.automatic);
                dialog.setOnDialogButtonClickListener(new UIAlertDialog.IDialogClickButton() {
                    @Override
                    public void onClickPositiveButton() {
                        // Reloads the stored template to get its old start, since mBellTemplate
                        // already holds the new one, and shifts lessons from the old start to the
                        // new before the update below overwrites the stored value.
                        if(CSettings.getInstance().isChangingLessonWithBells()){
                            CBellTemplate template = DBBellTemplate.getItemBy(mBellTemplate.getKeyId());
                            DBLesson.shiftLessons(template.getStartTime(), mBellTemplate.getStartTime());
                            //refresh all information which are set observers
                            CObserver.getInstance().notifyDataSetChanged();
                        }
                        // The manual button stores only this template.
                        DBBellTemplate.update(mBellTemplate);
                        notifyDataSetChanged();
                    }

                    @Override
                    public void onClickNegativeButton() {
                        if(CSettings.getInstance().isChangingLessonWithBells()){
                            // Same shift as in the manual path, done before updateAllItems for the
                            // same reason.
                            CBellTemplate template = DBBellTemplate.getItemBy(mBellTemplate.getKeyId());
                            DBLesson.shiftLessons(template.getStartTime(), mBellTemplate.getStartTime());
                        }
                        // The automatic button passes the template and the lesson-shift setting to
                        // updateAllItems; observers are notified whether or not lessons moved,
                        // unlike the manual path.
                        DBBellTemplate.updateAllItems(mBellTemplate, CSettings.getInstance().isChangingLessonWithBells());
                        //refresh all information which are set observers
                        CObserver.getInstance().notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                });
                dialog.show();
            } else {
                // Stores this template directly without asking.
                DBBellTemplate.update(mBellTemplate);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * reload the lesson time setting when the fragment becomes visible again
     * @param hidden whether the fragment is now hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if(!hidden) {
            // The lesson length may have changed in settings while the fragment was hidden, and it
            // feeds every end time computed on a later begin change.
            mLessonTime = CSettings.getInstance().getLessonTime();
        }
        super.onHiddenChanged(hidden);
    }
}
