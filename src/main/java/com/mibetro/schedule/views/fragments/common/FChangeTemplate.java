/*
 * Edits the start and end time of one bell template, then saves it with the user's choice of how
 * the lessons follow. The template is loaded from ARG_BELL_TEMPLATE_ID. UITimeSet selects which
 * end is being edited and UITimePicker changes it, and each change updates both the label and
 * mBellTemplate in memory. Saving, from the navigation bar or from back, shows a two-button dialog
 * whose choice runs updateBells on a background AsyncTask under a blocking progress dialog.
 * closeFragment then notifies the observers and pops the fragment.
 */
package com.mibetro.schedule.views.fragments.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mibetro.schedule.R;
import com.mibetro.schedule.asist.fragments.CBaseFragment;
import com.mibetro.schedule.model.database.data.CBellTemplate;
import com.mibetro.schedule.model.database.entities.DBBellTemplate;
import com.mibetro.schedule.model.database.entities.DBLesson;
import com.mibetro.schedule.utils.CDateUtils;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.observers.CObserver;
import com.mibetro.schedule.views.fragments.addlesson.ui.UITimeSet;
import com.mibetro.schedule.views.ui.UINavigation;
import com.mibetro.schedule.views.ui.dialogs.UIAlertDialog;
import com.mibetro.schedule.views.ui.widgets.UITimePicker;

import java.util.Calendar;
import java.util.Locale;

public class FChangeTemplate extends CBaseFragment {
    private UINavigation mNavigation;
    private UITimeSet mTimeSet;
    private UITimePicker mTimePicker;

    private CBellTemplate mBellTemplate = null;
    private int mLessonTime;
    /**
     * Kept so that a repeated save can dismiss the previous dialog rather than stack a new one on
     * top.
     */
    private AlertDialog alertDialog = null;
    private ProgressDialog progressDialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fchange_template, container, false);
        mNavigation = (UINavigation) v.findViewById(R.id.navigationBar);
        mTimeSet = (UITimeSet) v.findViewById(R.id.timeSet);
        mTimePicker = (UITimePicker) v.findViewById(R.id.timePicker);
        Bundle b = getArguments();
        mBellTemplate = (b != null && b.containsKey("ARG_BELL_TEMPLATE_ID"))
                ? DBBellTemplate.getItemBy(b.getString("ARG_BELL_TEMPLATE_ID")) : null;

        // Without a template nothing is wired and the progress dialog is never created.
        if (mBellTemplate == null) {
            popFragment();
            return v;
        }
        // Not cancelable, so the user cannot dismiss it while the database work is running.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.loading));
        setup(v);
        return v;
    }

    protected void setup(View v){
        // The lesson length in minutes, used to derive the end time from a new start time.
        mLessonTime = CSettings.getInstance().getLessonTime();
        // setting nav bar
        mNavigation.setNavigationListener(new UINavigation.INavigationListener() {
            @Override
            public void onItemClick(UINavigation sender, View v) {
                save();
            }
        });
        mTimeSet.setTimeSetListener(new UITimeSet.TimeSetListener() {
            @Override
            public void OnTimeSelected(UITimeSet.TimeLessonType type) {
                // BEGIN and END load the picker with the matching current time; any other type
                // hides the picker.
                if (type == UITimeSet.TimeLessonType.BEGIN) {
                    mTimePicker.setTime(mTimeSet.startTime());
                    mTimePicker.setVisibility(View.VISIBLE);
                } else if (type == UITimeSet.TimeLessonType.END){
                    mTimePicker.setTime(mTimeSet.endTime());
                    mTimePicker.setVisibility(View.VISIBLE);
                } else mTimePicker.setVisibility(View.INVISIBLE);
            }
        });
        mTimePicker.setOnTimeChangedListener(new UITimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(UITimePicker view, int hourOfDay, int minute) {
                // Today's date with the picked hour and minute; only the time part is shown in the
                // label.
                Calendar calendar = Calendar.getInstance(Locale.getDefault());
                calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendar.set(Calendar.MINUTE, minute);
                if (mTimeSet.getTimeLessonType() == UITimeSet.TimeLessonType.BEGIN) {
                    mTimeSet.setStartTime(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, calendar.getTime()));
                    mBellTemplate.setStartTime(calendar.getTime());
                    // The end is the start plus the lesson length, with the carry into the next
                    // hour done by hand. A start of 9:50 with 45 minutes gives 95, so the hour
                    // becomes 10 and the minute 35. A start of 9:10 gives 55, so 45 minutes are
                    // added to reach 9:55.
                    int lTime = mLessonTime + minute;
                    if (lTime >= 60) {
                        calendar.add(Calendar.HOUR_OF_DAY, 1);
                        calendar.set(Calendar.MINUTE, lTime - 60);
                    } else calendar.add(Calendar.MINUTE, mLessonTime);
                    mTimeSet.setEndTime(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, calendar.getTime()));
                    mBellTemplate.setEndTime(calendar.getTime());
                } else if (mTimeSet.getTimeLessonType() == UITimeSet.TimeLessonType.END) {
                    mTimeSet.setEndTime(CDateUtils.dateToString(CDateUtils.TIME_FORMATTER, calendar.getTime()));
                    mBellTemplate.setEndTime(calendar.getTime());
                }
            }
        });
        mTimePicker.setVisibility(View.INVISIBLE);
        mTimeSet.setStartTime(mBellTemplate.getStartTimeString());
        mTimeSet.setEndTime(mBellTemplate.getEndTimeString());
    }

    @Override
    public boolean onBackPressed() {
        save();
        return false;
    }

    protected void save(){
        // Dismisses any dialog left over from an earlier save.
        if (alertDialog != null) alertDialog.dismiss();
        if (mBellTemplate != null) {
            if (getResources().getString(R.string.dialog_text) != null) {
                UIAlertDialog dialog = new UIAlertDialog(getActivity(), R.layout.ui_bells_dialog, R.string.manual, R.string.automatic);
                // The positive button shifts the lessons and updates this template; the negative
                // button passes the template to updateAllItems.
                dialog.setOnDialogButtonClickListener(new UIAlertDialog.IDialogClickButton() {
                    @Override
                    public void onClickPositiveButton() {
                        updateBells(true);
                    }

                    @Override
                    public void onClickNegativeButton() {
                        updateBells(false);
                    }
                });
                alertDialog = dialog.create();
                alertDialog.show();
            } else {
                DBBellTemplate.update(mBellTemplate);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * update picks the branch in doInBackground, and params[0] is the mBellTemplate passed to
     * execute.
     */
    private void updateBells(final boolean update) {
        new AsyncTask<CBellTemplate, Void, Void>() {
            @Override
            protected void onPreExecute() {
                openLoadingDialog();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(CBellTemplate... params) {
                CBellTemplate template = params[0];
                if (!update)
                    DBBellTemplate.updateAllItems(template);
                else {
                    // The stored template is read before update overwrites it, so shiftLessons
                    // receives the old saved times alongside the edited ones.
                    DBLesson.shiftLessons((DBBellTemplate.getItemBy(template.getKeyId())), template);
                    DBBellTemplate.update(template);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // onPostExecute runs on the main thread, so the dialog and fragment calls inside
                // closeFragment happen there.
                closeFragment();
            }
        }.execute(mBellTemplate);
    }

    private void openLoadingDialog() {
        if (alertDialog != null) alertDialog.dismiss();
        progressDialog.show();
    }

    /**
     * Notifies the global observer and this fragment's listener, then dismisses the progress
     * dialog and pops.
     */
    private void closeFragment(){
        CObserver.getInstance().notifyDataSetChanged();
        notifyDataSetChanged();
        progressDialog.dismiss();
        popFragment(POP_FRAGMENT_ANIM);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Re-reads the lesson length each time the fragment is shown again, so a setting changed
        // while it was hidden applies to the next start-time change.
        if (!hidden) mLessonTime = CSettings.getInstance().getLessonTime();
        super.onHiddenChanged(hidden);
    }
}
