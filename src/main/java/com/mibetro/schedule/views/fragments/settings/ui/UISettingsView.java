/*
 * Binds five Spinners to values stored in CSettings: evaluation system, work week, notification
 * time, homework reminder time and number of weeks. onFinishInflate finds the spinners and setUp
 * fills each from a string array. setUp turns the stored value into a list index with a
 * getIndexWith… helper and then sets this view as the listener. onItemSelected turns the chosen
 * index back into a value with the matching get… helper and writes it to CSettings. It also marks
 * the settings as changed and notifies CObserver for work-week and week-count changes. Each pair
 * of helpers must match the order of its string array.
 */
package com.mibetro.schedule.views.fragments.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.mibetro.schedule.R;
import com.mibetro.schedule.utils.CSettings;
import com.mibetro.schedule.utils.CUtils;
import com.mibetro.schedule.utils.observers.CObserver;

/**
 * Класс представления экрана настроек.
 */
public class UISettingsView extends LinearLayout implements AdapterView.OnItemSelectedListener {

    // *******************************************************************************************************************
    // region :: Поля
    private Spinner mEvaluationSystem;
    private Spinner mWorkweek;
    private Spinner mNotificationTime;
    private Spinner mHWNotificationTime;
    private Spinner mCountWeek;
    // endregion

    // *******************************************************************************************************************
    // region :: Конструктор
    public UISettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Переопределенные методы
    @Override
    protected void onFinishInflate() {
        // спиннеры.
        mEvaluationSystem = (Spinner) findViewById(R.id.evaluationSystem);
        mWorkweek = (Spinner) findViewById(R.id.workweekSpiner);
        mNotificationTime = (Spinner) findViewById(R.id.notificationTime);
        mHWNotificationTime = (Spinner) findViewById(R.id.hwNotificationTime);
        mCountWeek = (Spinner) findViewById(R.id.countWeeks);

        // setUp reads the spinner fields, so it has to run after all lookups.
        setUp();
        super.onFinishInflate();
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Служебные методы
    private void setUp() {
        // value 'Система оценивания'.
        String[] evaluationSystem = CUtils.getStringArrayFromRes(getContext(), R.array.evaluation_system);
        // Same order for each spinner: adapter, then stored selection, then listener, so the
        // listener is not yet set while setSelection runs.
        mEvaluationSystem.setAdapter(createSpinnerAdapter(evaluationSystem));
        int ind = getIndexWithEvaluationSystem(CSettings.getInstance().getEvaluationSystem());
        mEvaluationSystem.setSelection(ind);
        mEvaluationSystem.setOnItemSelectedListener(this);

        // value 'Рабочая неделя'.
        String[] workWeekSystem = CUtils.getStringArrayFromRes(getContext(), R.array.workweek);
        mWorkweek.setAdapter(createSpinnerAdapter(workWeekSystem));
        int wind = getIndexWithWorkweek(CSettings.getInstance().getWorkweek());
        mWorkweek.setSelection(wind);
        mWorkweek.setOnItemSelectedListener(this);

        // value 'Время оповещений'.
        String[] noticeTimeSystem = CUtils.getStringArrayFromRes(getContext(), R.array.notice_times);
        mNotificationTime.setAdapter(createSpinnerAdapter(noticeTimeSystem));
        int tind = getIndexWithTime(CSettings.getInstance().getTimeNotification());
        mNotificationTime.setSelection(tind);
        mNotificationTime.setOnItemSelectedListener(this);

        // value 'Время напоминаний ДЗ'.
        String[] homeWorkTimeSystem = CUtils.getStringArrayFromRes(getContext(), R.array.homework_notice_times);
        mHWNotificationTime.setAdapter(createSpinnerAdapter(homeWorkTimeSystem));
        int hind = getIndexWithHomeworkTime(CSettings.getInstance().getHomeworkTimeNotification());
        mHWNotificationTime.setSelection(hind);
        mHWNotificationTime.setOnItemSelectedListener(this);

        // value 'Количество недель'.
        String[] weekCountSystem = CUtils.getStringArrayFromRes(getContext(), R.array.week_count);
        mCountWeek.setAdapter(createSpinnerAdapter(weekCountSystem));
        // Week count uses getHomeworkTimeWithIndex as its index mapping: a stored 1 gives index 0,
        // and anything else gives index 1.
        int wk = getHomeworkTimeWithIndex(CSettings.getInstance().getCountWeeks());
        mCountWeek.setSelection(wk);
        mCountWeek.setOnItemSelectedListener(this);
    }

    private ArrayAdapter<String> createSpinnerAdapter(String[] values) {
        // Separate layouts for the closed spinner and its drop-down rows.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item, values);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        return adapter;
    }
    // endregion

    // *******************************************************************************************************************
    // region :: Обработчик событий
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner is identified by its view id. Every call ends with setSettingsChanged(true),
        // even one from an id not listed here.
        int res = parent.getId();
        switch (res) {
            case R.id.evaluationSystem:
                CSettings.getInstance().setEvaluationSystem(getEvaluationSystem(position));
                break;

            case R.id.workweekSpiner:
                CSettings.getInstance().setWorkweek(getWorkweek(position));
                // Work week and week count also notify CObserver, which no other setting here
                // does.
                CObserver.getInstance().notifyDataSetChanged();
                break;

            case R.id.notificationTime:
                CSettings.getInstance().setTimeNotification(getTime(position));
                break;

            case R.id.hwNotificationTime:
                CSettings.getInstance().setTimeHomeWorkNotification(getHomeworkTime(position));
                break;

            case R.id.countWeeks:
                CSettings.getInstance().setCountWeeks(getCountWeeks(position));
                CObserver.getInstance().notifyDataSetChanged();
                break;
        }
        // сохраняем состояние
        CSettings.getInstance().setSettingsChanged(true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    // endregion

    // *******************************************************************************************************************
    // region :: Вспомогательные методы
    protected int getCountWeeks(int value) {
        // Index to number of weeks: 0 gives 1 and 1 gives 2. Any other index gives 1.
        switch (value) {
            case 1:
                return 2;

            case 0:
                return 1;

            default:
                return 1;
        }
    }

    /**
     * Index to grading scale: 0–7 give 5, 6, 7, 9, 10, 12, 20, 100. Any unknown index gives 10,
     * the same as index 4.
     */
    protected int getEvaluationSystem(int value) {
        switch (value) {
            case 0:
                return 5;

            case 1:
                return 6;

            case 2:
                return 7;

            case 3:
                return 9;

            case 5:
                return 12;

            case 6:
                return 20;

            case 7:
                return 100;

            default:
            case 4:
                return 10;
        }
    }

    /**
     * Index to homework reminder time in minutes: 0–5 give 0, 10, 30, 60, 720, 1440. An unknown
     * index gives 10.
     */
    protected int getHomeworkTime(int value) {
        switch (value) {
            case 2:
                return 30;

            case 3:
                return 60;

            case 4:
                return 12 * 60; //12 часов

            case 5:
                return 24 * 60;

            case 0:
                // 00 is an octal literal and equals 0.
                return 00;

            case 1:
            default:
                return 10;
        }
    }

    /**
     * Index mapping for the week count, the reverse of getCountWeeks: 1 week gives index 0 and 2
     * or more gives index 1, so a stored 2 returns to 2 when selected again.
     */
    protected int getHomeworkTimeWithIndex(int value) {
        switch (value) {
            case 1:
                return 0;
            default:
                return 1;
        }
    }

    /**
     * Reverse of getEvaluationSystem. Example: 12 gives index 5, and getEvaluationSystem(5) gives
     * 12 again; an unknown scale falls back to index 4, which is 10.
     */
    protected int getIndexWithEvaluationSystem(int value) {
        switch (value) {
            case 5:
                return 0;

            case 6:
                return 1;

            case 7:
                return 2;

            case 9:
                return 3;

            case 12:
                return 5;

            case 20:
                return 6;

            case 100:
                return 7;

            case 10:
            default:
                return 4;
        }
    }

    /**
     * Reverse of getHomeworkTime; minutes with no entry fall through to index 1, which is 10
     * minutes.
     */
    protected int getIndexWithHomeworkTime(int value) {
        switch (value) {
            case 0:
                return 0;

            case 10:
                return 1;

            case 30:
                return 2;

            case 60:
                return 3;

            case 12 * 60:
                return 4;

            case 24 * 60:
                return 5;
        }

        return 1;
    }

    /**
     * Lesson length in minutes to index: 20–60 in steps of 5 give 0–8, 80 gives 9 and 90 gives 10.
     * Java ignores where default sits, so any other value gives 5, which is 45.
     */
    protected int getIndexWithLessonTime(int value) {
        switch (value) {
            case 20:
                return 0;

            case 25:
                return 1;

            case 30:
                return 2;

            case 35:
                return 3;

            case 40:
                return 4;

            case 45:
            default:
                return 5;

            case 50:
                return 6;

            case 55:
                return 7;

            case 60:
                return 8;

            case 80:
                return 9;

            case 90:
                return 10;
        }
    }

    /**
     * Notification time to index: 0→0, 1→1, 3→2, 5→3; other values give 2.
     */
    protected int getIndexWithTime(int value) {
        switch (value) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 5:
                return 3;

            case 3:
            default:
                return 2;
        }
    }

    /**
     * Work-week days to index: 5→0, 6→1, 7→2; other values give 1.
     */
    protected int getIndexWithWorkweek(int value) {
        switch (value) {
            case 5:
                return 0;

            case 6:
            default:
                return 1;

            case 7:
                return 2;
        }
    }

    /**
     * Reverse of getIndexWithLessonTime; an unknown index gives 45 minutes.
     */
    protected int getLessonTime(int value) {
        switch (value) {
            case 0:
                return 20;

            case 1:
                return 25;

            case 2:
                return 30;

            case 3:
                return 35;

            case 4:
                return 40;

            case 6:
                return 50;

            case 7:
                return 55;

            case 8:
                return 60;

            case 9:
                return 80;

            case 10:
                return 90;

            case 5:
            default:
                return 45;
        }
    }

    /**
     * Index to notification time: 0→0, 1→1, 2→3, 3→5; other indexes give 3.
     */
    protected int getTime(int value) {
        switch (value) {
            case 0:
                return 0;

            case 1:
                return 1;

            case 3:
                return 5;

            case 2:
            default:
                return 3;
        }
    }

    /**
     * Index to work-week days: 0→5, 1→6, 2→7; other indexes give 6.
     */
    protected int getWorkweek(int value) {
        switch (value) {
            case 0:
                return 5;

            case 1:
            default:
                return 6;

            case 2:
                return 7;
        }
    }
    // endregion
}
