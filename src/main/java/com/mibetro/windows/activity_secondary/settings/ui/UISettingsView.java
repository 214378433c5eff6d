/*
 * Binds six spinners to values kept in CSettings. Each spinner gets a string-array adapter and is
 * set to the position computed from the stored value by its getIndexWith or
 * getHomeworkTimeWithIndex method. On selection the matching get method turns the position back
 * into a value and stores it. Workweek and week-count changes also notify CObserver. Each pair of
 * methods must follow the order of its string array, and unmatched inputs fall back to a fixed
 * default in each method.
 */
package com.mibetro.windows.activity_secondary.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mibetro.schedule.R;
import com.mibetro.utils.CSettings;
import com.mibetro.utils.CUtils;
import com.mibetro.utils.observers.CObserver;

public class UISettingsView extends LinearLayout implements AdapterView.OnItemSelectedListener {

    private Spinner mEvaluationSystem = null;
    private Spinner mWorkweek = null;
    private Spinner mNotificationTime = null;
    private Spinner mHWNotificationTime = null;
    private Spinner mCountWeek = null;
    private Spinner mLessonTime = null;

    public UISettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {

        // These ids must exist in the inflated layout; setUp uses every spinner without null
        // checks.
        mEvaluationSystem = (Spinner) findViewById(R.id.evaluationSystem);
        mWorkweek = (Spinner) findViewById(R.id.workweekSpiner);
        mNotificationTime = (Spinner) findViewById(R.id.notificationTime);
        mHWNotificationTime = (Spinner) findViewById(R.id.hwNotificationTime);

        mCountWeek = (Spinner) findViewById(R.id.countWeeks);
        mLessonTime = (Spinner) findViewById(R.id.lesson_time);
        setUp();

        super.onFinishInflate();
    }

    private void setUp() {
        // The listener is set before the selection, so if the Spinner reports this first
        // selection, onItemSelected writes the mapped value back. Example: a stored evaluation
        // system of 7 gives index 2, which is stored as 10.
        String[] data = CUtils.getStringArrayFromRes(getContext(), R.array.evaluation_system);
        mEvaluationSystem.setAdapter(createSpinnerAdapter(data));
        mEvaluationSystem.setOnItemSelectedListener(this);
        mEvaluationSystem.setSelection(getIndexWithEvaluationSystem(CSettings.getInstance().getEvaluationSystem()));

        data = CUtils.getStringArrayFromRes(getContext(), R.array.workweek);
        mWorkweek.setAdapter(createSpinnerAdapter(data));
        mWorkweek.setOnItemSelectedListener(this);
        mWorkweek.setSelection(getIndexWithWorkweek(CSettings.getInstance().getWorkweek()));

        data = CUtils.getStringArrayFromRes(getContext(), R.array.notice_times);
        mNotificationTime.setAdapter(createSpinnerAdapter(data));
        mNotificationTime.setOnItemSelectedListener(this);
        mNotificationTime.setSelection(getIndexWithTime(CSettings.getInstance().getTimeNotification()));

        data = CUtils.getStringArrayFromRes(getContext(), R.array.homework_notice_times);
        mHWNotificationTime.setAdapter(createSpinnerAdapter(data));
        mHWNotificationTime.setOnItemSelectedListener(this);
        mHWNotificationTime.setSelection(getIndexWithHomeworkTime(CSettings.getInstance().getHomeworkTimeNotification()));

        data = CUtils.getStringArrayFromRes(getContext(), R.array.week_count);
        mCountWeek.setAdapter(createSpinnerAdapter(data));
        mCountWeek.setOnItemSelectedListener(this);
        // Maps a week count of 1 to index 0 and 2 to index 1; any other count also gives index 1,
        // which onItemSelected would store as 2.
        mCountWeek.setSelection(getHomeworkTimeWithIndex((CSettings.getInstance().getCountWeeks())));

        data = CUtils.getStringArrayFromRes(getContext(), R.array.lesson_times);
        mLessonTime.setAdapter(createSpinnerAdapter(data));
        mLessonTime.setOnItemSelectedListener(this);
        mLessonTime.setSelection(getIndexWithLessonTime(CSettings.getInstance().getLessonTime()));
    }

    /**
     * Rows use R.layout.spinner_item when closed and R.layout.spinner_dropdown_item in the open
     * list.
     */
    private ArrayAdapter<String> createSpinnerAdapter(String[] data) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, data);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        return adapter;
    }

    /**
     * Positions 0 to 5 give 5, 6, 10, 12, 20 and 100, and any other position gives 10, matching
     * the order of R.array.evaluation_system.
     */
    protected int getEvaluationSystem(int position) {
        int result = 0;
        switch (position) {
            case 0: {
                result = 5;
                break;
            }
            case 1: {
                result = 6;
                break;
            }
            case 2: {
                result = 10;
                break;
            }
            case 3: {
                result = 12;
                break;
            }
            case 4: {
                result = 20;
                break;
            }
            case 5: {
                result = 100;
                break;
            }
            default: {
                result = 10;
                break;
            }
        }
        return result;
    }

    /**
     * Inverse of getEvaluationSystem; an unknown value gives index 2, which maps back to 10.
     */
    protected int getIndexWithEvaluationSystem(int system) {
        int index = 0;
        switch (system) {
            case 5: {
                index = 0;
                break;
            }
            case 6: {
                index = 1;
                break;
            }
            case 10: {
                index = 2;
                break;
            }
            case 12: {
                index = 3;
                break;
            }
            case 20: {
                index = 4;
                break;
            }
            case 100: {
                index = 5;
                break;
            }
            default: {
                index = 2;
                break;
            }
        }
        return index;
    }

    /**
     * Positions 0, 1 and 2 give 5, 6 and 7, and any other position gives 6, the same value as
     * index 1 in getIndexWithWorkweek.
     */
    protected int getWorkweek(int position) {
        int value = 6;
        switch (position) {
            case 0: {
                value = 5;
                break;
            }
            case 1: {
                value = 6;
                break;
            }
            case 2: {
                value = 7;
                break;
            }
        }
        return value;
    }

    /**
     * Inverse of getWorkweek; any week other than 5, 6 or 7 gives index 1, that is 6.
     */
    protected int getIndexWithWorkweek(int week) {
        int index = 1;
        switch (week) {
            case 5: {
                index = 0;
                break;
            }
            case 6: {
                index = 1;
                break;
            }
            case 7: {
                index = 2;
                break;
            }
        }
        return index;
    }

    /**
     * Positions 0 to 3 give 0, 1, 3 and 5, and any other position gives 3, matching the default
     * index 2 in getIndexWithTime.
     */
    protected int getTime(int position) {
        int value = 3;
        switch (position) {
            case 0: {
                value = 0;
                break;
            }
            case 1: {
                value = 1;
                break;
            }
            case 2: {
                value = 3;
                break;
            }
            case 3: {
                value = 5;
                break;
            }
        }
        return value;
    }

    /**
     * Positions 0 to 5 give 0, 10, 30, 60, 720 and 1440, and any other position gives 10.
     */
    protected int getHomeworkTime(int position) {
        int value = 10;
        switch (position) {
            case 0: {
                value = 0;
                break;
            }
            case 1: {
                value = 10;
                break;
            }
            case 2: {
                value = 30;
                break;
            }
            case 3: {
                value = 60;
                break;
            }
            case 4: {
                value = 720;
                break;
            }
            case 5: {
                value = 1440;
                break;
            }
        }
        return value;
    }

    /**
     * Position 1 gives 2 and any other position gives 1.
     */
    protected int getCountWeeks(int position) {
        int value = 1;
        switch (position) {
            case 0: {
                value = 1;
                break;
            }
            case 1: {
                value = 2;
                break;
            }
        }
        return value;
    }

    protected int getHomeworkTimeWithIndex(int value) {
        int ind = 1;
        switch (value) {
            case 1: {
                ind = 0;
                break;
            }
            case 2: {
                ind = 1;
                break;
            }
        }
        return ind;
    }

    /**
     * Despite the parameter name, this takes the stored homework time and returns its position,
     * with 1 for unlisted values, which maps back to 10.
     */
    protected int getIndexWithHomeworkTime(int ind) {
        int value = 1;
        switch (ind) {
            case 0: {
                value = 0;
                break;
            }
            case 10: {
                value = 1;
                break;
            }
            case 30: {
                value = 2;
                break;
            }
            case 60: {
                value = 3;
                break;
            }
            case 720: {
                value = 4;
                break;
            }
            case 1440: {
                value = 5;
                break;
            }
        }
        return value;
    }


    /**
     * Inverse of getTime; an unlisted time gives index 2, which maps back to 3.
     */
    protected int getIndexWithTime(int time) {
        int index = 2;
        switch (time) {
            case 0: {
                index = 0;
                break;
            }
            case 1: {
                index = 1;
                break;
            }
            case 3: {
                index = 2;
                break;
            }
            case 5: {
                index = 3;
                break;
            }
        }
        return index;
    }

    /**
     * Position 1 is not listed and falls to the default 45, so positions 0 to 4 give 40, 45, 50,
     * 80 and 90.
     */
    protected int getLessonTime(int position) {
        int value = 45;
        switch (position) {
            case 0: {
                value = 40;
                break;
            }
            case 2: {
                value = 50;
                break;
            }
            case 3: {
                value = 80;
                break;
            }
            case 4: {
                value = 90;
                break;
            }
        }
        return value;
    }

    /**
     * Inverse of getLessonTime; 45 and any unlisted value give index 1, which maps back to 45.
     */
    protected int getIndexWithLessonTime(int system) {
        int index = 1;
        switch (system) {
            case 40: {
                index = 0;
                break;
            }
            case 50: {
                index = 2;
                break;
            }
            case 80: {
                index = 3;
                break;
            }
            case 90: {
                index = 4;
                break;
            }
        }
        return index;
    }

    /**
     * All six spinners share this listener, so the spinner's id decides which setting is written.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.evaluationSystem: {
                CSettings.getInstance().setEvaluationSystem(getEvaluationSystem(position));
                break;
            }
            case R.id.workweekSpiner: {
                CSettings.getInstance().setWorkweek(getWorkweek(position));
                // Only workweek and week-count changes notify CObserver; the other settings are
                // only stored.
                CObserver.getInstance().notifyDataSetChanged();
                break;
            }
            case R.id.notificationTime: {
                CSettings.getInstance().setTimeNotification(getTime(position));
                break;
            }
            case R.id.hwNotificationTime: {
                CSettings.getInstance().setTimeHomeWorkNotification(getHomeworkTime(position));
                break;
            }
            case R.id.countWeeks:{
                CSettings.getInstance().setCountWeeks(getCountWeeks(position));
                CObserver.getInstance().notifyDataSetChanged();
                break;
            }
            case R.id.lesson_time: {
                CSettings.getInstance().setLessonTime(getLessonTime(position));
                break;
            }
        }
    }

    /**
     * Clearing the selection leaves the stored setting as it was.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
